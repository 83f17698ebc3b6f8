package com.zaltatro.common.module.dlna.tools;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Joins a Wi-Fi network (the speaker box's own network while it is set up, then the home
 * network again). Security names: "Open", "WEP", "WPA".
 */
public class WifiConnector {

    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";

    /** The security of a scanned network, from its capabilities. */
    public static String getSecurity(ScanResult result) {
        String caps = result == null || result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WPA")) {
            return WPA;
        }
        if (caps.contains("WEP")) {
            return WEP;
        }
        return OPEN;
    }

    /** Adds the network and switches to it; false when the system refuses it. */
    @SuppressWarnings("deprecation")
    public static boolean connect(String ssid, String password, String security) {
        Context context = AppContextHolder.getInstance().getContext();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || ssid == null) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (WPA.equals(security)) {
            config.preSharedKey = quoted(password);
        } else if (WEP.equals(security)) {
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int id = wifi.addNetwork(config);
        if (id < 0) {
            return false;
        }
        wifi.disconnect();
        boolean enabled = wifi.enableNetwork(id, true);
        wifi.reconnect();
        return enabled;
    }

    private static String quoted(String s) {
        if (s == null) {
            return "\"\"";
        }
        return s.startsWith("\"") ? s : "\"" + s + "\"";
    }
}
