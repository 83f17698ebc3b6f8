package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Background side of the radio page: 1 loads the channels (cached first, then from the server),
 * 5 loads them from the server alone (the retry after an empty cache), 4 asks for more songs of
 * the channel being played.
 */
class UiHandler2 extends Handler {

    static final int MSG_LOAD_SERVER = 5;

    private final NetMainActivity activity;

    UiHandler2(NetMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            NetMainActivity.access$1900(activity, true);
        } else if (msg.what == MSG_LOAD_SERVER) {
            NetMainActivity.access$1900(activity, false);
        } else if (msg.what == 4) {
            int index = NetMainActivity.getPlayingIndex();
            if (index >= 0) {
                activity.addChannelSongs(NetMainActivity.channelList, index);
            }
        }
    }
}
