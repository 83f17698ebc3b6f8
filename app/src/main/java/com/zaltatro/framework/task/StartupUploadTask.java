package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the start-up step that uploads records left from the last run. */
public class StartupUploadTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public StartupUploadTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_upload");
        mKeyValueList.add("t", time);
    }
}
