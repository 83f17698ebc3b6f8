package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * Background side of the delete dialog; msg.what is the delete type, the selected songs are the
 * app's selection. 1 local music and 9 downloads: the songs go (files too when arg1 is 1). 2 and
 * 3: out of the playlist. 4: out of the play queue, and out of their playlist (arg2 1) or deleted
 * (arg1 1). 5 and 8: the playlist is emptied. 6: the playlist is deleted. 7: out of the recent
 * plays (list 2); 10: out of the listened net songs (list 3). The UI handler gets the type and
 * the count.
 */
class DeleteTaskHandler extends Handler {

    private final DialogDeleteActivity activity;

    DeleteTaskHandler(DialogDeleteActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        KGSong[] songs = KugouApplicationHD.getSelectedSongs();
        long[] ids = new long[songs.length];
        for (int i = 0; i < songs.length; i++) {
            ids[i] = songs[i].getId();
        }
        int count = 0;
        switch (msg.what) {
        case 1:
        case 9:
            count = PlaylistDao.deleteLocalSongs(activity, songs, msg.arg1 == 1);
            break;
        case 2:
        case 3:
            count = PlaylistDao.deleteSongs(activity.playlistId, ids);
            break;
        case 4:
            PlayerUtils.removeTrackById(ids);
            count = ids.length;
            if (msg.arg1 == 1) {
                PlaylistDao.deleteLocalSongs(activity, songs, true);
            } else if (msg.arg2 == 1) {
                for (KGSong song : songs) {
                    if (song.getPlaylistId() > 0) {
                        PlaylistDao.deleteSongs(song.getPlaylistId(), new long[] {song.getId()});
                    }
                }
            }
            break;
        case 5:
        case 8:
            count = PlaylistDao.clearPlaylist(activity, activity.playlistId);
            break;
        case 6:
            count = PlaylistDao.deletePlaylist(activity, activity.playlistId);
            break;
        case 7:
            count = PlaylistDao.deleteSongs(2L, ids);
            break;
        case 10:
            count = PlaylistDao.deleteSongs(3L, ids);
            break;
        default:
            return;
        }
        activity.messageHandler.obtainMessage(msg.what, count, 0).sendToTarget();
    }
}
