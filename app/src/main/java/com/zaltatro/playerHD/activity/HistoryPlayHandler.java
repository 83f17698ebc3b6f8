package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.utils.PlayerUtils;

/** Background side of the history list: 2 plays the list from the song at arg1. */
class HistoryPlayHandler extends Handler {

    private final HistoryListActivity activity;

    HistoryPlayHandler(HistoryListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            PlayerUtils.playSongs(activity.getApplicationContext(), activity.songAdapter.getSongArray(), msg.arg1, true);
        }
    }
}
