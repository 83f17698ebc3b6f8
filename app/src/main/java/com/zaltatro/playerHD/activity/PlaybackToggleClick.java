/*
 * Forwards every tap to MediaActivity.togglePlayback, ignoring which view was tapped.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The play page's play/pause button. */
class PlaybackToggleClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlaybackToggleClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}
