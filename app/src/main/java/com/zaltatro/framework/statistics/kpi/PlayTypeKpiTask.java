package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of the kind of playback (playType: 1 music service, 2 alarm service).
 */
public class PlayTypeKpiTask extends BackgroundTask {
    private final int playType;

    public PlayTypeKpiTask(Context context, int playType) {
        super(context);
        this.playType = playType;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "play_type");
        mKeyValueList.add("svar1", playType);
    }
}
