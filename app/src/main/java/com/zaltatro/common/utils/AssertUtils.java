package com.zaltatro.common.utils;

import android.util.Log;

/**
 * Development checks of the tablet frame. A failed check is logged with the caller's stack trace
 * and the program goes on, as in a release build.
 */
public final class AssertUtils {

    private static final String TAG = "AssertUtils";

    private AssertUtils() {
    }

    private static void report(String message) {
        Log.e(TAG, message, new AssertionError(message));
    }

    public static void fail() {
        report("assertion failed");
    }

    public static void fail(String message) {
        report(message);
    }

    public static void notNull(Object object) {
        if (object == null) {
            report("unexpected null");
        }
    }

    public static void checkNotNull(Object object) {
        notNull(object);
    }

    public static void assertNotNull(Object object) {
        notNull(object);
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            report("condition not met");
        }
    }

    /** Reports when the given failure condition holds. */
    public static void checkCondition(boolean failure) {
        if (failure) {
            report("failure condition holds");
        }
    }
}
