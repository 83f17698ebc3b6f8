package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.adapter.PlaylistAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;

/**
 * OK in a delete-playlist confirmation: the playlist (the given one, or the grid's selected one)
 * and its songs' entries are deleted and the playlist screens are told.
 */
class DeletePlaylistListener implements DialogInterface.OnClickListener {

    private final android.app.Activity activity;
    private final Playlist playlist;
    private PlaylistAdapter adapter;

    DeletePlaylistListener(CloudMusicPlaylistListActivity activity, Playlist playlist) {
        this.activity = activity;
        this.playlist = playlist;
    }

    DeletePlaylistListener(MyPlayListActivity activity, PlaylistAdapter adapter) {
        this.activity = activity;
        this.playlist = null;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Playlist target = playlist != null ? playlist
                : (Playlist) adapter.getItem(((MyPlayListActivity) activity).selectedIndex);
        PlaylistDao.deletePlaylist(activity, (long) target.getId());
        KugouApplicationHD.cloudSongLists.remove(target.getId());
        activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
    }
}
