package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The history list hears the player and the lists: a changed or cleared history, deleted songs or
 * a finished download read the list again; a song change or stop redraws the playing mark.
 */
class HistoryListChangeReceiver extends BroadcastReceiver {

    private final HistoryListActivity activity;

    HistoryListChangeReceiver(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.kugouhd.android.music.listchanged".equals(action)
                || "com.kugouhd.android.music.changeto_stopstate".equals(action)
                || "com.kugouhd.android.search_over".equals(action)) {
            activity.songAdapter.notifyDataSetChanged();
        } else {
            activity.reloadSongs();
        }
    }
}
