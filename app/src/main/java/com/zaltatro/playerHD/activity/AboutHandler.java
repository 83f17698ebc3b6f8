package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** The update check's answer on the about screen: a newer version opens the update dialog; else "up to date". */
class AboutHandler extends Handler {

    static final int NEW_VERSION = 0;
    static final int UP_TO_DATE = 1;

    private final AboutActivity activity;

    AboutHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (msg.what == NEW_VERSION) {
            activity.updateInfo = (String) msg.obj;
            activity.showDialog(0);
        } else if (msg.what == UP_TO_DATE) {
            activity.showMessageRes(R.string.hdact_up_to_date);
        }
    }
}
