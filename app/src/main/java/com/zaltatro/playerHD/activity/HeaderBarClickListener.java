/*
 * Handles the same header ids as the singer page's listener, but for any
 * AbstractNetSongListActivity. Play-all checks the connection and shuffles the adapter's songs
 * into the player, while edit mode and favorite-all are left to the activity's openEditMode(true)
 * and openAllFavoriteDialog. Ids that match none of the three are ignored.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PlayerUtils;


/**
 * The header bar of a net song list: random play of all songs, edit mode, favorite all.
 */
class HeaderBarClickListener implements View.OnClickListener {

    private final AbstractNetSongListActivity activity;

    HeaderBarClickListener(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.netsong_list_common_bar_header_allplay) {
            // Only play-all needs a connection; when offline a message is shown and nothing is
            // queued.
            if (!KugouApplicationHD.isOnline()) {
                activity.showMessageRes(R.string.offline_tips);
                return;
            }
            KGSong[] songs = activity.songAdapter.getSongs();
            // A null or empty song array is ignored without a message.
            if (songs != null && songs.length > 0) {
                PlayerUtils.playAllWithRandom(activity.getApplicationContext(), songs, 0);
            }
        } else if (id == R.id.netsong_list_common_bar_header_editmode) {
            activity.openEditMode(true);
        } else if (id == R.id.netsong_list_common_bar_header_all_favorite) {
            activity.openAllFavoriteDialog();
        }
    }
}
