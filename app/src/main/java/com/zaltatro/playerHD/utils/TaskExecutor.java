package com.zaltatro.playerHD.utils;

/** Runs tasks (statistics, exit and start-up work) off the main thread, on the task bus's thread. */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EventBus.post(task);
    }

    public static void submit(Runnable task) {
        EventBus.post(task);
    }
}
