package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

import java.util.ArrayList;

/**
 * Done in the add-songs screen: the selected songs are added to the playlist (a cloud playlist
 * by the cloud) off the UI thread while the wait dialog (1) shows; the handler is told how
 * many were added (message 1) or that the cloud refused them (2). Nothing selected: it closes.
 */
class AddToPlaylistFinishListener implements View.OnClickListener {

    private final AddToPlaylistActivity activity;

    AddToPlaylistFinishListener(AddToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ArrayList selected = new ArrayList();
        for (int i = 0; i < activity.songList.size(); i++) {
            if (KugouApplicationHD.isSelected(i)) {
                selected.add(activity.songList.get(i));
            }
        }
        if (selected.isEmpty()) {
            activity.finish();
            return;
        }
        activity.showDialog(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] ids = AddToPlaylistActivity.toSongIds(activity, selected);
                if (activity.isCloudPlaylist && !CloudSyncPrefs.addSongsToCloudPlaylist(activity.getApplicationContext(),
                        ids, activity.playlistId, activity.cloudPlaylistCount, activity.playlistName)) {
                    activity.handler2.sendEmptyMessage(2);
                    return;
                }
                int added = activity.isCloudPlaylist ? ids.length : PlaylistDao.addSongs(activity, ids, activity.playlistId);
                activity.handler2.obtainMessage(1, added, 0).sendToTarget();
            }
        }).start();
    }
}
