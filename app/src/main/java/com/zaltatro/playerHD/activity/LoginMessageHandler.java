package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.playerHD.R;

/**
 * DialogLoginActivity's UI handler: signed in -> the tablet's login broadcast goes out and the
 * dialog closes; failed -> the retry bar and the server's message (or the general failure text).
 */
class LoginMessageHandler extends Handler {

    static final int SIGNED_IN = 1;
    static final int FAILED = 2;

    private final DialogLoginActivity activity;

    LoginMessageHandler(DialogLoginActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == SIGNED_IN) {
            activity.sendBroadcast(new Intent("com.kugouhd.android.user_login_success"));
            activity.finish();
        } else if (msg.what == FAILED) {
            activity.showRefreshView();
            String message = (String) msg.obj;
            if (TextUtils.isEmpty(message)) {
                activity.showMessageRes(R.string.love_login_fail);
            } else {
                activity.showMessage(message);
            }
        }
    }
}
