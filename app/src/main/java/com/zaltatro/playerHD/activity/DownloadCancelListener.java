package com.zaltatro.playerHD.activity;

import android.view.View;

/** "Cancel" on the lyric list: leaves the lyric as it is and closes the screen. */
class DownloadCancelListener implements View.OnClickListener {

    private final LyricMoreOptionActivity activity;

    DownloadCancelListener(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
