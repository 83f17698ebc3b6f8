package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of one use of the player (a song played).
 */
public class UsageKpiTask extends BackgroundTask {
    private final long time;

    public UsageKpiTask(Context context) {
        super(context);
        this.time = System.currentTimeMillis();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "usage");
        mKeyValueList.add("t", time);
    }
}
