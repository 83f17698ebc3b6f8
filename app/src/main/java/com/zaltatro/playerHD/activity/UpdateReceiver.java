package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A playlist was made, renamed or deleted: the stored cloud lists are shown again. */
class UpdateReceiver extends BroadcastReceiver {

    private final CloudMusicPlaylistListActivity activity;

    UpdateReceiver(CloudMusicPlaylistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.syncHandler.removeMessages(6);
        activity.syncHandler.sendEmptyMessage(6);
    }
}
