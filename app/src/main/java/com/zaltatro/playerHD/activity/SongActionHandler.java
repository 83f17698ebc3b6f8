package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * Work-looper song actions of a net song list: 2 plays the list from the clicked song (arg1),
 * 3 shares the song in obj.
 */
class SongActionHandler extends Handler {

    private final AbstractNetSongListActivity activity;

    SongActionHandler(AbstractNetSongListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                KGSong[] songs = activity.songAdapter.getSongs();
                if (songs != null && msg.arg1 >= 0 && msg.arg1 < songs.length) {
                    PlayerUtils.playSongs(activity.getApplicationContext(), songs, msg.arg1, true);
                }
                break;
            case 3:
                activity.shareHelper.share((KGSong) msg.obj);
                break;
            default:
                break;
        }
    }
}
