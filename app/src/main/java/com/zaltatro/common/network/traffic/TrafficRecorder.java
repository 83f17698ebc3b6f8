package com.zaltatro.common.network.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

import com.zaltatro.common.exit.AppContextHolder;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the bytes the app receives while a kind of network use runs: start(type) marks the
 * app's received-byte count, stop(type, bytes) adds what came since (or the given byte count when
 * it is 0 or more) to the total kept for the type.
 */
public class TrafficRecorder {
    private static final String PREFS = "traffic_record";
    private static final TrafficRecorder INSTANCE = new TrafficRecorder();

    private final Map<TrafficType, Long> startBytes = new EnumMap<>(TrafficType.class);

    public static TrafficRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void start(TrafficType type) {
        startBytes.put(type, receivedBytes());
    }

    /** bytes: the traffic when the caller knows it, -1 to take it from the system count. */
    public synchronized void stop(TrafficType type, long bytes) {
        Long start = startBytes.remove(type);
        if (bytes < 0) {
            long now = receivedBytes();
            if (start == null || start < 0 || now < start) {
                return;
            }
            bytes = now - start;
        }
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "bytes_" + type.name();
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + bytes).apply();
    }

    /** Starts the accounting of this run: the time it began is kept beside the totals. */
    public void start() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong("started_at", System.currentTimeMillis()).apply();
        }
    }

    /** Counts one request of the type. */
    public synchronized void recordRequest(TrafficType type) {
        add("requests_" + type.name(), 1);
    }

    /** Adds bytes the caller counted itself to the type's total. */
    public synchronized void recordTraffic(TrafficType type, long bytes) {
        add("bytes_" + type.name(), bytes);
    }

    private void add(String key, long value) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + value).apply();
    }

    private static long receivedBytes() {
        return TrafficStats.getUidRxBytes(Process.myUid());
    }
}
