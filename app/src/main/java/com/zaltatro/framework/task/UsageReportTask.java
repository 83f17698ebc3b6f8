package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Usage report of the tablet player screen (type 2 at start, 3 at exit): the function counters
 * gathered so far; with reset they start again from 0 once sent.
 */
public class UsageReportTask extends BackgroundTask {

    private final int type;
    private final boolean reset;

    public UsageReportTask(Context context, int type, boolean reset) {
        super(context);
        this.type = type;
        this.reset = reset;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "usage");
        mKeyValueList.add("type", type);
        for (PlayActivityEvent event : PlayActivityEvent.values()) {
            mKeyValueList.add(event.name().toLowerCase(java.util.Locale.US), event.count);
            if (reset) {
                event.count = 0;
            }
        }
    }
}
