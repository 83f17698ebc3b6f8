package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Background side of "save all as favourites": message 0 saves the songs as a playlist of type
 * arg1 (1 local, 2 cloud); 3 saves both, local first.
 */
class TaskHandler extends Handler {

    private final DialogAllFavoriteActivity activity;

    TaskHandler(DialogAllFavoriteActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        if (msg.arg1 == 3) {
            activity.savePlaylistAndAddSongs(1);
            activity.savePlaylistAndAddSongs(2);
        } else {
            activity.savePlaylistAndAddSongs(msg.arg1);
        }
    }
}
