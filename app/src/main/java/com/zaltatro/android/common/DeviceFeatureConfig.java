package com.zaltatro.android.common;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

/**
 * Car device features the liking of songs depends on: whether the car has a playlist of its own
 * (the device playlist), and whether the "also add to the car's playlist" dialog is offered
 * (server configuration "device_playlist_dialog", on unless it says otherwise).
 */
public class DeviceFeatureConfig {
    private static final ConfigKey DIALOG_KEY = new ConfigKey("device_playlist_dialog");
    private static final DeviceFeatureConfig INSTANCE = new DeviceFeatureConfig();

    public static DeviceFeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDevicePlaylistSupported() {
        return TimedCheckManager.getInstance().isCheckable();
    }

    public boolean isDevicePlaylistDialogEnabled() {
        return KGConfigManager.getInstance().getConfigAsBoolean(DIALOG_KEY, true);
    }
}
