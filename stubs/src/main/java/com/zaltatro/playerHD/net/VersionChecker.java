/*
 * Plain stand-in for the tablet edition's update server (new-version check), which can't be had:
 * it never reports a newer version, so the about screen says the app is up to date.
 */
package com.zaltatro.playerHD.net;

import android.content.Context;

public final class VersionChecker {

    private VersionChecker() {
    }

    /** The text describing a newer version, or null when there is none. */
    public static String getNewVersionInfo(Context context, int currentVersionCode) {
        return null;
    }
}
