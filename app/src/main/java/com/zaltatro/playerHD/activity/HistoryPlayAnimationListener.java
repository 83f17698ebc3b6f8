package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** The play animation of a history row ended: the started song's row is marked as tapped. */
class HistoryPlayAnimationListener implements Animation.AnimationListener {

    private final HistoryListActivity activity;
    private final int songPosition;

    HistoryPlayAnimationListener(HistoryListActivity activity, int songPosition, int rowPosition) {
        this.activity = activity;
        this.songPosition = songPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.songAdapter.setClickedPosition(songPosition);
        activity.songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
