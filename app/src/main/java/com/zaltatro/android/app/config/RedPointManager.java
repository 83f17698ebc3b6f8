package com.zaltatro.android.app.config;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * The red "new" points of the app's entries, by entry id (14 the search page): once the user has
 * been to the entry its point is dismissed for good (prefs "red_point").
 */
public class RedPointManager {

    private static final String PREFS = "red_point";

    public static void dismiss(int id) {
        AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("dismissed_" + id, true).apply();
    }
}
