package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the start-up sync step of the tablet main screen. */
public class StartupSyncTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public StartupSyncTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_sync");
        mKeyValueList.add("t", time);
    }
}
