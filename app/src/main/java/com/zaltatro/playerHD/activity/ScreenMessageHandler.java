package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 lays the screen stack out again (after a screen was added or left). */
class ScreenMessageHandler extends Handler {

    private final SingleStackActivity activity;

    ScreenMessageHandler(SingleStackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            activity.refreshStack();
        }
    }
}
