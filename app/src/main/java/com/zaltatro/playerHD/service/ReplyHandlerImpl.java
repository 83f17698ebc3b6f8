package com.zaltatro.playerHD.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Statuses of cloud work (message 1, status in arg1) go out on the main thread as a broadcast. */
class ReplyHandlerImpl extends Handler {

    static final String ACTION_CLOUD_STATUS = "com.kugouhd.android.action.cloud_status";

    private final KugouBackgroundService service;

    ReplyHandlerImpl(KugouBackgroundService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent(ACTION_CLOUD_STATUS);
            intent.putExtra("status", msg.arg1);
            service.sendBroadcast(intent);
        }
    }
}
