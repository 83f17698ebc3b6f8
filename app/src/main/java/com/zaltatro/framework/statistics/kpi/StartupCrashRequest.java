package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record sent at start when the last run ended in a crash: the report type and the
 * stored crash type.
 */
public class StartupCrashRequest extends BackgroundTask {

    private final int reportType;
    private final int crashType;

    public StartupCrashRequest(Context context, int reportType, int crashType) {
        super(context);
        this.reportType = reportType;
        this.crashType = crashType;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "startup_crash");
        mKeyValueList.add("ty", reportType);
        mKeyValueList.add("svar1", crashType);
    }
}
