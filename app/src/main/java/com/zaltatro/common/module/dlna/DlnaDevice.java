package com.zaltatro.common.module.dlna;

import android.net.wifi.ScanResult;

/**
 * A device the music can be played on. As made here it is a speaker box seen by a Wi-Fi scan
 * (type 2: it has to be given a Wi-Fi network before it can play); SSDPSearchInfo is a DLNA
 * renderer found on the network (type 1).
 */
public class DlnaDevice {

    private ScanResult scanResult;

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getType() {
        return 2;
    }

    public String getName() {
        return scanResult == null ? "" : scanResult.SSID;
    }

    public String getDeviceName() {
        return getName();
    }

    /** The box's access point address tells it apart. */
    public String getUuid() {
        return scanResult == null ? "" : scanResult.BSSID;
    }

    public String getDeviceId() {
        return getUuid();
    }
}
