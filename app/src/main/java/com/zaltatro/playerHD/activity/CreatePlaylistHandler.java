package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI side of the new-playlist dialog: message 1 (made, songs added) ends the wait and closes the
 * dialog; 2 (the list could not be made) ends the wait and tells the user.
 */
class CreatePlaylistHandler extends Handler {

    private final DialogCreatePlaylistAndAddActivity activity;

    CreatePlaylistHandler(DialogCreatePlaylistAndAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.removeDialog(1);
        if (msg.what == 1) {
            activity.finish();
        } else if (msg.what == 2) {
            activity.showMessage("播放列表创建失败");
        }
    }
}
