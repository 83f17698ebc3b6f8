package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** After the flash of the row that is already playing, redraws the list's play state. */
class PlayingItemAnimationCallback implements Animation.AnimationListener {

    private final AbstractNetSongListActivity activity;

    PlayingItemAnimationCallback(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing()) {
            activity.updateListHeight(activity.songAdapter);
        }
    }
}
