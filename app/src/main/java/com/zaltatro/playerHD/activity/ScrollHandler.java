package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 1: a short while after the letter bar is let go, the big letter hides again. */
class ScrollHandler extends Handler {

    private final AudioListActivity activity;

    ScrollHandler(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.overlayView != null) {
            activity.overlayView.setVisibility(View.GONE);
        }
    }
}
