package com.zaltatro.playerHD.activity;

import android.view.View;

/** The full-screen singer picture tapped: the song's menu panel shows or hides. */
class FullAvatarClick implements View.OnClickListener {

    private final MediaActivity activity;

    FullAvatarClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMenuPanel();
    }
}
