/*
 * Records that the app was exited, stamped with the wall-clock time at which the task was created.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the app being exited by the user.
 */
public class ExitTraceTask extends BackgroundTask {

    private final long time;

    public ExitTraceTask(Context context) {
        super(context);
        // Captured in the constructor, so t reflects the creation time even if the record is
        // assembled later.
        this.time = System.currentTimeMillis();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "app_exit");
        mKeyValueList.add("t", time);
    }
}
