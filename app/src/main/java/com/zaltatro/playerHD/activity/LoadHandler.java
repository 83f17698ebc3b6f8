package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Background side of the song list's loading: 1 (and 4, again) reads the list its intent names. */
class LoadHandler extends Handler {

    private final AudioListActivity activity;

    LoadHandler(AudioListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 || msg.what == 4) {
            activity.loadListFromIntent(activity.getIntent(), msg.what == 4);
        }
    }
}
