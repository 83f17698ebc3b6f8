package com.zaltatro.common.player.engine.mode;

import com.zaltatro.common.config.SettingsHolder;

/** Where playback runs: in the back process that hosts the services, or in the UI process. */
public final class PlayerMode {

    private PlayerMode() {
    }

    /** True in the back (service) process: songs are played from the background service's cache. */
    public static boolean isBackgroundService() {
        return SettingsHolder.getInstance().getRunMode() == SettingsHolder.RUN_MODE_BACK;
    }
}
