/*
 * Trace entry whose fields are the fixed "a=app_start" pair.
 */
package com.zaltatro.framework.statistics.event;

import android.content.Context;

import com.zaltatro.framework.statistics.trace.TraceEntry;

/** Trace of the tablet main screen's start. */
public class AppStartEvent extends TraceEntry {

    public AppStartEvent(Context context) {
        super(context);
    }

    @Override
    protected String getFields() {
        // The pair is a constant, so every start trace carries the same fields.
        return "a=app_start";
    }
}
