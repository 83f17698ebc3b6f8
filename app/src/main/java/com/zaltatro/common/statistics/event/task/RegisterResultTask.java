/*
 * Turns a RegisterRecord into a "register_result" record with the registration way, a success flag
 * and the raw error code.
 */
package com.zaltatro.common.statistics.event.task;

import android.content.Context;

import com.zaltatro.common.statistics.record.RegisterRecord;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a registration result: its way and error code (0 = registered).
 */
public class RegisterResultTask extends BackgroundTask {
    /**
     * Only the reference is kept, so changes made to the record before assembly show up in what is
     * sent.
     */
    private final RegisterRecord record;

    public RegisterResultTask(Context context, RegisterRecord record) {
        super(context);
        this.record = record;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "register_result");
        mKeyValueList.add("type", record.getRegisterType());
        // The success flag is derived from the error code: code 0 gives state 1, and any other
        // code, for example 20017, gives state 0 with err 20017.
        mKeyValueList.add("state", record.getErrorCode() == 0 ? 1 : 0);
        mKeyValueList.add("err", record.getErrorCode());
    }
}
