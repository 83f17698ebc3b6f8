package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** ShareListActivity's work handler: what 1 starts the Tencent Weibo sign-in, 2 the Sina Weibo one. */
class ShareListHandler extends Handler {

    private final ShareListActivity activity;

    ShareListHandler(ShareListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.startQqAuth();
        } else if (msg.what == 2) {
            activity.startSinaAuth();
        }
    }
}
