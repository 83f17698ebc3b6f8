package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 tells the lists off the main thread that the song library changed (after a rename). */
class DialogHandler extends Handler {

    private final DialogCommonConfirmActivity activity;

    DialogHandler(DialogCommonConfirmActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.sendBroadcast(new Intent("com.kugouhd.android.music.listchanged"));
        }
    }
}
