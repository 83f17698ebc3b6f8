package com.zaltatro.common.utils;

import android.os.SystemClock;

/**
 * Measures a sequence of steps: start, then mark(step) logs how long each step took since the
 * previous mark.
 */
public class PerfTracer {

    private final String name;
    private long startTime;
    private long lastTime;

    public PerfTracer(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        lastTime = startTime;
    }

    public void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        KGLog.d("PerfTracer", name + " " + step + ": " + (now - lastTime) + " ms (total " + (now - startTime) + " ms)");
        lastTime = now;
    }
}
