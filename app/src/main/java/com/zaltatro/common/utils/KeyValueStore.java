package com.zaltatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small named string store (one per name), for values kept apart from the app settings.
 * Missing keys read as null.
 */
public class KeyValueStore {

    private static final Map<String, KeyValueStore> stores = new ConcurrentHashMap<>();

    private final SharedPreferences prefs;

    private KeyValueStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance(Context context, String name) {
        KeyValueStore store = stores.get(name);
        if (store == null) {
            store = new KeyValueStore(context, name);
            stores.put(name, store);
        }
        return store;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
