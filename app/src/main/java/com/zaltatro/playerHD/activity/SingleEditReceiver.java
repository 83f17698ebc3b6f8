package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "SingleEdit" from the label tab page: opens edit mode for the label's song list. */
class SingleEditReceiver extends BroadcastReceiver {

    private final LableSingleAudioActivity activity;

    SingleEditReceiver(LableSingleAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SingleEdit".equals(intent.getAction()) && !activity.isFinishing()) {
            activity.openEditMode(true);
        }
    }
}
