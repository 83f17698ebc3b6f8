package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Background side of the music recommend page: message 1 asks the server for the categories. */
class MusicRecommendWorkHandler extends Handler {

    private final MusicRecommendMainActivity activity;

    MusicRecommendWorkHandler(MusicRecommendMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            activity.ensureListView();
        }
    }
}
