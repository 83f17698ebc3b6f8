package com.zaltatro.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.preferences.provider.PreferenceManager;

/**
 * Kept by the settings page (built when the page is created): each setting the page changes is
 * mirrored to the app's other processes (the shared preference cache, keys with the setting
 * prefix), whatever its type.
 */
public class SettingsSaver {

    private final Context context;

    public SettingsSaver(Context context) {
        this.context = context;
    }

    /** Mirrors the current value of key; a removed key is removed there too. */
    public void save(SharedPreferences preferences, String key) {
        if (key == null) {
            return;
        }
        String mirrored = ConfigManager.getInstance().getKeyPrefix() + key;
        Object value = preferences.getAll().get(key);
        if (value == null) {
            PreferenceManager.remove(mirrored);
        } else {
            PreferenceManager.put(mirrored, String.valueOf(value));
        }
    }
}
