package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.SongList;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;

/**
 * Background side of the song list's actions. 11: play the list from the song at arg1. 4/5/6:
 * the shown songs sorted by name / as added / most played (then the wait dialog ends); 7/8/10: a
 * category list read again in its new order (as added / by name / most played). The sorted list
 * goes to the UI handler (10, replacing the shown one).
 */
class ActionHandler extends Handler {

    private final AudioListActivity activity;

    ActionHandler(AudioListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 11:
            PlayerUtils.playSongs(activity.getApplicationContext(), activity.songAdapter.getSongArray(), msg.arg1, true);
            break;
        case 4:
        case 5:
        case 6:
            if (activity.songAdapter != null) {
                ArrayList<KGSong> songs = new ArrayList<KGSong>(activity.songAdapter.getSongs());
                post(PlaylistDao.sortLocalSongs(activity, songs, msg.what == 4 ? 1 : msg.what == 5 ? 0 : 2));
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.removeDialog(2);
                }
            });
            break;
        case 7:
        case 8:
        case 10:
            activity.loadListFromIntent(activity.getIntent(), true);
            break;
        default:
            break;
        }
    }

    private void post(ArrayList<KGSong> songs) {
        SongList list = new SongList();
        list.setSongs(songs);
        list.setBackupSongs(songs);
        activity.uiHandler.obtainMessage(10, 1, 0, list).sendToTarget();
    }
}
