package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the start-up step that looks for a server notice. */
public class StartupNoticeTask extends BackgroundTask {

    private final long time = System.currentTimeMillis();

    public StartupNoticeTask(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_notice");
        mKeyValueList.add("t", time);
    }
}
