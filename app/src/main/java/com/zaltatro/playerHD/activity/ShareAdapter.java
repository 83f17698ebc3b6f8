package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** DialogShareActivity's sign-in handler on the work looper: what 1 Tencent Weibo, 2 Sina Weibo. */
class ShareAdapter extends Handler {

    private final DialogShareActivity activity;

    ShareAdapter(DialogShareActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.loginQq();
        } else if (msg.what == 2) {
            activity.loginSina();
        }
    }
}
