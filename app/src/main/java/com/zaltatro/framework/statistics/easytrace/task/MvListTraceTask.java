/*
 * Holds the event, page path and item count of an MV list page and turns them into one record. The
 * record carries the event's id and name, the path and the count.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** Records an MV list page shown (its event, page path and how many MVs it lists). */
public class MvListTraceTask extends BackgroundTask {
    private final EasyTraceEvent event;
    private final String source;
    private final int count;

    public MvListTraceTask(Context context, EasyTraceEvent event, String source, int count) {
        super(context);
        this.event = event;
        this.source = source;
        this.count = count;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", event.getEventId());
        mKeyValueList.add("b", event.getEventName());
        // A null path is sent as an empty string, so key "r" is always present.
        mKeyValueList.add("r", source == null ? "" : source);
        // The count is sent as given; zero or negative values are not filtered.
        mKeyValueList.add("count", count);
    }
}
