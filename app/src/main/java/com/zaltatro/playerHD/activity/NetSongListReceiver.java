package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts a net song list listens to: list changes and playback stop redraw the rows; the edit
 * mode and "favorite all" actions open those pages for the list.
 */
class NetSongListReceiver extends BroadcastReceiver {

    private final AbstractNetSongListActivity activity;

    NetSongListReceiver(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || activity.songAdapter == null) {
            return;
        }
        if ("com.kugouhd.android.net_music_list_edit_mode_action".equals(action)) {
            activity.openEditMode(true);
        } else if ("com.kugouhd.android.net_music_list_all_Favorite_action".equals(action)) {
            activity.openAllFavoriteDialog();
        } else {
            activity.updateListHeight(activity.songAdapter);
        }
    }
}
