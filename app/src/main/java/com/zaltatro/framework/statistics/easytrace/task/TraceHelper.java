package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Records an event with a text value (a list kind, a group name) on a page path, as EasyTraceTask
 * records events (id, name, route, value).
 */
public class TraceHelper {

    public static void trace(final EasyTraceEvent event, final String value, final String source) {
        ServiceStopHelper.trace(new BackgroundTask(AppContextHolder.getInstance().getContext()) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", event.getEventId());
                mKeyValueList.add("b", event.getEventName());
                mKeyValueList.add("r", source == null ? "" : source);
                if (value != null) {
                    mKeyValueList.add("svar1", value);
                }
            }
        });
    }
}
