/*
 * On message 1, redraws the mode rows so each radio is checked again against the current choice.
 * Other messages are ignored, as is message 1 before the adapter exists.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 redraws the mode rows after the choice changed. */
class ModeUiHandler extends Handler {

    private final OffLineSettingDialogActivity activity;

    ModeUiHandler(OffLineSettingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
