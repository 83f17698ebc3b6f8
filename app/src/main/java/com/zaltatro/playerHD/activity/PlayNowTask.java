/*
 * When the row's animation ends, only the first of the given songs is played through
 * PlayerUtils.playSong and the result list is redrawn. Any further songs in the array are ignored.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

/** After the row's animation: plays the song now. */
class PlayNowTask implements Animation.AnimationListener {

    private final SearchResultActivity activity;
    private final KGSong[] songs;

    PlayNowTask(SearchResultActivity activity, KGSong[] songs) {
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
        // An empty array plays nothing and leaves the list as it is.
        if (songs.length > 0) {
            PlayerUtils.playSong(activity.getApplicationContext(), songs[0], 5);
            activity.updateListHeight(activity.resultAdapter);
        }
    }
}
