/*
 * Acts on the playlist fixed at construction and ignores which button was pressed. After clearing,
 * it broadcasts update_playlist so the playlist screens reload.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;

/** OK in the clear-list confirmation: the stored copy of the cloud list loses its songs. */
class DialogOkListener implements DialogInterface.OnClickListener {

    private final CloudMusicPlaylistListActivity activity;
    private final Playlist playlist;

    DialogOkListener(CloudMusicPlaylistListActivity activity, Playlist playlist) {
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaylistDao.clearPlaylist(activity, playlist.getId());
        // The cached song list is removed as well, so a later read does not bring back the songs
        // just cleared.
        KugouApplicationHD.cloudSongLists.remove(playlist.getId());
        activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
    }
}
