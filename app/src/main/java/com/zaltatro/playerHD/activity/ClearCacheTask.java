package com.zaltatro.playerHD.activity;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.utils.FileUtils;

/** Empties both cache folders the settings dialog counts, then tells its handler (what 1). */
class ClearCacheTask implements Runnable {

    private final DialogSettingActivity activity;

    ClearCacheTask(DialogSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.clearDirectory(AppConfig.cachePath);
        FileUtils.clearDirectory(AppConfig.extraCachePath);
        activity.handler.sendEmptyMessage(SettingsHandler.CACHE_CLEARED);
    }
}
