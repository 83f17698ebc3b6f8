package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.net.InviteCodeChecker;

/** Message 1 (the code in obj) asks the invite server; the answer goes to the result handler. */
class InviteCheckHandler extends Handler {

    private final InviteActivity activity;

    InviteCheckHandler(InviteActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            boolean accepted = InviteCodeChecker.check((String) msg.obj);
            activity.resultHandler.sendEmptyMessage(accepted ? InviteResultHandler.ACCEPTED : InviteResultHandler.REFUSED);
        }
    }
}
