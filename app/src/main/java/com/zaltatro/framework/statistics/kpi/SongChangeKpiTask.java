package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of a song change (type: 1 next song started; fromUser: the user switched).
 */
public class SongChangeKpiTask extends BackgroundTask {
    private final int type;
    private final boolean fromUser;

    public SongChangeKpiTask(Context context, int type, boolean fromUser) {
        super(context);
        this.type = type;
        this.fromUser = fromUser;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "song_change");
        mKeyValueList.add("svar1", type);
        mKeyValueList.add("svar2", fromUser ? 1 : 0);
    }
}
