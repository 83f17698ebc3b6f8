package com.zaltatro.framework.statistics.error;

import android.util.Log;

/**
 * Reports exceptions caught by the service front ends: each goes to the error log with its stack.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable e) {
        Log.e(TAG, "caught exception", e);
    }

    public void reportException(Throwable e) {
        report(e);
    }
}
