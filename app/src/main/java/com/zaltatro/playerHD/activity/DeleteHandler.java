package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * UI side of the delete dialog: the delete of type msg.what is done (arg1 entries); the wait
 * ends, the lists are told and the dialog closes. A deleted playlist (6) is announced with its
 * row in the list.
 */
class DeleteHandler extends Handler {

    private final DialogDeleteActivity activity;

    DeleteHandler(DialogDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.removeDialog(1);
        if (msg.what == 6) {
            activity.sendBroadcast(new Intent("com.kugouhd.android.delete_single_local_playlist")
                    .putExtra("selectposition", activity.selectPosition));
            activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
        } else {
            activity.sendBroadcast(new Intent("com.kugouhd.android.delete_audio_over"));
        }
        activity.finish();
    }
}
