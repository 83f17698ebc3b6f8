package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the work looper: a channel's play position (obj, ms) is kept in the radio history. */
class HistoryHandler extends Handler {

    static final int SAVE_POSITION = 1;

    private final MediaActivity activity;

    HistoryHandler(MediaActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SAVE_POSITION && msg.obj instanceof Long) {
            activity.saveChannelHistory((Long) msg.obj);
        }
    }
}
