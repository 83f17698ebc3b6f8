/*
 * Once the row's animation ends, each given song is handed to PlayerUtils.playLater in array
 * order, always with the same value 5. Unlike the other play tasks, this one neither checks
 * whether the page is closing nor redraws the list.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

/** After the row's animation: queues the songs to play after the current one. */
class PlayLaterTask implements Animation.AnimationListener {

    private final SearchResultActivity activity;
    private final KGSong[] songs;

    PlayLaterTask(SearchResultActivity activity, KGSong[] songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An empty array queues nothing.
        for (KGSong song : songs) {
            PlayerUtils.playLater(activity.getApplicationContext(), song, 5);
        }
    }
}
