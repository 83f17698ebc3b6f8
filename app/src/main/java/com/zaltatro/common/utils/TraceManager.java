/*
 * Runs trace tasks on one lazily made single-thread executor named "trace". Until init() makes it,
 * execute() and the methods that forward to it (post, report, send, submit, addTask) drop every
 * task. Any Throwable from a task is logged and not rethrown.
 */
package com.zaltatro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs trace tasks one after another on a background thread. Tasks handed in before {@link #init()}
 * (i.e. before the privacy agreement) are dropped.
 */
public class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    /**
     * Volatile so that callers on other threads see the executor that init() publishes.
     */
    private volatile ExecutorService executor;

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public static void init() {
        // Locking on INSTANCE makes concurrent init() calls create one executor, and later calls
        // keep it.
        synchronized (INSTANCE) {
            if (INSTANCE.executor == null) {
                INSTANCE.executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "trace"));
            }
        }
    }

    public void execute(Runnable task) {
        // The field is read once, so the null check and the execute call use the same executor.
        ExecutorService e = executor;
        if (task == null || e == null) {
            return;
        }
        e.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                KGLog.e("TraceManager", "trace task failed: " + t);
            }
        });
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void report(Runnable task) {
        execute(task);
    }

    public void send(Runnable task) {
        execute(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }

    public void addTask(Runnable task) {
        execute(task);
    }
}
