package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** The play animation of the cloud list's current song ended: its row's mark is redrawn. */
class PlayingItemAnimationListener implements Animation.AnimationListener {

    private final CloudMusicListActivity activity;

    PlayingItemAnimationListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
