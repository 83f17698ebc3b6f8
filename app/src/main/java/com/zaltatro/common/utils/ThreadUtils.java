package com.zaltatro.common.utils;

import android.os.HandlerThread;
import android.os.Looper;

/** The app's one background thread with a looper, for work posted off the main thread. */
public final class ThreadUtils {

    private static HandlerThread backgroundThread;

    private ThreadUtils() {
    }

    public static synchronized Looper getBackgroundLooper() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("app-background");
            backgroundThread.start();
        }
        return backgroundThread.getLooper();
    }
}
