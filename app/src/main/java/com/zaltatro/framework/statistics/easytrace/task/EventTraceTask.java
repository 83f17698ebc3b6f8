package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of one event under the name the transfer and MV download pages use: an
 * EasyTraceTask.
 */
public class EventTraceTask extends EasyTraceTask {

    public EventTraceTask(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
