package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** The play animation of the history's current song ended: its row's mark is redrawn. */
class HistoryClickAnimationListener implements Animation.AnimationListener {

    private final HistoryListActivity activity;

    HistoryClickAnimationListener(HistoryListActivity activity) {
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
