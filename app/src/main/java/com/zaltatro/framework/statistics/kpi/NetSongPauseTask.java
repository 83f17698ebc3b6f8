package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record sent on exit about online songs paused for buffering in this run.
 */
public class NetSongPauseTask extends BackgroundTask {

    private final long time;

    public NetSongPauseTask(Context context) {
        super(context);
        this.time = System.currentTimeMillis();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "netsong_pause");
        mKeyValueList.add("t", time);
    }
}
