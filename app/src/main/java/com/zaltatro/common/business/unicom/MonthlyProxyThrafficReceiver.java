/*
 * Tracks received bytes across network changes while the monthly proxy is active, driven by
 * connectivity broadcasts. On each change to a connected network with proxy status 1, it reads the
 * current received-byte count from TrafficStatistics. If the previous network recorded in
 * UnicomPrefs was mobile, it passes that count and the prefs to accumulateTraffic. It then stores
 * the new network type and the byte count in UnicomPrefs, which carry the state from one broadcast
 * to the next.
 */
package com.zaltatro.common.business.unicom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.LogUtil;

public class MonthlyProxyThrafficReceiver extends BroadcastReceiver {

    /**
     * Codes stored as the last network type in UnicomPrefs; only mobileType leads to accumulation.
     */
    private final int wifiType = 1;
    private final int mobileType = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            UnicomPrefs property = UnicomPrefs.getInstance();
            LogUtil.debug("monthly_proxy", "  month status =" + property.getProxyStatus());
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Disconnected states and any proxy status other than 1 are ignored, leaving the
            // stored type and byte count untouched.
            if (networkInfo != null && networkInfo.isConnected()
                    && property.getProxyStatus() == 1) {
                TrafficStatistics trafficStatistics = TrafficStatistics.getInstance();
                long currentRxByte = trafficStatistics.getCurrentRxBytes();
                int lastNetworkType = property.getLastNetworkType();

                LogUtil.debug("monthly_proxy",
                        "current Time = "
                                + System.currentTimeMillis() + "  network  "
                                + ConnectivityUtil.getNetworkType(context));
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    // Accumulation depends only on the network being left. Mobile to wifi and
                    // mobile to mobile both accumulate, but leaving wifi does not.
                    if (lastNetworkType == mobileType) {

                        trafficStatistics.accumulateTraffic(currentRxByte, property);
                    }
                    property.setLastNetworkType(wifiType);
                } else {
                    // Any connected network that is not wifi is recorded as mobileType.
                    if (lastNetworkType == mobileType) {
                        LogUtil.debug("monthly_proxy",
                                "MonthlyProxyThrafficReceiver network type 3G ");

                        trafficStatistics.accumulateTraffic(currentRxByte, property);
                    }
                    property.setLastNetworkType(mobileType);
                }

                LogUtil.debug("monthly_proxy", "currentRxBytes  = " + currentRxByte
                        + "   CumulativeTraffic = " + property.getTotalTraffic());
                // Saved after accumulateTraffic has run, ready for the next broadcast.
                property.setLastRxBytes(currentRxByte);
            }
        }
    }

}
