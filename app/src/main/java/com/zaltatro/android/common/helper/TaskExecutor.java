/*
 * Lazily creates a single shared instance whose tasks run on one fixed pool of three threads, so
 * at most three jobs run at once and later ones wait in submission order.
 */
package com.zaltatro.android.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the list pages' background jobs (database reads, list refreshes) off the main thread
 * on a small shared pool.
 */
public class TaskExecutor {

    private static final int POOL_SIZE = 3;
    private static TaskExecutor sInstance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            // Daemon threads keep the pool from holding the process alive when nothing else runs.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    /**
     * Synchronized so two first callers on different threads still get the same instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
