package com.zaltatro.common.trace.task.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A statistics record built off the main thread: run() lets the subclass fill its key/value
 * list and then sends the record as one query line (a=..&b=..) to the statistics log.
 */
public abstract class BackgroundTask implements Runnable {
    public static final String TAG = "StatisticsTrace";

    protected final Context mContext;
    protected final KeyValueList mKeyValueList = new KeyValueList();

    public BackgroundTask(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    // Fills mKeyValueList with the fields of this record
    protected abstract void assembleKeyValueList();

    @Override
    public void run() {
        mKeyValueList.clear();
        assembleKeyValueList();
        Log.i(TAG, mKeyValueList.toQueryString());
    }

    /** Ordered key/value pairs of one record. */
    public static class KeyValueList {
        private final List<String[]> items = new ArrayList<>();

        public void add(String key, Object value) {
            items.add(new String[]{key, String.valueOf(value)});
        }

        public void clear() {
            items.clear();
        }

        public String toQueryString() {
            StringBuilder sb = new StringBuilder();
            for (String[] item : items) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(item[0]).append('=').append(item[1]);
            }
            return sb.toString();
        }
    }
}
