package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The song list hears the player and the lists: a song change, stop or end, or a search result
 * played, redraws the rows; anything else (scans, renames, songs added, removed, deleted or
 * downloaded, lists cleared, the edit screen's changes) reads the list again, once for a burst.
 */
class ChangeReceiver extends BroadcastReceiver {

    private final AudioListActivity activity;

    ChangeReceiver(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.kugouhd.android.music.listchanged".equals(action)
                || "com.kugouhd.android.music.changeto_stopstate".equals(action)
                || "com.kugouhd.android.music.playbackend".equals(action)
                || "com.kugouhd.android.search_over".equals(action)) {
            if (activity.songAdapter != null) {
                activity.songAdapter.notifyDataSetChanged();
            }
        } else {
            activity.refreshHandler.removeMessages(1);
            activity.refreshHandler.sendEmptyMessageDelayed(1, 300);
        }
    }
}
