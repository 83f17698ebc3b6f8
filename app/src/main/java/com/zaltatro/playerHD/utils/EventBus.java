package com.zaltatro.playerHD.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task bus of the tablet edition: a posted task (statistics, requests, loads) runs once on the
 * bus's background thread, in the order posted.
 */
public final class EventBus {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private EventBus() {
    }

    public static void post(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
