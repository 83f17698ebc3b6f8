/*
 * Forwards every tap to MediaActivity.togglePlayback, the same call the play page's toggle button
 * makes, so both buttons act alike.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's play/pause button. */
class PlayingBarToggleClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlayingBarToggleClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}
