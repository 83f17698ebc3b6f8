package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

/**
 * Background side of the add-to dialog: the dialog's songs are stored and added to the picked
 * playlist (message 1 local, 2 cloud: by the cloud); the UI handler gets 1 with the count
 * added, or 2 when the cloud refused them.
 */
class SyncHelper extends Handler {

    private final DialogAddToActivity activity;

    SyncHelper(DialogAddToActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Playlist playlist = (Playlist) msg.obj;
        int size = activity.dialogItems == null ? 0 : activity.dialogItems.size();
        long[] songIds = new long[size];
        for (int i = 0; i < size; i++) {
            songIds[i] = PlaylistDao.insertSong(activity, (KGSong) activity.dialogItems.get(i));
        }
        if (msg.what == 2 && !CloudSyncPrefs.addSongsToCloudPlaylist(activity.getApplicationContext(), songIds,
                playlist.getId(), playlist.getSortIndex(), playlist.getName())) {
            activity.handler.sendEmptyMessage(2);
            return;
        }
        int added = msg.what == 2 ? songIds.length : PlaylistDao.addSongs(activity, songIds, playlist.getId());
        activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist_audio"));
        activity.handler.obtainMessage(1, added, 0).sendToTarget();
    }
}
