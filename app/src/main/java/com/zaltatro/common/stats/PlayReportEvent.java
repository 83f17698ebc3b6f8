package com.zaltatro.common.stats;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of a started play: its type (1 a song's play) and the caller's flag. */
public class PlayReportEvent extends BackgroundTask {

    private final int type;
    private final boolean flag;
    private final long time = System.currentTimeMillis();

    public PlayReportEvent(Context context, int type, boolean flag) {
        super(context);
        this.type = type;
        this.flag = flag;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "play");
        mKeyValueList.add("type", type);
        mKeyValueList.add("flag", flag ? 1 : 0);
        mKeyValueList.add("t", time);
    }
}
