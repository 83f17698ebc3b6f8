package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of one MV playback: counts of online and local plays, of valid plays (watched long
 * enough) and of failed ones.
 */
public class MVPlayKpiTask extends BackgroundTask {
    private final int onlineCount;
    private final int localCount;
    private final int validCount;
    private final int errorCount;

    public MVPlayKpiTask(Context context, int onlineCount, int localCount, int validCount, int errorCount) {
        super(context);
        this.onlineCount = onlineCount;
        this.localCount = localCount;
        this.validCount = validCount;
        this.errorCount = errorCount;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "kpi");
        mKeyValueList.add("a", "mv_play");
        mKeyValueList.add("online", onlineCount);
        mKeyValueList.add("local", localCount);
        mKeyValueList.add("valid", validCount);
        mKeyValueList.add("err", errorCount);
    }
}
