/*
 * Only message 1 does any work, and it runs on the looper passed in, so the request and the
 * database writes stay off the UI thread. The screen hears back only through activity.mainHandler:
 * it gets 1 when the status is 144, and 2 for any other status or when no stored playlist exists.
 * While the request runs, CloudSyncPrefs.specialLoaded is true; CloudSyncHandler's message 7 polls
 * that flag every 500 ms before it reads the stored lists.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.cloud.protocol.CloudSongItem;
import com.zaltatro.cloud.protocol.CloudSongListRequest;
import com.zaltatro.cloud.protocol.CloudSongListResponse;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

import java.util.ArrayList;

/**
 * Background side of a cloud list's sync (1): the list's songs are asked from the server (busy
 * flag set meanwhile), kept as the list's cached answer and in its stored copy; the UI handler
 * then shows them (1) or the retry bar (2).
 */
class CloudListRefreshHandler extends Handler {

    private final CloudMusicListActivity activity;

    CloudListRefreshHandler(CloudMusicListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        Playlist playlist = PlaylistDao.getPlaylist(activity, activity.playlistId);
        if (playlist == null) {
            activity.mainHandler.sendEmptyMessage(2);
            return;
        }
        // The flag is cleared in finally, so an exception from the request still releases the
        // waiters. That exception then skips the UI message at the end.
        CloudSyncPrefs.specialLoaded = true;
        CloudSongListResponse response;
        try {
            response = new CloudSongListRequest(activity, playlist.getCloudListId(), playlist.getVersion(), 0).request();
            if (response.getStatus() == 144) {
                KugouApplicationHD.cloudPlaylists.put(activity.playlistId, response);
                // The stored copy is emptied first so that the server's answer replaces it instead
                // of being appended.
                PlaylistDao.clearPlaylist(activity, activity.playlistId);
                ArrayList songs = response.getSongs();
                for (int i = 0; i < songs.size(); i++) {
                    KGSong song = ((CloudSongItem) songs.get(i)).toKGSong();
                    long songId = PlaylistDao.insertSong(activity, song);
                    // A song whose insert gives an id of zero or less is left out of the playlist.
                    if (songId > 0) {
                        song.setId(songId);
                        PlaylistDao.addMusic(activity.playlistId, songId);
                    }
                }
            }
        } finally {
            CloudSyncPrefs.specialLoaded = false;
        }
        activity.mainHandler.sendEmptyMessage(response.getStatus() == 144 ? 1 : 2);
    }
}
