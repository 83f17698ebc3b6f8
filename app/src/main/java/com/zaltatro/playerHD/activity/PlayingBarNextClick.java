/*
 * Forwards every tap to MediaActivity.playNextDelayed; the listener holds only the activity and
 * ignores the tapped view.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's next button. */
class PlayingBarNextClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlayingBarNextClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playNextDelayed();
    }
}
