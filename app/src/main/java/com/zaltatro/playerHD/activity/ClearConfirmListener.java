package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/** OK in "clear this list?": the playlist loses all its songs and is read again. */
class ClearConfirmListener implements DialogInterface.OnClickListener {

    private final AudioListActivity activity;

    ClearConfirmListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaylistDao.clearPlaylist(activity, activity.playlistId);
        activity.sendBroadcast(new Intent("com.kugouhd.android.clear_playlist"));
    }
}
