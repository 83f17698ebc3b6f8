/*
 * Runs when the flash on a tapped row of a net song list ends. It then records that position as
 * the adapter's clicked row and redraws the list through updateListHeight, so the flash plays
 * before the row changes.
 */
package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

/** After the clicked row's flash, marks it as the clicked row of the net song list. */
class PlayItemAnimationCallback implements Animation.AnimationListener {

    private final AbstractNetSongListActivity activity;
    private final int position;

    PlayItemAnimationCallback(AbstractNetSongListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation can end after the page has started closing; the adapter is then left
        // untouched.
        if (activity.isFinishing()) {
            return;
        }
        activity.songAdapter.setClickedPosition(position);
        activity.updateListHeight(activity.songAdapter);
    }
}
