package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of a click: the clicked event (id, name, route, value), as EasyTraceTask
 * records it; the static traceClick helpers are EasyTraceTask's.
 */
public class ClickTraceTask extends EasyTraceTask {

    public ClickTraceTask(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
