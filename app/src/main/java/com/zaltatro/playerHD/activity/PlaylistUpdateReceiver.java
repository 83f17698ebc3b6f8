package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/**
 * A playlist was made, changed or deleted: the local playlists are read again. On the playlist
 * grid also for songs added or removed: both tabs are read again; a sign-in syncs the cloud
 * lists, a sign-out shows the cloud tab's login view.
 */
class PlaylistUpdateReceiver extends BroadcastReceiver {

    private final LocalPlaylistActivity activity;
    private MyPlayListActivity grid;

    PlaylistUpdateReceiver(LocalPlaylistActivity activity) {
        this.activity = activity;
    }

    PlaylistUpdateReceiver(MyPlayListActivity activity) {
        this.activity = null;
        this.grid = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (grid != null) {
            String action = intent.getAction();
            if ("com.kugouhd.android.user_login_success".equals(action)) {
                grid.loggedIn = true;
                grid.netHandler.sendEmptyMessage(1);
            } else if ("com.kugouhd.android.user_logout".equals(action)) {
                grid.loggedIn = false;
                if (grid.getTabIndex() == 1) {
                    grid.showNetLoginView();
                }
            }
            grid.refreshLocalList();
            if (grid.loggedIn) {
                grid.refreshNetList();
            }
            return;
        }
        activity.adapter7.setPlaylists(PlaylistDao.queryPlaylists(activity, 1));
    }
}
