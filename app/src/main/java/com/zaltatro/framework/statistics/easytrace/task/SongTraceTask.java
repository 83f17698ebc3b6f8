package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a song played now (its key: hash or mix id).
 */
public class SongTraceTask extends BackgroundTask {

    private final String songKey;

    public SongTraceTask(Context context, String songKey) {
        super(context);
        this.songKey = songKey;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "play_now");
        mKeyValueList.add("sh", songKey);
    }

    /** Records the song off the main thread. */
    public static void report(String songKey) {
        ServiceStopHelper.trace(new SongTraceTask(AppContextHolder.getInstance().getContext(), songKey));
    }
}
