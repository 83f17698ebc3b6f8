package com.zaltatro.common.statistics.event.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Statistics record of a click event (id, name, route, value).
 */
public class ClickEventTask extends EasyTraceTask {

    public ClickEventTask(Context context, EasyTraceEvent event) {
        super(context, event);
    }
}
