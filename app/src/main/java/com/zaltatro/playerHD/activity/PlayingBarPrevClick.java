/*
 * Forwards every tap to MediaActivity.playPreviousDelayed; the listener holds only the activity
 * and ignores the tapped view.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's previous button. */
class PlayingBarPrevClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlayingBarPrevClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playPreviousDelayed();
    }
}
