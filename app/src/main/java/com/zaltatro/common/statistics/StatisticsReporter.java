package com.zaltatro.common.statistics;

import com.zaltatro.common.utils.KGLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends statistics tasks (each a Runnable that builds and sends its record) on a background thread.
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    private static ExecutorService pool;

    private static synchronized ExecutorService pool() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor(r -> new Thread(r, "statistics"));
        }
        return pool;
    }

    private static void run(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            KGLog.e(TAG, "statistics task failed: " + t);
        }
    }

    public static void report(Runnable task) {
        if (task != null) {
            pool().execute(() -> run(task));
        }
    }

    public static void send(Runnable task) {
        report(task);
    }

    public static void submit(Runnable task) {
        report(task);
    }

    public static void trace(Runnable task) {
        report(task);
    }

    public static void execute(Runnable task) {
        report(task);
    }

    /** Runs the task on the calling thread (used on exit, when the pool is going away). */
    public static void executeNow(Runnable task) {
        if (task != null) {
            run(task);
        }
    }

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    /** Records an exception a caller caught and carried on from (written to the log). */
    public void reportException(Throwable e) {
        if (e != null) {
            KGLog.e(TAG, "exception: " + android.util.Log.getStackTraceString(e));
        }
    }

    /** Lets queued tasks finish and stops the pool. */
    public static synchronized void destroyPool() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }
}
