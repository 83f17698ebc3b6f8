package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a count: the stats type and two numbers (e.g. type 7: songs whose lyrics
 * were matched, of the songs tried).
 */
public class EasyTraceStatsTask extends BackgroundTask {
    private final int type;
    private final int count;
    private final int total;

    public EasyTraceStatsTask(int type, int count, int total) {
        super(AppContextHolder.getInstance().getContext());
        this.type = type;
        this.count = count;
        this.total = total;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", type);
        mKeyValueList.add("count", count);
        mKeyValueList.add("total", total);
    }
}
