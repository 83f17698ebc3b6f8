package com.zaltatro.android.app.bytecounter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.setting.prefs.ByteCountSettings;

/**
 * Counts the app's network traffic: each refresh adds the bytes the app sent and received since
 * the last one to the network type in use now.
 */
public class ByteCounterManager {

    private static long lastTotal = -1;

    /** Adds the traffic since the last refresh to the current network type. */
    public static synchronized void refresh() {
        long total = appBytes();
        if (total < 0) {
            return;
        }
        if (lastTotal >= 0 && total >= lastTotal) {
            ByteCountSettings.getInstance().addBytes(currentType(), total - lastTotal);
        }
        lastTotal = total;
    }

    /** Counts what is left and stops; the next refresh starts afresh. */
    public static synchronized void stop() {
        refresh();
        lastTotal = -1;
    }

    // Bytes sent and received by this app; -1 when the device does not count them
    private static long appBytes() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return -1;
        }
        return rx + tx;
    }

    private static String currentType() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                default:
                    return "3G";
            }
        }
        return "unknown";
    }
}
