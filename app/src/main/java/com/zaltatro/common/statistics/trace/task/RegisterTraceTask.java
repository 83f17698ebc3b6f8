package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.common.statistics.event.task.RegisterResultTask;
import com.zaltatro.common.statistics.record.RegisterRecord;

/**
 * The registration result record under the name the user-name registration page traces it by.
 */
public class RegisterTraceTask extends RegisterResultTask {

    public RegisterTraceTask(Context context, RegisterRecord record) {
        super(context, record);
    }
}
