package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.RemoteException;

import com.zaltatro.playerHD.widget.SearchDialogListener;

/**
 * The main screen's search dialog was confirmed. A lyric search ("singer-song") opens the lyric
 * search screen for the playing song; a singer picture search (the singer alone) has the playback
 * service look for the picture again.
 */
class SearchDialogCallback implements SearchDialogListener {

    private final MediaActivity activity;

    SearchDialogCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathChanged(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        int dash = keyword.indexOf('-');
        if (dash < 0) {
            activity.sendBroadcast(new Intent("com.kugouhd.android.music.musicservicecommand.change_avatar"));
            return;
        }
        Intent intent = new Intent(activity, LyricMoreOptionActivity.class)
                .putExtra("artist_name", keyword.substring(0, dash).trim())
                .putExtra("track_name", keyword.substring(dash + 1).trim());
        if (activity.playbackService != null) {
            try {
                intent.putExtra("track_time", activity.playbackService.duration());
                intent.putExtra("hash", activity.playbackService.getHash());
            } catch (RemoteException e) {
                // no length and hash: the search goes by the names
            }
        }
        activity.startActivity(intent);
    }
}
