package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a lyric search: its result code (0 found, -1 nothing found, other codes
 * as the search page reports them) and whether the user picked a lyric.
 */
public class LyricSearchTraceTask extends BackgroundTask {

    private final int result;
    private final boolean picked;

    public LyricSearchTraceTask(Context context, int result, boolean picked) {
        super(context);
        this.result = result;
        this.picked = picked;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "lyric_search");
        mKeyValueList.add("ehc", result);
        mKeyValueList.add("ivar1", picked ? 1 : 0);
    }
}
