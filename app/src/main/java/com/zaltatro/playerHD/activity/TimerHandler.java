/*
 * Redraws the sleep timer list when message 1 arrives; it runs on the looper of the thread that
 * constructs it.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 redraws the sleep timer choices after a change. */
class TimerHandler extends Handler {

    private final TimerActivity activity;

    TimerHandler(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message is ignored, and so is message 1 while the adapter is still null.
        if (msg.what == 1 && activity.timerAdapter != null) {
            activity.timerAdapter.notifyDataSetChanged();
        }
    }
}
