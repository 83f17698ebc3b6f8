package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * The main screen's next / previous (messages 21 / 22, sent 200 ms after the tap) on its work
 * looper: the bound playback service changes the song.
 */
class AutoNextHandler extends Handler {

    static final int AUTO_PLAY_NEXT = 21;
    static final int AUTO_PLAY_PREVIOUS = 22;

    private final MediaActivity activity;

    AutoNextHandler(MediaActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.playbackService == null) {
            return;
        }
        try {
            if (msg.what == AUTO_PLAY_NEXT) {
                activity.playbackService.next();
            } else if (msg.what == AUTO_PLAY_PREVIOUS) {
                activity.playbackService.previous();
            }
        } catch (RemoteException e) {
            // the service went away: nothing to change
        }
    }
}
