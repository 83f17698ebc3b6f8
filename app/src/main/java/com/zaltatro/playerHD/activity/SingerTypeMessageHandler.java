package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** UI side of the singer category page: show the categories, or the refresh bar. */
class SingerTypeMessageHandler extends Handler {

    static final int MSG_SHOW = 1;
    static final int MSG_REFRESH = 2;

    private final SingerTypeActivity activity;

    SingerTypeMessageHandler(SingerTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW) {
            activity.showSingerTypes();
        } else if (msg.what == MSG_REFRESH) {
            activity.showRefresh();
        }
    }
}
