package com.zaltatro.ultimatetv.preferences;

/**
 * The type codes pick the cache accessor in BasePreferences. A code outside 1 to 5 reads null and
 * caches nothing.
 */
public interface PreferenceStore2 {
    int TYPE_INT = 1;
    int TYPE_LONG = 2;
    int TYPE_FLOAT = 3;
    int TYPE_BOOLEAN = 4;
    int TYPE_STRING = 5;

    boolean contains2(String key);

    float getFloat(String key, float defalut);

    int getInt2(String key, int defalut);

    long getLong(String key, long defalut);

    String getString(String key, String defalut);

    boolean getBoolean(String key, boolean defalut);

    boolean putFloat2(String key, float value);

    boolean putInt2(String key, int value);

    boolean putLong2(String key, long value);

    boolean putString2(String key, String value);

    boolean putBoolean2(String key, boolean value);

    boolean remove3(String key);
}
