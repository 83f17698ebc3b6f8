package com.zaltatro.datacollect.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A worker thread's handler for short background jobs, and posting back to the main thread. */
public final class DataCollectHandlerProvider {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Handler worker;

    private DataCollectHandlerProvider() {
    }

    /** The handler of the shared worker thread (started on first use). */
    public static Handler getWorker() {
        if (worker == null) {
            synchronized (DataCollectHandlerProvider.class) {
                if (worker == null) {
                    HandlerThread thread = new HandlerThread("data-collect-worker");
                    thread.start();
                    worker = new Handler(thread.getLooper());
                }
            }
        }
        return worker;
    }

    public static void postMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postMainDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
