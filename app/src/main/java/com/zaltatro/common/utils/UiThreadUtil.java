/*
 * Helpers for the main thread: a check that throws when run on any other thread, and calls that
 * pass runnables on to MainThreadHandler, at once or after a delay.
 */
package com.zaltatro.common.utils;

import android.os.Looper;

public class UiThreadUtil {

    /** Throws when not called on the main thread. */
    public static void checkUiThread() {
        // A thread without a looper gets null here, so it fails the check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        MainThreadHandler.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainThreadHandler.getInstance().postDelayed(runnable, delayMillis);
    }
}
