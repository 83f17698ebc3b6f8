/*
 * Starts playback when the tapped search result's flash ends. A copy of all result rows and the
 * tapped song go to PlayerUtils.playFrom, and the result list is then redrawn.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

import java.util.ArrayList;

/** After the tapped result row's flash: plays the result songs from that song on. */
class PlayItemTask implements Animation.AnimationListener {

    private final SearchResultActivity activity;
    private final KGSong song;

    PlayItemTask(SearchResultActivity activity, KGSong song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A destroyed page or a dropped adapter means nothing is played.
        if (activity.destroyed || activity.resultAdapter == null) {
            return;
        }
        PlayerUtils.playFrom(activity.getApplicationContext(),
                new ArrayList<KGSong>(activity.resultAdapter.getSongRows()), song, false);
        activity.updateListHeight(activity.resultAdapter);
    }
}
