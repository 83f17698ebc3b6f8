/*
 * Bound to the main looper, so a cache-clearing job on any thread can post code 1. The shown cache
 * size is then read again and a message is shown.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** DialogSettingActivity's UI handler: the caches were cleared (what 1) -> new size shown, user told. */
class SettingsHandler extends Handler {

    static final int CACHE_CLEARED = 1;

    private final DialogSettingActivity activity;

    SettingsHandler(DialogSettingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes, and messages that arrive while the dialog is closing, are ignored.
        if (msg.what != CACHE_CLEARED || activity.isFinishing()) {
            return;
        }
        activity.cache_file_used.setText(activity.getCacheSizeText());
        activity.showMessageRes(R.string.hd5_cache_cleared);
    }
}
