package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/** A playlist was made, changed or deleted: the local playlists are read again. */
class PlaylistUpdateReceiver extends BroadcastReceiver {

    private final LocalPlaylistActivity activity;

    PlaylistUpdateReceiver(LocalPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.adapter7.setPlaylists(PlaylistDao.queryPlaylists(activity, 1));
    }
}
