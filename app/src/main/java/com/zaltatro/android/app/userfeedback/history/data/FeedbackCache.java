package com.zaltatro.android.app.userfeedback.history.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Texts the feedback pages keep between starts (the first history page), by key. */
public class FeedbackCache {

    private static FeedbackCache instance;

    private final SharedPreferences prefs;

    private FeedbackCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("feedback_cache", Context.MODE_PRIVATE);
    }

    public static synchronized FeedbackCache getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackCache(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The text kept under key; null when none. */
    public String get(String key) {
        return prefs.getString(key, null);
    }
}
