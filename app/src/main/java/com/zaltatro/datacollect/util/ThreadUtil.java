package com.zaltatro.datacollect.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work off the main thread and posting back to it. */
public final class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile ExecutorService executor;

    private ThreadUtil() {
    }

    /** The shared background executor (created on first use). */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadUtil.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

    public static ExecutorService backgroundExecutor() {
        return getExecutor();
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
