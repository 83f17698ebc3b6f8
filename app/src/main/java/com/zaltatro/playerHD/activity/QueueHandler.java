package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the work looper: the queue is read again, then the queue popup redraws on the main thread. */
class QueueHandler extends Handler {

    private final MediaActivity activity;

    QueueHandler(MediaActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity.playlistAdapter != null) {
                    activity.playlistAdapter.refresh();
                    activity.refreshQueueAdapter(activity.playlistAdapter);
                }
            }
        });
    }
}
