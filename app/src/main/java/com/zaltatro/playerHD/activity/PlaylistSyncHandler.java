package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;

/** The cloud list's work thread handler; its pending work goes with the screen. */
class PlaylistSyncHandler extends Handler {

    PlaylistSyncHandler(CloudMusicListActivity activity, Looper looper) {
        super(looper);
    }
}
