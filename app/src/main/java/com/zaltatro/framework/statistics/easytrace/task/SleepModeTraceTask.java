package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the timed-stop dialog: what the user did with it (0 closed it, 1
 * confirmed, 2 it was shown).
 */
public class SleepModeTraceTask extends BackgroundTask {

    private final int action;

    public SleepModeTraceTask(Context context, int action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "sleep_mode_dialog");
        mKeyValueList.add("svar1", action);
    }
}
