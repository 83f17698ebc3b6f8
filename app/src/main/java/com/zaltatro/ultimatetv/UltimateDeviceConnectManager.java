package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

/**
 * Entry to the SDK's device connect manager.
 */
@Keep
public final class UltimateDeviceConnectManager {

    private UltimateDeviceConnectManager() {
    }

    public static IUltimateDeviceConnectManager getInstance() {
        return UltimateDeviceConnectManagerImpl.getInstance();
    }
}
