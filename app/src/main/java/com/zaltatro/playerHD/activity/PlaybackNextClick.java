package com.zaltatro.playerHD.activity;

import android.view.View;

/** The play page's next button (the next song starts after a short delay, so quick taps skip once). */
class PlaybackNextClick implements View.OnClickListener {

    private final MediaActivity activity;

    PlaybackNextClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playNextDelayed();
    }
}
