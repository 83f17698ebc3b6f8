/*
 * Lazily creates one Handler bound to the main looper and shares it with every caller. The getters
 * are aliases of getInstance. post always queues, while execute runs inline when already on the
 * main thread.
 */
package com.zaltatro.common.utils;

import android.os.Handler;
import android.os.Looper;

/** The app's handler on the main thread. */
public class MainThreadHandler {

    /**
     * volatile lets the unlocked first check see a fully built Handler.
     */
    private static volatile Handler handler;

    public static Handler getInstance() {
        if (handler == null) {
            synchronized (MainThreadHandler.class) {
                // The second check under the lock stops two racing threads from each creating a
                // handler.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static Handler get() {
        return getInstance();
    }

    public static Handler getHandler() {
        return getInstance();
    }

    public static Handler getMainHandler() {
        return getInstance();
    }

    public static boolean post(Runnable runnable) {
        return getInstance().post(runnable);
    }

    /** Runs at once when already on the main thread, else posts. */
    public static void execute(Runnable runnable) {
        // On the main thread the task runs before execute returns; from any other thread it runs
        // later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getInstance().post(runnable);
        }
    }
}
