package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** 1: the song list is read again (on its work looper; repeated asks close together make one read). */
class AudioListRefreshHandler extends Handler {

    private final AudioListActivity activity;

    AudioListRefreshHandler(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.loadHandler != null) {
            activity.loadHandler.removeMessages(4);
            activity.loadHandler.sendEmptyMessage(4);
        }
    }
}
