package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of playback (type of the record; onExit: sent as the app exits).
 */
public class PlayRecordTask extends BackgroundTask {

    private final int type;
    private final boolean onExit;

    public PlayRecordTask(Context context, int type, boolean onExit) {
        super(context);
        this.type = type;
        this.onExit = onExit;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "play_record");
        mKeyValueList.add("svar1", type);
        mKeyValueList.add("svar2", onExit ? 1 : 0);
    }
}
