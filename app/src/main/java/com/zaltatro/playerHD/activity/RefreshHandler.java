package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Work-looper refresh of a bill list: any message asks the bill loader for the next page again. */
class RefreshHandler extends Handler {

    private final NetBillListActivity activity;

    RefreshHandler(NetBillListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing() && activity.billHandler != null) {
            activity.billHandler.removeMessages(3);
            activity.billHandler.sendEmptyMessage(3);
        }
    }
}
