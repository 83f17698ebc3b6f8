package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.net.VersionChecker;
import com.zaltatro.playerHD.utils.AppSettings;

/** Message 1 asks the update server for a newer version off the main thread; the answer goes to the about screen. */
class UpdateChecker extends Handler {

    private final AboutActivity activity;

    UpdateChecker(AboutActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        String info = VersionChecker.getNewVersionInfo(activity, AppSettings.getVersionCode(activity));
        activity.handler.obtainMessage(info != null ? AboutHandler.NEW_VERSION : AboutHandler.UP_TO_DATE, info)
                .sendToTarget();
    }
}
