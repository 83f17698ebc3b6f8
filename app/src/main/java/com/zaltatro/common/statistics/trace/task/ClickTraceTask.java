package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of a click on an account page.
 */
public class ClickTraceTask extends TraceTask {

    public ClickTraceTask(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
