/*
 * OK hands off to the settings dialog's startClearCache; the button index is not checked, so
 * whichever button this listener is set on starts the clearing.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** DialogSettingActivity's clear-cache confirm: OK starts the clearing. */
class ClearCacheListener implements DialogInterface.OnClickListener {

    private final DialogSettingActivity activity;

    ClearCacheListener(DialogSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startClearCache();
    }
}
