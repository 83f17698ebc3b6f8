package com.zaltatro.framework.statistics.event;

import android.content.Context;

import com.zaltatro.framework.statistics.trace.TraceEntry;

/** Trace of the tablet app's exit from the main screen. */
public class AppExitEvent extends TraceEntry {

    public AppExitEvent(Context context) {
        super(context);
    }

    @Override
    protected String getFields() {
        return "a=app_exit";
    }
}
