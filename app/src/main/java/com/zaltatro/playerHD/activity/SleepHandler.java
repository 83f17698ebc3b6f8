/*
 * Posting message 1 makes the sleep list rebind on this handler's thread; the message is ignored
 * while no adapter exists yet.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 redraws the sleep choices after a change. */
class SleepHandler extends Handler {

    private final DialogSleepActivity activity;

    SleepHandler(DialogSleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.sleepAdapter != null) {
            activity.sleepAdapter.notifyDataSetChanged();
        }
    }
}
