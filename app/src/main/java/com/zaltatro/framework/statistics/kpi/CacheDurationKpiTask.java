package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record sent when a song starts: the time since the app started (the play-cache warm-up).
 */
public class CacheDurationKpiTask extends BackgroundTask {
    private final long time;

    public CacheDurationKpiTask(Context context) {
        super(context);
        this.time = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                ? android.os.SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()
                : android.os.SystemClock.elapsedRealtime();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "cache_duration");
        mKeyValueList.add("t", time);
    }
}
