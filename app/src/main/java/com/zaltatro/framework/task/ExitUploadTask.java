package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the exit step that uploads the session's records. */
public class ExitUploadTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public ExitUploadTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "exit_upload");
        mKeyValueList.add("t", time);
    }
}
