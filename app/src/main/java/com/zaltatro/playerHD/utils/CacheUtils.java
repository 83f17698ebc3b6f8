package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

/** Small values the tablet pages keep between runs (e.g. the version of the cached channels). */
public class CacheUtils {

    private static final String PREFS = "hd_cache";

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
