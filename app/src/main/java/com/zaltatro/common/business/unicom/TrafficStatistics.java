package com.zaltatro.common.business.unicom;

import android.net.TrafficStats;
import android.os.Process;

import java.util.Calendar;

/**
 * Counts the app's received bytes for the monthly traffic package: what arrives over mobile data
 * is counted, what arrives otherwise is recorded as discarded.
 */
public class TrafficStatistics {

    private static final TrafficStatistics INSTANCE = new TrafficStatistics();

    public static TrafficStatistics getInstance() {
        return INSTANCE;
    }

    /** Bytes this app has received since boot; 0 when the device can't tell. */
    public long getCurrentRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        return bytes == TrafficStats.UNSUPPORTED ? 0L : bytes;
    }

    /** Counts what arrived since the last reading (a reboot restarts the reading at 0). */
    public void accumulateTraffic(long currentRxBytes, UnicomPrefs pref) {
        add(false, currentRxBytes, pref);
    }

    /** Records what arrived since the last reading as not counted. */
    public void syncTraffic(UnicomPrefs pref) {
        add(true, getCurrentRxBytes(), pref);
    }

    private static void add(boolean discard, long currentRxBytes, UnicomPrefs pref) {
        long delta = currentRxBytes - pref.getLastRxBytes();
        if (delta < 0) {
            delta = currentRxBytes;
        }
        long now = System.currentTimeMillis();
        pref.addTraffic(discard, delta, now, same(pref.getTime(discard, false), now, Calendar.DAY_OF_YEAR),
                same(pref.getTime(discard, true), now, Calendar.MONTH));
    }

    private static boolean same(long then, long now, int field) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(then);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(now);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(field) == b.get(field);
    }
}
