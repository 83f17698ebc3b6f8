package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Network traffic of the tablet edition by network type ("wifi", "3G", "2G", "unknown"): counted
 * in memory and added to the stored totals (AppSettings) on flush.
 */
public final class ByteCounterManager {

    private static final Map<String, Long> pending = new HashMap<String, Long>();

    private ByteCounterManager() {
    }

    /** Counts bytes sent or received over the given network type. */
    public static synchronized void add(String networkType, long bytes) {
        Long old = pending.get(networkType);
        pending.put(networkType, (old == null ? 0L : old) + bytes);
    }

    /** Adds the counted bytes to the stored totals. */
    public static synchronized void flush() {
        Context context = AppContextHolder.getInstance().getContext();
        for (Map.Entry<String, Long> entry : pending.entrySet()) {
            AppSettings.addByteCount(context, entry.getKey(), entry.getValue());
        }
        pending.clear();
    }

    /** The app exits: what was counted is stored. */
    public static void release() {
        flush();
    }
}
