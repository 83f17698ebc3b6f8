/*
 * Waits for the play-later animation to finish before queuing. On animation end, each song in the
 * given array is passed to PlayerUtils.playLater with its own source type; start and repeat do
 * nothing.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

/** "Play later" from the history: when its animation ends the song is queued after the current one. */
class HistoryPlayLaterAnimationListener implements Animation.AnimationListener {

    private final HistoryListActivity activity;
    /**
     * Kept as given. Neither the array nor its elements may be null, since the loop reads each
     * song.
     */
    private final KGSong[] songs;

    HistoryPlayLaterAnimationListener(HistoryListActivity activity, KGSong[] songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // One playLater call per song, in array order; an empty array queues nothing.
        for (KGSong song : songs) {
            PlayerUtils.playLater(activity.getApplicationContext(), song, song.getSourceType());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
