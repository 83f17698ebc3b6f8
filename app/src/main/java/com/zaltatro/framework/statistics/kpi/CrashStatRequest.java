/*
 * Holds a crash's type and JSON details and turns them into a "crash" record.
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a crash: its type and the crash details as JSON.
 */
public class CrashStatRequest extends BackgroundTask {

    private final int crashType;
    private final String crashJson;

    public CrashStatRequest(Context context, int crashType, String crashJson) {
        super(context);
        this.crashType = crashType;
        this.crashJson = crashJson;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "crash");
        mKeyValueList.add("ty", crashType);
        // Null JSON becomes an empty string, so svar1 is always present; the JSON is sent
        // unparsed.
        mKeyValueList.add("svar1", crashJson == null ? "" : crashJson);
    }
}
