package com.zaltatro.framework.database;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

/** Where each song stopped playing (song id -> position in ms), kept in the app's preferences. */
public final class PlayPositionDao {
    private static final String PREFS = "play_position";

    private PlayPositionDao() {
    }

    public static void savePosition(int songId, int positionMs) {
        AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putInt(String.valueOf(songId), positionMs).apply();
    }
}
