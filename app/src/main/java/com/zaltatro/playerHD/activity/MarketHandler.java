package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI side of the app market page: 1 hands the download progress to the web page (it asks again
 * every 200 ms while downloads run), 3 shows the message whose text resource is arg1.
 */
class MarketHandler extends Handler {

    private final MarketActivity activity;

    MarketHandler(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            activity.notifyProgress2();
        } else if (msg.what == 3) {
            activity.showMessageRes(msg.arg1);
        }
    }
}
