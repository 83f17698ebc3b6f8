package com.zaltatro.common.module.fm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

import java.util.HashSet;
import java.util.Set;

/**
 * What the host pages ask of the radio module: the user's favourite channels (kept in preferences
 * "fm_collect"), the broadcasts that tell the radio pages a channel's data / the playing data is
 * complete, and the trace of the collect button.
 */
public class FmHelper {

    public static final String ACTION_CHANNEL_DATA_COMPLETE = "com.zaltatro.fm.channeldata.complete";
    public static final String ACTION_PLAY_DATA_COMPLETE = "com.zaltatro.fm.playdata.complete";

    private static final String PREFS = "fm_collect";
    private static final String KEY_IDS = "channel_ids";

    public static boolean isChannelCollected(long channelId) {
        return prefs().getStringSet(KEY_IDS, new HashSet<String>()).contains(String.valueOf(channelId));
    }

    /** Adds the channel to (collected) or takes it off the favourites; source = the page asking. */
    public static void setChannelCollected(RadioEntry entry, boolean collected, int source) {
        Set<String> ids = new HashSet<String>(prefs().getStringSet(KEY_IDS, new HashSet<String>()));
        String id = String.valueOf(entry.getId());
        if (collected) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        prefs().edit().putStringSet(KEY_IDS, ids).putInt("source_" + id, source).apply();
    }

    public static void notifyChannelDataComplete(long channelId) {
        context().sendBroadcast(new Intent(ACTION_CHANNEL_DATA_COMPLETE).putExtra("channel_id", channelId));
    }

    public static void notifyPlayDataComplete() {
        context().sendBroadcast(new Intent(ACTION_PLAY_DATA_COMPLETE));
    }

    /** Trace of a collect button press: the page, the channel and song ids, the position, action 1 collect / 2 cancel. */
    public static void traceEncourageCollect(final int page, final long channelId, final long songId,
                                             final int position, final int action) {
        StatisticsReporter.trace(new BackgroundTask(context()) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("type", "fm_collect");
                mKeyValueList.add("page", page);
                mKeyValueList.add("channel", channelId);
                mKeyValueList.add("song", songId);
                mKeyValueList.add("pos", position);
                mKeyValueList.add("action", action);
            }
        });
    }

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
