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

    /** Logs when the problem named by the condition holds (e.g. check(TextUtils.isEmpty(id))). */
    public static void check(boolean problem) {
        if (problem) {
            KGLog.e(TAG, "check failed at " + caller());
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            KGLog.e(TAG, "unexpected null at " + caller());
        }
    }

    /** A place the code should not reach. */
    public static void fail() {
        KGLog.e(TAG, "failure at " + caller());
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2].toString() : "?";
    }
}
