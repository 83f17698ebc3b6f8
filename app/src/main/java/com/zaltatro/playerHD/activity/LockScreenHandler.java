/*
 * Runs the debounced next-track request on the background looper, then moves back to the UI thread
 * to refresh the artist text and play button, since views may only be changed there.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.utils.PlayerUtils;

/** Message 1 (the next button, debounced) skips to the next song off the main thread. */
class LockScreenHandler extends Handler {

    private final LockScreenActivity activity;

    LockScreenHandler(LockScreenActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            PlayerUtils.next();
            // The artist is read after next returns, so it reflects the new song.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateArtist();
                    activity.updatePlayButton();
                }
            });
        }
    }
}
