package com.zaltatro.common.statistics.report;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of an action on the login page by number (3 third-party login started,
 * 4 password retrieval opened).
 */
public class ReportEvent extends BackgroundTask {
    private final int action;

    public ReportEvent(Context context, int action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "login_page");
        mKeyValueList.add("action", action);
    }
}
