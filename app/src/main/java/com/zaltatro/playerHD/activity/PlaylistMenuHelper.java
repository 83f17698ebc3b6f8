package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;

/**
 * Background work of the multi-select screen on the selected songs. 1: remove them from the list
 * the screen came from (fromType: 3 local playlist, 1 cloud list, 5 recent plays and 7 listened
 * net songs (lists 2 and 3) lose the entries; local music lists (0, 2, 6) delete the songs, their
 * files too when arg1 is 1). 2: add them to the playlist arg1. The UI handler gets the same message with the count in arg1.
 */
class PlaylistMenuHelper extends Handler {

    private final EditModeListActivity activity;

    PlaylistMenuHelper(EditModeListActivity activity, Looper looper) {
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
        if (msg.what == 1) {
            switch (activity.fromType) {
            case 1:
            case 3:
            case 5:
            case 7:
                count = PlaylistDao.deleteSongs(activity.playlistId, ids);
                break;
            default:
                count = PlaylistDao.deleteLocalSongs(activity, songs, msg.arg1 == 1);
                break;
            }
        } else if (msg.what == 2) {
            for (int i = 0; i < songs.length; i++) {
                ids[i] = PlaylistDao.insertSong(activity, songs[i]);
            }
            count = PlaylistDao.addSongs(activity, ids, msg.arg1);
        } else {
            return;
        }
        activity.handler3.obtainMessage(msg.what, count, 0).sendToTarget();
    }
}
