package com.zaltatro.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * The server-side configuration the app holds (preferences "kg_config", one string per key).
 * Missing keys read as "" or the caller's default.
 */
public class KGConfigManager {

    private static final String PREFS = "kg_config";

    private static volatile KGConfigManager instance;

    public static KGConfigManager getInstance() {
        if (instance == null) {
            synchronized (KGConfigManager.class) {
                if (instance == null) {
                    instance = new KGConfigManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The value of key, "" when the configuration holds none. */
    public String getConfig(ConfigKey key) {
        return prefs().getString(key.key, "");
    }

    /** Stores a value received from the server. */
    public void setConfig(ConfigKey key, String value) {
        prefs().edit().putString(key.key, value).apply();
    }

    public boolean getConfigAsBoolean(ConfigKey key) {
        return getConfigAsBoolean(key, false);
    }

    /** "1" or "true" is true, "0" or "false" false; anything else gives the default. */
    public boolean getConfigAsBoolean(ConfigKey key, boolean defValue) {
        String value = getConfig(key).trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    /** Same rule as getConfigAsBoolean(key, defValue). */
    public boolean getConfigAsBoolean2(ConfigKey key, boolean defValue) {
        return getConfigAsBoolean(key, defValue);
    }

    public int getConfigAsInt(ConfigKey key, int defValue) {
        String value = getConfig(key).trim();
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
