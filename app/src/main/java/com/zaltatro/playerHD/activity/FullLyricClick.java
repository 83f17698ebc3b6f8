package com.zaltatro.playerHD.activity;

import android.view.View;

/** A tap on the lyric shows or hides the lyric panel (it hides by itself 5 s later). */
class FullLyricClick implements View.OnClickListener {

    private final MediaActivity activity;

    FullLyricClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleLyricPanel();
    }
}
