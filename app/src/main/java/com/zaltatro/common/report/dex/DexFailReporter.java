package com.zaltatro.common.report.dex;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a code module that failed to load: the reason, the page type and whether
 * the neighbouring module is present (1) or not (2). report() fills it in and sends it.
 */
public class DexFailReporter extends BackgroundTask {
    private String reason;
    private int type;
    private int stateOfNeighbor;

    public DexFailReporter(Context context) {
        super(context);
    }

    public void report(String reason, int type, int stateOfNeighbor) {
        this.reason = reason;
        this.type = type;
        this.stateOfNeighbor = stateOfNeighbor;
        StatisticsReporter.execute(this);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "dex_fail");
        mKeyValueList.add("reason", reason);
        mKeyValueList.add("type", type);
        mKeyValueList.add("neighbor", stateOfNeighbor);
    }
}
