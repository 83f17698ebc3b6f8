package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of a failure: its code (1000 start, 1002 exit ...) and when it happened. */
public class ErrorEvent extends BackgroundTask {

    private final int code;
    private final String time;

    public ErrorEvent(Context context, int code, String time) {
        super(context);
        this.code = code;
        this.time = time;
    }

    /** A failure happening now. */
    public ErrorEvent(Context context, int code) {
        this(context, code, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "error");
        mKeyValueList.add("code", code);
        mKeyValueList.add("t", time);
    }
}
