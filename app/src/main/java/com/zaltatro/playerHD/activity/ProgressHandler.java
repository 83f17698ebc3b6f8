package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * On the main screen's work looper: while a radio channel plays, its position is handed to the
 * history handler every 10 s (where each channel was left); started once by the screen.
 */
class ProgressHandler extends Handler {

    private static final long INTERVAL = 10000;

    private final MediaActivity activity;

    ProgressHandler(MediaActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.playbackService != null && activity.historyHandler != null) {
            try {
                if (activity.playbackService.isPlaying() && activity.playbackService.getAudioId() < 0) {
                    activity.historyHandler.obtainMessage(HistoryHandler.SAVE_POSITION,
                            Long.valueOf(activity.playbackService.position())).sendToTarget();
                }
            } catch (RemoteException e) {
                // the service went away: nothing to keep
            }
        }
        sendEmptyMessageDelayed(0, INTERVAL);
    }
}
