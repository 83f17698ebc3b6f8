package com.zaltatro.framework.database;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

/** The time offset (ms) kept for each lyric file, by its path. */
public class LyricDao {

    private static final String PREFS = "lyric_offsets";

    /** Keeps the offset of the lyric file at path (0 = the file's own timing). */
    public static void updateOffset(String path, long offset) {
        if (path == null) {
            return;
        }
        AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(path, offset).apply();
    }
}
