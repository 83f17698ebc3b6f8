package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * Background side of a cloud list's rows. 5: play the list from the song at arg1. 20: the song
 * (obj) leaves the stored copy of the list (its local file too when arg1 is 1; the cloud's copy
 * can't be changed from here), and the screen reads the list again (UI message 1).
 */
class ListItemHandler extends Handler {

    private final CloudMusicListActivity activity;

    ListItemHandler(CloudMusicListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5:
            PlayerUtils.playSongs(activity.getApplicationContext(), activity.songAdapter.getSongArray(), msg.arg1, true);
            break;
        case 20:
            KGSong song = (KGSong) msg.obj;
            if (song == null) {
                break;
            }
            PlaylistDao.deleteSongs(activity.playlistId, new long[] {song.getId()});
            if (msg.arg1 == 1) {
                PlaylistDao.deleteLocalSongs(activity, new KGSong[] {song}, true);
            }
            KugouApplicationHD.cloudPlaylists.remove(activity.playlistId);
            activity.mainHandler.sendEmptyMessage(1);
            break;
        default:
            break;
        }
    }
}
