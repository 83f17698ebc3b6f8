package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the exit step that clears the session's state. */
public class ExitCleanupTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public ExitCleanupTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "exit_cleanup");
        mKeyValueList.add("t", time);
    }
}
