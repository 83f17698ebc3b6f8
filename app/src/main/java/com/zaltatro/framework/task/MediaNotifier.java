package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record sent when the tablet app leaves the front or exits while online: the time it
 * happened.
 */
public class MediaNotifier extends BackgroundTask {

    private final long time;

    private MediaNotifier(Context context) {
        super(context);
        this.time = System.currentTimeMillis();
    }

    public static MediaNotifier create(Context context) {
        return new MediaNotifier(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "media_background");
        mKeyValueList.add("t", time);
    }
}
