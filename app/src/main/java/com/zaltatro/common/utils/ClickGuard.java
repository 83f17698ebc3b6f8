package com.zaltatro.common.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click counts only when the previous counted click lies at least the
 * interval (500 ms unless given) back. Each counted click restarts the interval.
 */
public class ClickGuard {

    private static final long DEFAULT_INTERVAL_MS = 500L;
    private static long lastClickTime;

    public static boolean canClick() {
        return canClick(DEFAULT_INTERVAL_MS);
    }

    public static synchronized boolean canClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
