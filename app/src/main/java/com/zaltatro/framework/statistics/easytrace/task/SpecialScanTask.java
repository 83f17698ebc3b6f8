package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of the special-files page of the scan: what the user did with the files the
 * scan left out (action 0: added them, 1: gave them up).
 */
public class SpecialScanTask extends BackgroundTask {
    private final int action;

    public SpecialScanTask(Context context, int action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void assembleKeyValueList() {
        EasyTraceEvent event = EasyTraceEvent.CLICK_SPECIAL_LOCAL_SCAN;
        mKeyValueList.add("a", event.getEventId());
        mKeyValueList.add("b", event.getEventName());
        mKeyValueList.add("svar1", action);
    }
}
