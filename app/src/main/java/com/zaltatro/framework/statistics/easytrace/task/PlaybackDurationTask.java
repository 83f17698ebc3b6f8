package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of how long music played in this run of the app (whole minutes).
 */
public class PlaybackDurationTask extends BackgroundTask {

    private final long minutes;

    public PlaybackDurationTask(Context context, long minutes) {
        super(context);
        this.minutes = minutes;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "play_duration");
        mKeyValueList.add("svar1", minutes);
    }
}
