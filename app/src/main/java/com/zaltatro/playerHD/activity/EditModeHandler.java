package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/**
 * UI side of the multi-select screen's work: 1 songs removed (the list it came from is told with
 * its action, then it closes); 2 songs added to a playlist (arg1 how many).
 */
class EditModeHandler extends Handler {

    private final EditModeListActivity activity;

    EditModeHandler(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.removeDialog(2);
        if (msg.what == 1) {
            if (activity.actionIntent != null) {
                activity.sendBroadcast(activity.actionIntent);
            }
            activity.sendBroadcast(new Intent("com.kugouhd.android.delete_audio_over"));
            activity.finish();
        } else if (msg.what == 2) {
            activity.showMessageRes(msg.arg1 > 0 ? R.string.add_playlist_succ : R.string.add_playlist_fail);
            activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist_audio"));
        }
    }
}
