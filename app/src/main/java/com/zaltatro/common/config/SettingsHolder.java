package com.zaltatro.common.config;

import com.zaltatro.android.app.ProcessAwareApplication;

/**
 * Settings of the running process. The run mode tells which process this code runs in: 0 the
 * UI process (or a single-process start), 1 the back process that hosts the services.
 */
public final class SettingsHolder {

    public static final int RUN_MODE_FORE = 0;
    public static final int RUN_MODE_BACK = 1;

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private SettingsHolder() {
    }

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public int getRunMode() {
        return ProcessAwareApplication.isBackProcess() ? RUN_MODE_BACK : RUN_MODE_FORE;
    }
}
