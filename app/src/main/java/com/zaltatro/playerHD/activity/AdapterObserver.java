package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

/**
 * The cloud playlists changed: the list is fitted to its rows again (on the UI thread, where the
 * sync hands the adapter its lists).
 */
class AdapterObserver extends DataSetObserver {

    private final CloudMusicPlaylistListActivity activity;
    private AudioListActivity songList;
    // fitting the list notifies the adapter's observers again: that nested notice is not acted on
    private boolean fitting;

    AdapterObserver(CloudMusicPlaylistListActivity activity) {
        this.activity = activity;
    }

    /** The song list's songs changed: empty or content view, fitted to the rows. */
    AdapterObserver(AudioListActivity activity) {
        this.activity = null;
        this.songList = activity;
    }

    @Override
    public void onChanged() {
        if (songList != null) {
            if (songList.songAdapter.getCount() == 0) {
                songList.showEmptyState();
            } else {
                songList.showContentState();
            }
            if (!fitting) {
                fitting = true;
                songList.updateListHeight(songList.songAdapter);
                fitting = false;
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fitting) {
                    fitting = true;
                    activity.updateListHeight(activity.playlistAdapter);
                    fitting = false;
                }
            }
        });
    }
}
