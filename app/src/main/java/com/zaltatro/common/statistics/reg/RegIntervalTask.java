package com.zaltatro.common.statistics.reg;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the seconds between sending a verification code and the user's next step.
 */
public class RegIntervalTask extends BackgroundTask {
    private final String phone;
    private final long seconds;

    public RegIntervalTask(Context context, String phone, long seconds) {
        super(context);
        this.phone = phone;
        this.seconds = seconds;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "register_interval");
        mKeyValueList.add("phone", phone);
        mKeyValueList.add("sec", seconds);
    }
}
