package com.zaltatro.framework.setting.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Formatter;

import com.zaltatro.common.exit.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's network traffic counted per network type ("wifi", "3G", "2G", "unknown") since the
 * start time, kept in preferences "byte_count".
 */
public class ByteCountSettings {

    private static final String KEY_START = "start_time";
    private static final String KEY_PREFIX = "bytes_";
    private static ByteCountSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ByteCountSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("byte_count", Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_START)) {
            prefs.edit().putLong(KEY_START, System.currentTimeMillis()).apply();
        }
    }

    public static synchronized ByteCountSettings getInstance() {
        if (instance == null) {
            instance = new ByteCountSettings(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /** Adds bytes to the count of a network type. */
    public synchronized void addBytes(String type, long bytes) {
        if (bytes > 0) {
            prefs.edit().putLong(KEY_PREFIX + type, getBytes(type) + bytes).apply();
        }
    }

    public long getBytes(String type) {
        return prefs.getLong(KEY_PREFIX + type, 0L);
    }

    /** The count of a network type as text (for example "1.20 MB"). */
    public String getByteCount(String type) {
        return Formatter.formatFileSize(context, getBytes(type));
    }

    /** When counting started, as "yyyy-MM-dd HH:mm". */
    public String getStartTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(prefs.getLong(KEY_START, System.currentTimeMillis())));
    }

    /** Clears every count and starts counting from now. */
    public synchronized void reset() {
        prefs.edit().clear().putLong(KEY_START, System.currentTimeMillis()).apply();
    }
}
