package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * UI side of adding songs: message 1 (songs added) tells the playlist screens and closes; 2 (the
 * cloud refused them) ends the wait and says so.
 */
class AddToPlaylistHandler extends Handler {

    private final AddToPlaylistActivity activity;

    AddToPlaylistHandler(AddToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.removeDialog(1);
        if (msg.what == 1) {
            activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist_audio"));
            activity.finish();
        } else if (msg.what == 2) {
            activity.showMessageRes(com.zaltatro.playerHD.R.string.love_sync_error);
        }
    }
}
