/*
 * Records a status value and the construction time under the startup_status name.
 */
package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the tablet main screen's start-up state (1: started). */
public class StartupStatusTask extends BackgroundTask {

    private final int status;
    private final long time = System.currentTimeMillis();

    public StartupStatusTask(Context context, int status) {
        super(context);
        this.status = status;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "startup_status");
        // The status goes out under the short key s exactly as passed; no value is checked.
        mKeyValueList.add("s", status);
        mKeyValueList.add("t", time);
    }
}
