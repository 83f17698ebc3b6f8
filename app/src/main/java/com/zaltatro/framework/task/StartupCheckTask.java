/*
 * Sends only a record name and a time.
 */
package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the start-up version check step. */
public class StartupCheckTask extends BackgroundTask {

    /**
     * Fixed when the task is constructed, so a later send does not shift t.
     */
    private final long time = System.currentTimeMillis();

    public StartupCheckTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_check");
        mKeyValueList.add("t", time);
    }
}
