package com.zaltatro.common.utils;

/** Whether the main screen exists and whether it is in front; the main activity keeps it current. */
public class LifecycleTracker {

    private static volatile boolean alive;
    private static volatile boolean foreground;

    public static void setAlive(boolean alive) {
        LifecycleTracker.alive = alive;
    }

    public static void setForeground(boolean foreground) {
        LifecycleTracker.foreground = foreground;
    }
}
