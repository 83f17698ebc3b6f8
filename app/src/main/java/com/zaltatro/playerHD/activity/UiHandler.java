package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The main page's UI handler: work posted to it runs on the main thread while the page lives.
 * The page sends it no messages of its own (the other pages' UI handlers have their own names).
 */
class UiHandler extends Handler {

    private final MediaActivity activity;

    UiHandler(MediaActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(android.os.Message msg) {
        if (!activity.isFinishing()) {
            super.dispatchMessage(msg);
        }
    }
}
