package com.zaltatro.playerHD.activity;

import android.view.View;

/** Cancel in the lyric text size dialog: closes it without a change. */
class TextSizeCancelListener implements View.OnClickListener {

    private final LyricTextSizeActivity activity;

    TextSizeCancelListener(LyricTextSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
