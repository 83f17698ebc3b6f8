/*
 * Sends clicks on the singer page's list header to an action chosen by view id. Play-all shuffles
 * the adapter's songs into the player when online, edit mode opens the page's edit list, and
 * favorite-all hands the song list to DialogAllFavoriteActivity. The page's songAdapter and singer
 * are read directly, so both must be set before the header can be clicked.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PlayerUtils;

/** The singer page's action bar (both copies): play all at random, edit mode, add all to favorites. */
class HeaderActionListener implements View.OnClickListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    HeaderActionListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.netsong_list_common_bar_header_allplay) {
            // Being offline blocks only play-all; edit mode and favorite-all still run without a
            // network.
            if (!KugouApplicationHD.isOnline()) {
                activity.showMessageRes(R.string.offline_tips);
                return;
            }
            KGSong[] songs = activity.songAdapter.getSongs();
            // A null or empty song array does nothing and shows no message.
            if (songs != null && songs.length > 0) {
                PlayerUtils.playAllWithRandom(activity.getApplicationContext(), songs, 0);
            }
        } else if (id == R.id.netsong_list_common_bar_header_editmode) {
            activity.openEditModeList();
        } else if (id == R.id.netsong_list_common_bar_header_all_favorite) {
            // The adapter's count decides here. An empty adapter shows the empty-favorites message
            // instead of opening the dialog.
            if (activity.songAdapter.getCount() > 0) {
                activity.startActivity(new Intent(activity, DialogAllFavoriteActivity.class)
                        .putExtra("mTitle", activity.singer.getName())
                        .putExtra("songs", activity.songAdapter.getSongList())
                        .putExtra("start_activity_mode", 0));
            } else {
                activity.showMessageRes(R.string.all_favorite_song_is_empty);
            }
        }
    }
}
