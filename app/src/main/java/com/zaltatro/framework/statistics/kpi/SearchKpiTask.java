package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of one search request (result: 1 the server answered, 2 its content failed).
 */
public class SearchKpiTask extends BackgroundTask {
    private final int result;

    public SearchKpiTask(Context context, int result) {
        super(context);
        this.result = result;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "search");
        mKeyValueList.add("svar1", result);
    }
}
