package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** The play animation of a tapped cloud list row ended: that row is marked as tapped. */
class ClickedItemAnimationListener implements Animation.AnimationListener {

    private final CloudMusicListActivity activity;
    private final int position;

    ClickedItemAnimationListener(CloudMusicListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.songAdapter.setClickedPosition(position);
        activity.songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
