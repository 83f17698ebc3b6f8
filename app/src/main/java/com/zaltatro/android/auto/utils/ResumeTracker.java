/*
 * Each onActivityResumed call counts itself and records the count, with the gap since the previous
 * call, as an activity_resume trace event.
 */
package com.zaltatro.android.auto.utils;

import android.os.SystemClock;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;

/** Counts the main screen's resumes and records the time since the previous one. */
public final class ResumeTracker {

    private static final ResumeTracker INSTANCE = new ResumeTracker();

    private int resumeCount;
    private long lastResumeTime;

    public static ResumeTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityResumed() {
        long now = SystemClock.elapsedRealtime();
        resumeCount++;
        // The first call records gap 0; calls at 1000 then 1500 ms record 0, then 500.
        AutoTraceUtils.record("activity_resume", resumeCount, lastResumeTime == 0 ? 0 : now - lastResumeTime);
        lastResumeTime = now;
    }
}
