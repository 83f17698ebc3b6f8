package com.zaltatro.common.business.unicom;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * State of the carrier's monthly traffic package (preferences "unicom"): the subscription and
 * proxy status, the account, and the traffic counted while on mobile data. Traffic counters keep
 * the time they were last added to, so day and month totals restart when a new day or month
 * begins.
 */
public class UnicomPrefs {

    private static final UnicomPrefs INSTANCE = new UnicomPrefs();

    public static UnicomPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("unicom", Context.MODE_PRIVATE);
    }

    public String getAuthToken() {
        return prefs().getString("auth_token", "");
    }

    public void setAuthToken(String token) {
        prefs().edit().putString("auth_token", token).apply();
    }

    public String getPhoneNumber() {
        return prefs().getString("phone_number", "");
    }

    public String getBannerName() {
        return prefs().getString("banner_name", "");
    }

    public void setBannerName(String name) {
        prefs().edit().putString("banner_name", name).apply();
    }

    /** 1 while the traffic proxy is on. */
    public int getProxyStatus() {
        return prefs().getInt("proxy_status", 0);
    }

    /** 1 while subscribed. */
    public int getSubStatus() {
        return prefs().getInt("sub_status", 0);
    }

    public long getSubProxyTime() {
        return prefs().getLong("sub_proxy_time", 0L);
    }

    public long getUnsubTime() {
        return prefs().getLong("unsub_time", 0L);
    }

    public long getTryLeftTime() {
        return prefs().getLong("try_left_time", 0L);
    }

    /** 1 Wi-Fi, 2 mobile data, 0 not known yet. */
    public int getLastNetworkType() {
        return prefs().getInt("last_network_type", 0);
    }

    public void setLastNetworkType(int type) {
        prefs().edit().putInt("last_network_type", type).apply();
    }

    /** Bytes the app had received when traffic was last counted. */
    public long getLastRxBytes() {
        return prefs().getLong("last_rx_bytes", 0L);
    }

    public void setLastRxBytes(long bytes) {
        prefs().edit().putLong("last_rx_bytes", bytes).apply();
    }

    public long getDayTraffic() {
        return prefs().getLong("day_traffic", 0L);
    }

    public long getDayTrafficTime() {
        return prefs().getLong("day_traffic_time", 0L);
    }

    public long getMonthTraffic() {
        return prefs().getLong("month_traffic", 0L);
    }

    public long getMonthTrafficTime() {
        return prefs().getLong("month_traffic_time", 0L);
    }

    public long getTotalTraffic() {
        return prefs().getLong("total_traffic", 0L);
    }

    public long getDayDiscardTraffic() {
        return prefs().getLong("day_discard_traffic", 0L);
    }

    public long getDayDiscardTime() {
        return prefs().getLong("day_discard_time", 0L);
    }

    public long getMonthDiscardTraffic() {
        return prefs().getLong("month_discard_traffic", 0L);
    }

    public long getMonthDiscardTime() {
        return prefs().getLong("month_discard_time", 0L);
    }

    public long getTotalDiscardTraffic() {
        return prefs().getLong("total_discard_traffic", 0L);
    }

    /**
     * Adds bytes to the counted (discard false) or discarded traffic: the day and month counters
     * restart when their last time lies in an earlier day or month than now.
     */
    void addTraffic(boolean discard, long bytes, long now, boolean sameDay, boolean sameMonth) {
        String dayKey = discard ? "day_discard_traffic" : "day_traffic";
        String dayTimeKey = discard ? "day_discard_time" : "day_traffic_time";
        String monthKey = discard ? "month_discard_traffic" : "month_traffic";
        String monthTimeKey = discard ? "month_discard_time" : "month_traffic_time";
        String totalKey = discard ? "total_discard_traffic" : "total_traffic";
        SharedPreferences sp = prefs();
        long day = sameDay ? sp.getLong(dayKey, 0L) : 0L;
        long month = sameMonth ? sp.getLong(monthKey, 0L) : 0L;
        sp.edit()
                .putLong(dayKey, day + bytes)
                .putLong(dayTimeKey, now)
                .putLong(monthKey, month + bytes)
                .putLong(monthTimeKey, now)
                .putLong(totalKey, sp.getLong(totalKey, 0L) + bytes)
                .apply();
    }

    long getTime(boolean discard, boolean month) {
        String key = month ? (discard ? "month_discard_time" : "month_traffic_time")
                : (discard ? "day_discard_time" : "day_traffic_time");
        return prefs().getLong(key, 0L);
    }
}
