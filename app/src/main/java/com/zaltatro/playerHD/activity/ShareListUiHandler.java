package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** ShareListActivity: a failed sign-in request (what 2) closes the progress and tells the user. */
class ShareListUiHandler extends Handler {

    private final ShareListActivity activity;

    ShareListUiHandler(ShareListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && !activity.isFinishing()) {
            activity.removeDialog(1);
            activity.showMessageRes(R.string.share_failure);
        }
    }
}
