package com.zaltatro.framework.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

import java.util.Map;
import java.util.Set;

/**
 * A preferences file of the music settings. getInstance() is the current one (the file
 * SettingManager keeps the settings in); a named one reads an older file (e.g. "Music") for
 * migration.
 */
public class MusicPrefs {

    /** The current settings file (as framework.setting.preference.SettingManager). */
    private static final String CURRENT = "kugou_settings";
    private static final String KEY_PLAY_MODE = "play_mode";
    /** PlayMode.REPEAT_ALL. */
    private static final int DEFAULT_PLAY_MODE = 1;

    private static MusicPrefs instance;

    private final SharedPreferences prefs;

    public MusicPrefs(String name) {
        prefs = AppContextHolder.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized MusicPrefs getInstance() {
        if (instance == null) {
            instance = new MusicPrefs(CURRENT);
        }
        return instance;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /** Copies the values over this file's (same keys take the given values). */
    @SuppressWarnings("unchecked")
    public void putAll(Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Set) {
                editor.putStringSet(e.getKey(), (Set<String>) v);
            }
        }
        editor.apply();
    }

    /** The stored play mode (PlayMode values; repeat all when none is stored). */
    public int getPlayMode() {
        return prefs.getInt(KEY_PLAY_MODE, DEFAULT_PLAY_MODE);
    }
}
