package com.zaltatro.framework.statistics.trace;

import android.content.Context;

/**
 * One usage trace of the tablet edition: a line of key=value pairs (a=..&b=..) that the background
 * service collects into batches.
 */
public abstract class TraceEntry {

    protected final Context context;
    private final long time = System.currentTimeMillis();

    protected TraceEntry(Context context) {
        this.context = context;
    }

    /** The fields of this trace, after its time. */
    protected abstract String getFields();

    public String getContent() {
        return "t=" + time + "&" + getFields();
    }
}
