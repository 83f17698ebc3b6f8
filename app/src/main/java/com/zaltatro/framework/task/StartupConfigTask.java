package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the start-up step that reads the server configuration. */
public class StartupConfigTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public StartupConfigTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_config");
        mKeyValueList.add("t", time);
    }
}
