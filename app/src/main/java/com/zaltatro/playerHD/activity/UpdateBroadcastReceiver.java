package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A cloud list hears the player and the lists: a song change or stop redraws the rows; songs
 * added, removed, renamed, downloaded or a finished cloud save read the list again.
 */
class UpdateBroadcastReceiver extends BroadcastReceiver {

    private final CloudMusicListActivity activity;

    UpdateBroadcastReceiver(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.kugouhd.android.music.changeto_stopstate".equals(action)
                || "com.kugouhd.android.music.listchanged".equals(action)
                || "com.kugouhd.android.search_over".equals(action)) {
            activity.songAdapter.notifyDataSetChanged();
        } else {
            activity.mainHandler.sendEmptyMessage(1);
        }
    }
}
