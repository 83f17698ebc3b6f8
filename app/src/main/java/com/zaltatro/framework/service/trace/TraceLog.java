/*
 * Logs the time between begin and end for each tag, using one static map shared by all threads.
 * Because end removes the tag, a second end, or an end without a begin, logs -1.
 */
package com.zaltatro.framework.service.trace;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing log of long jobs: begin(tag) starts a clock, end(tag, step) logs the time since.
 */
public class TraceLog {

    private static final String TAG = "TraceLog";
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    public static synchronized void begin(String tag) {
        starts.put(tag, System.currentTimeMillis());
    }

    public static synchronized void end(String tag, String step) {
        Long start = starts.remove(tag);
        long used = start == null ? -1 : System.currentTimeMillis() - start;
        Log.d(TAG, tag + " " + step + ": " + used + " ms");
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + " " + message);
    }
}
