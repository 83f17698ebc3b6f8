package com.zaltatro.common.event;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of a song played from a tablet song list: the list type it came from. */
public class PlayEvent extends BackgroundTask {

    private final int type;

    public PlayEvent(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "play");
        mKeyValueList.add("type", type);
    }
}
