package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** UI side of the add-to dialog: 1 songs added (arg1 how many) closes it; 2 the cloud refused them. */
class AddToHandler extends Handler {

    private final DialogAddToActivity activity;

    AddToHandler(DialogAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.showMessageRes(msg.arg1 > 0 ? R.string.add_playlist_succ : R.string.add_playlist_fail);
            activity.finish();
        } else if (msg.what == 2) {
            activity.showMessageRes(R.string.kg_cloud_music_add_failth);
        }
    }
}
