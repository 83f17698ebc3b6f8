package com.zaltatro.common.utils;

/**
 * The code's own assertions: a failed one is logged with where it happened; the app goes on.
 */
public class KGAssert {

    private static final String TAG = "KGAssert";

    public static void assertTrue(boolean condition) {
        if (!condition) {
            KGLog.e(TAG, "assertion failed at " + caller());
        }
    }

    public static void assertNotNull(Object value) {
        if (value == null) {
            KGLog.e(TAG, "unexpected null at " + caller());
        }
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2].toString() : "?";
    }
}
