package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

/**
 * KPI record of a crash (action id) with its error message.
 */
public class CrashReportTask extends KpiEvent {

    private final String message;

    public CrashReportTask(Context context, int actionId, String message) {
        super(context, actionId);
        this.message = message;
    }

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();
        mKeyValueList.add("msg", message == null ? "" : message);
    }
}
