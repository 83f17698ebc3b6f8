package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

import java.util.ArrayList;

/**
 * Background side of the new cloud playlist: message 0 (obj = the stored Playlist) makes the list
 * on the server, then adds the dialog's songs to it; the result goes to the dialog's UI handler.
 */
class CloudPlaylistHandler extends Handler {

    private final DialogCreatePlaylistAndAddActivity activity;

    CloudPlaylistHandler(DialogCreatePlaylistAndAddActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        Playlist playlist = (Playlist) msg.obj;
        if (CloudSyncPrefs.createCloudPlaylist(activity.getApplicationContext(), playlist) == null) {
            PlaylistDao.deletePlaylist(activity, (long) playlist.getId());
            activity.handler.sendEmptyMessage(2);
            return;
        }
        long[] songIds = LocalPlaylistHandler.storeSongs(activity);
        int added = 0;
        if (songIds.length > 0 && CloudSyncPrefs.addSongsToCloudPlaylist(activity.getApplicationContext(), songIds,
                playlist.getId(), playlist.getSortIndex(), playlist.getName())) {
            added = songIds.length;
        }
        activity.sendBroadcast(new android.content.Intent("com.kugouhd.android.update_playlist"));
        activity.handler.obtainMessage(1, added, 0).sendToTarget();
    }
}
