/*
 * Replaces the browser transfer's Wi-Fi address lookup with a local-only hotspot the device opens
 * itself, then reuses the inherited web server. openTransfer asks WifiManager for the hotspot with
 * callbacks on the main looper. Only once onStarted arrives is the reservation kept, the network
 * name, key and server address shown, and startServer called. The reservation is held until
 * onDestroy closes it, before the inherited teardown stops the server.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment;
import com.zaltatro.playerHD.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Phone-to-phone transfer: the device opens its own hotspot (a local-only one) and the transfer
 * server; the other phone joins the hotspot and sends its songs from its browser. The page shows
 * the hotspot's name and password and the address to open.
 */
public class WifiTransferMainFragment extends WifiWebServerFragment {

    /**
     * Set in onStarted and released in onDestroy; null while no hotspot has been started.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;

    @Override
    protected void openTransfer() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Local-only hotspots need API 26 (Android O); older devices and a missing Wi-Fi service
        // go straight to the failure text.
        if (wifi == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showStatus(getString(R.string.hd4_ap_transfer_failed));
            return;
        }
        try {
            wifi.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
                    reservation = r;
                    WifiConfiguration config = r.getWifiConfiguration();
                    // Looked up after the hotspot is up, so its interface can already carry an
                    // address; when none is found, the address part of the message is empty.
                    String ip = hotspotAddress();
                    showStatus(getString(R.string.hd4_ap_transfer_info,
                            config == null ? "" : config.SSID, config == null ? "" : config.preSharedKey,
                            ip == null ? "" : serverUrl(ip)));
                    // The server starts only here, so a hotspot that fails to start never opens a
                    // socket.
                    startServer();
                }

                @Override
                public void onFailed(int reason) {
                    showStatus(getString(R.string.hd4_ap_transfer_failed));
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (SecurityException | IllegalStateException e) {
            // Thrown by the platform call itself; both end in the same failure text as onFailed.
            showStatus(getString(R.string.hd4_ap_transfer_failed));
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the reservation releases the hotspot; it happens before super.onDestroy stops
        // the server.
        if (reservation != null) {
            reservation.close();
        }
        super.onDestroy();
    }

    /** The device's address on its hotspot interface (the first IPv4 address of an "ap"/"wlan" one that is up). */
    private static String hotspotAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                // Skips interfaces that are down or whose name does not start with ap, wlan or
                // swlan.
                if (!nif.isUp() || !(name.startsWith("ap") || name.startsWith("wlan") || name.startsWith("swlan"))) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
