/*
 * Keeps one process-wide wrapper around the app's default SharedPreferences, reached through
 * getInstance. It reads and writes int and String values by key, with a default supplied by the
 * caller. Writes use apply, so they show in reads at once and reach disk in the background.
 */
package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Named values of the tablet edition (the equalizer choice and curve) in the default preferences. */
public final class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the given one, so the lasting instance
            // never holds on to a closed screen.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
