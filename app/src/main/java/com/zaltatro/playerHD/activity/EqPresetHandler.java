package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 0 (preset position in arg1) moves the curve to that preset off the main thread. */
class EqPresetHandler extends Handler {

    private final EqSpinnerActivity activity;

    EqPresetHandler(EqSpinnerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.applyPreset(msg.arg1);
        }
    }
}
