package com.zaltatro.common.statistics.event;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a numbered event of the account pages (7 = registered).
 */
public class StatisticsEvent extends BackgroundTask {
    private final int type;

    public StatisticsEvent(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "account_event");
        mKeyValueList.add("type", type);
    }
}
