package com.zaltatro.ultimatetv.deviceconnect;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;

/**
 * The authorisation the connected device handed over (its user id and token). While one is held,
 * the songs of that device are requested through the signed calls.
 */
public final class DeviceConnectAuthManager {

    private static final DeviceConnectAuthManager sInstance = new DeviceConnectAuthManager();

    private volatile DeviceAuth deviceAuth;

    private DeviceConnectAuthManager() {
    }

    public static DeviceConnectAuthManager getInstance() {
        return sInstance;
    }

    public DeviceAuth getDeviceAuth() {
        return deviceAuth;
    }

    public void setDeviceAuth(DeviceAuth deviceAuth) {
        this.deviceAuth = deviceAuth;
    }

    public void resetDeviceAuth() {
        this.deviceAuth = null;
    }

    /** A device authorisation with a token is held. */
    public boolean enableAuth() {
        DeviceAuth auth = deviceAuth;
        return auth != null && !TextUtils.isEmpty(auth.getToken());
    }
}
