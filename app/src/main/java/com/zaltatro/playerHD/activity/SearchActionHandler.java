/*
 * On a background looper, message 1 takes the result adapter's song rows and selected song and
 * hands a copy of the rows to the player, which starts from that song.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Background actions of the search page (sendActionMessage): 1 plays the song rows of the
 * results, from the selected row on.
 */
class SearchActionHandler extends Handler {

    private final SearchResultActivity activity;

    SearchActionHandler(SearchResultActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes, or a page whose adapter is not built yet, do nothing.
        if (msg.what != 1 || activity.resultAdapter == null) {
            return;
        }
        List<KGSong> songs = activity.resultAdapter.getSongRows();
        KGSong selected = activity.resultAdapter.getSelectedSong();
        // An empty result list starts no playback.
        if (!songs.isEmpty()) {
            PlayerUtils.playFrom(activity.getApplicationContext(), new ArrayList<KGSong>(songs), selected, false);
        }
    }
}
