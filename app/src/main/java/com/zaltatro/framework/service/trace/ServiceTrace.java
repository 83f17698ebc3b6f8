package com.zaltatro.framework.service.trace;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing log of a service job: start(tag) starts a clock, each mark(tag, step) logs the time
 * since the start.
 */
public class ServiceTrace {

    private static final String TAG = "ServiceTrace";
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    public static synchronized void start(String tag) {
        starts.put(tag, System.currentTimeMillis());
    }

    public static synchronized void mark(String tag, String step) {
        Long start = starts.get(tag);
        long used = start == null ? -1 : System.currentTimeMillis() - start;
        Log.d(TAG, tag + " " + step + ": " + used + " ms");
    }
}
