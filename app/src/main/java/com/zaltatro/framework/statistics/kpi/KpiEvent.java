/*
 * KPI record base: holds an action id and the time of construction, and emits them under type
 * "kpi". Subclasses such as CrashReportTask call super.assembleKeyValueList first, then add their
 * own keys.
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of one user action, named by its action id.
 */
public class KpiEvent extends BackgroundTask {

    private final int actionId;
    private final long time;

    public KpiEvent(Context context, int actionId) {
        super(context);
        this.actionId = actionId;
        // The time is taken when the record is built, not when it is sent.
        this.time = System.currentTimeMillis();
    }

    public KpiEvent(int actionId) {
        // Uses the application context, for callers that have none.
        this(AppContextHolder.getInstance().getContext(), actionId);
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    protected void assembleKeyValueList() {
        // These three keys come first in every subclass that calls super before adding its own.
        mKeyValueList.add("type", "kpi");
        mKeyValueList.add("a", actionId);
        mKeyValueList.add("t", time);
    }
}
