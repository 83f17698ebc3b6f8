package com.zaltatro.playerHD.activity;

import android.view.View;

/** The lyric panel's search button: the lyric search dialog (10) opens. */
class LyricSearchClick implements View.OnClickListener {

    private static final int DIALOG_SEARCH_LYRIC = 10;

    private final MediaActivity activity;

    LyricSearchClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(DIALOG_SEARCH_LYRIC);
    }
}
