package com.zaltatro.framework.statistics.listen;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * How far the online song now playing was listened to: update() keeps the furthest position (in
 * per cent of the duration); reset() (playback stopped) sends it as one record and starts over.
 */
public final class ListenProgressTracker {
    private static Context context;
    private static String hash;
    private static int percent;

    private ListenProgressTracker() {
    }

    public static synchronized void update(Context ctx, long position, long duration, KGSong song) {
        if (song == null || duration <= 0) {
            return;
        }
        if (hash != null && !hash.equals(song.getHashValue())) {
            reset();
        }
        context = ctx;
        hash = song.getHashValue();
        percent = Math.max(percent, (int) Math.min(100, position * 100 / duration));
    }

    public static synchronized void reset() {
        if (hash != null && context != null) {
            final String h = hash;
            final int p = percent;
            StatisticsReporter.send(new BackgroundTask(context) {
                @Override
                protected void assembleKeyValueList() {
                    mKeyValueList.add("a", "listen_progress");
                    mKeyValueList.add("hash", h);
                    mKeyValueList.add("percent", p);
                }
            });
        }
        hash = null;
        percent = 0;
    }
}
