package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** UI side of the singer intro page: message 1 redraws the intro text and avatar. */
class InfoHandler extends Handler {

    private final SingerInfoDetailActivity activity;

    InfoHandler(SingerInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            activity.updateAvatar();
        }
    }
}
