package com.zaltatro.playerHD.shared.view;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards a view against repeated clicks: after lockClick the view takes no click for the given
 * time.
 */
public final class ViewClickHelper {

    private static final Map<View, Long> unlockTimes = new WeakHashMap<View, Long>();

    private ViewClickHelper() {
    }

    public static synchronized boolean canClick(View v) {
        Long until = unlockTimes.get(v);
        return until == null || SystemClock.elapsedRealtime() >= until;
    }

    public static synchronized void lockClick(View v, long millis) {
        if (v != null) {
            unlockTimes.put(v, SystemClock.elapsedRealtime() + millis);
        }
    }
}
