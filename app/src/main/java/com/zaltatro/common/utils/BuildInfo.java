package com.zaltatro.common.utils;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Facts about this build.
 */
public class BuildInfo {

    /** Source version the package was built from, as recorded in its version name. */
    public static String getGitVersion() {
        return SystemUtils.getVersionName(AppContextHolder.getInstance().getContext());
    }
}
