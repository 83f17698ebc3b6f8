package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the exit step that ends the session's sync (sent on the task thread at exit). */
public class ExitSyncTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public ExitSyncTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "exit_sync");
        mKeyValueList.add("t", time);
    }
}
