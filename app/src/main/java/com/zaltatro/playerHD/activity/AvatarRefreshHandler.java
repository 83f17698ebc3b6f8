package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Work-looper side of the singer intro page: message 0 loads the singer's picture. */
class AvatarRefreshHandler extends Handler {

    private final SingerInfoDetailActivity activity;

    AvatarRefreshHandler(SingerInfoDetailActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.singerInfoLoader.loadSingerImage(activity.singerName);
        }
    }
}
