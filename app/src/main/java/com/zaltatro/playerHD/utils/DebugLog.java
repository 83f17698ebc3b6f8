package com.zaltatro.playerHD.utils;

import android.util.Log;

/**
 * Log of the tablet edition. setLevel picks what is written: 0 nothing, 1 errors, 2 also info,
 * 3 also debug messages (the default).
 */
public final class DebugLog {

    private static final String TAG = "KugouHD";

    private static volatile int level = 3;

    private DebugLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** Whether anything is logged at all. */
    public static boolean isEnabled() {
        return level > 0;
    }

    /** Whether debug messages are logged. */
    public static boolean isDebug() {
        return level >= 3;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMsg(String msg) {
        debug(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        if (level >= 2) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (level >= 1) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        error(msg);
    }
}
