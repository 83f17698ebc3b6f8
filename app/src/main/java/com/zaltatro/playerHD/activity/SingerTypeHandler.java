package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Work-looper side of the singer category page: message 1 reads the categories (cache, else the
 * bundled list) and tells the UI handler to show them (1) or the refresh bar (2); then asks the
 * server for the categories, for the request statistics.
 */
class SingerTypeHandler extends Handler {

    private final SingerTypeActivity activity;

    SingerTypeHandler(SingerTypeActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        boolean loaded = activity.loadSingerTypes();
        activity.uiHandler.sendEmptyMessage(loaded ? SingerTypeMessageHandler.MSG_SHOW
                : SingerTypeMessageHandler.MSG_REFRESH);
        activity.fetchSingerTypes();
    }
}
