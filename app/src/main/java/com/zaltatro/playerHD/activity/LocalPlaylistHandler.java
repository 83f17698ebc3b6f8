package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.db.PlaylistDao;

import java.util.ArrayList;

/**
 * Background work on local playlists, message 1. In the playlist grid: the local lists are read
 * again and shown. In the new-playlist dialog (obj = the new Playlist): the dialog's songs are
 * added to it and the dialog's UI handler is told.
 */
class LocalPlaylistHandler extends Handler {

    private MyPlayListActivity grid;
    private DialogCreatePlaylistAndAddActivity dialog;

    LocalPlaylistHandler(MyPlayListActivity activity, Looper looper) {
        super(looper);
        this.grid = activity;
    }

    LocalPlaylistHandler(DialogCreatePlaylistAndAddActivity activity, Looper looper) {
        super(looper);
        this.dialog = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        if (grid != null) {
            grid.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid.refreshLocalList();
                }
            });
        } else if (msg.obj instanceof Playlist) {
            Playlist playlist = (Playlist) msg.obj;
            int added = PlaylistDao.addSongs(dialog, storeSongs(dialog), playlist.getId());
            dialog.sendBroadcast(new android.content.Intent("com.kugouhd.android.update_playlist"));
            dialog.handler.obtainMessage(1, added, 0).sendToTarget();
        }
    }

    /** The songs handed to the dialog ("songList"), stored; their row ids. */
    static long[] storeSongs(DialogCreatePlaylistAndAddActivity activity) {
        ArrayList<KGSong> songs = activity.getIntent().getParcelableArrayListExtra("songList");
        if (songs == null) {
            return new long[0];
        }
        long[] ids = new long[songs.size()];
        int n = 0;
        for (KGSong song : songs) {
            long id = PlaylistDao.insertSong(activity, song);
            if (id > 0) {
                ids[n++] = id;
            }
        }
        return java.util.Arrays.copyOf(ids, n);
    }
}
