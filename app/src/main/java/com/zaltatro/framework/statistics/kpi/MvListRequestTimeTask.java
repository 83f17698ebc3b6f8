/*
 * Turns one MV list request's duration into a KPI record with action "mv_list_time".
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** KPI record of how long one MV list request took (ms). */
public class MvListRequestTimeTask extends BackgroundTask {
    private final long costMillis;

    public MvListRequestTimeTask(Context context, long costMillis) {
        super(context);
        this.costMillis = costMillis;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "kpi");
        mKeyValueList.add("a", "mv_list_time");
        // The duration is sent as given; a negative or zero value is not checked.
        mKeyValueList.add("t", costMillis);
    }
}
