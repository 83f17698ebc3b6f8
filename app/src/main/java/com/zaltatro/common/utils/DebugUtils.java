package com.zaltatro.common.utils;

/** Debug-build checks. */
public class DebugUtils {

    /** Reports message when the checked condition does not hold. */
    public static void showDebugMessage(String message, boolean condition) {
        if (!condition) {
            KGLog.e("DebugUtils", message);
        }
    }
}
