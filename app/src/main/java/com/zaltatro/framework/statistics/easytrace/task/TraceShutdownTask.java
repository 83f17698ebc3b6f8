package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Last statistics record of a run: the trace session ends with the app's exit.
 */
public class TraceShutdownTask extends BackgroundTask {

    private final long time;

    public TraceShutdownTask(Context context) {
        super(context);
        this.time = System.currentTimeMillis();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "trace_shutdown");
        mKeyValueList.add("t", time);
    }
}
