package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Statistics record of one trace event (id, name, route, value), as EasyTraceTask records it.
 */
public class TraceTask extends EasyTraceTask {

    public TraceTask(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
