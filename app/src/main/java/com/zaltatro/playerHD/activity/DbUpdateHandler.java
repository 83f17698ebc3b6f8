/*
 * The screen hears back only through activity.handler, and message codes other than 1 are ignored.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the database migration (message 1) on the background looper, then tells the screen. */
class DbUpdateHandler extends Handler {

    private final UpdateDBActivity activity;

    DbUpdateHandler(UpdateDBActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.updateDatabase(activity.getApplicationContext());
            // Any pending MSG_DONE is dropped first, so the screen gets a single done message once
            // the migration ends.
            activity.handler.removeMessages(UpdateHandler.MSG_DONE);
            activity.handler.sendEmptyMessage(UpdateHandler.MSG_DONE);
        }
    }
}
