package com.zaltatro.playerHD.activity;

import android.view.animation.Animation;

import com.zaltatro.android.common.entity.KGSong;

/** The play animation of a tapped song ended: its row is redrawn as the playing one. */
class PlaySongCallback implements Animation.AnimationListener {

    private final AudioListActivity activity;

    PlaySongCallback(AudioListActivity activity, KGSong[] songs, int position) {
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
