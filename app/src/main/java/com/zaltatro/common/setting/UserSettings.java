package com.zaltatro.common.setting;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.SystemUtils;

/**
 * User-side settings handed to the player SDK at start.
 */
public class UserSettings {
    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /** The device token the SDK is started with: this device's machine id. */
    public String getToken() {
        return SystemUtils.getMid(AppContextHolder.getInstance().getContext());
    }
}
