package com.zaltatro.common.stats;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record that the user listened (one per started play), with its time. */
public class ListenReportEvent extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public ListenReportEvent(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "listen");
        mKeyValueList.add("t", time);
    }
}
