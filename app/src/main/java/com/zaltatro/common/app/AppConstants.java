package com.zaltatro.common.app;

import android.text.TextUtils;

public class AppConstants {
    public static final String AUTO_PACKAGE = "com.zaltatro.android.auto";
    public static final String PLAYER_PACKAGE = "com.zaltatro.playerHD";
    public static final String PLAYER_PACKAGE_ALT = "com.zaltatro.playerHD";
    public static final String SUPPORT_PACKAGE = "com.zaltatro.android.support";
    public static final String CRASH_PACKAGE = "com.zaltatro.auto.crash";
    /**
     * Built from PLAYER_PACKAGE, so it gives /data/data/com.zaltatro.playerHD.
     */
    public static final String PLAYER_DATA_DIR = "/data/data/" + PLAYER_PACKAGE;

    /**
     * Needs appContext from attachBaseContext. Called earlier, getAppPackageName dereferences
     * null.
     */
    public static boolean isAutoApp() {
        return KGCommonApplication.getAppPackageName().equals(AUTO_PACKAGE);
    }

    /**
     * For example, "com.zaltatro.android.auto.provider" becomes "com.zaltatro.playerHD.provider". Null,
     * empty or other authorities are returned unchanged. replace rewrites every occurrence, not
     * only the prefix.
     */
    public static String toPlayerAuthority(String authority) {
        if (!TextUtils.isEmpty(authority) && authority.startsWith(AUTO_PACKAGE)) {
            return authority.replace(AUTO_PACKAGE, PLAYER_PACKAGE);
        }
        return authority;
    }
}
