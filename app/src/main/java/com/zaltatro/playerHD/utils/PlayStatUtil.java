package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Play records of the tablet player: a record opens when a song starts (type 1 local, 2 net) and
 * is sent when it ends, with the time played.
 */
public final class PlayStatUtil {

    private static final Map<Long, long[]> OPEN = new HashMap<Long, long[]>();
    private static long nextId = 1;
    private static Context appContext;

    private PlayStatUtil() {
    }

    /** Opens a record; its id (never 0) closes it. */
    public static synchronized long startRecord(Context context, long songId, long durationMs, int type) {
        appContext = context.getApplicationContext();
        long id = nextId++;
        OPEN.put(id, new long[] {songId, durationMs, type, System.currentTimeMillis()});
        return id;
    }

    /** Closes the record and sends it with the time played (ms). */
    public static synchronized void endRecord(long taskId, long playedMs) {
        final long[] record = OPEN.remove(taskId);
        if (record == null) {
            return;
        }
        final long played = playedMs;
        StatisticsReporter.report(new BackgroundTask(appContext) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "play");
                mKeyValueList.add("id", record[0]);
                mKeyValueList.add("duration", record[1]);
                mKeyValueList.add("type", record[2]);
                mKeyValueList.add("start", record[3]);
                mKeyValueList.add("played", played);
            }
        });
    }
}
