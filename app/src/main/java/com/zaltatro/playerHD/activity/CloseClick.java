package com.zaltatro.playerHD.activity;

import android.view.View;

/** The play page's close button: back to the content page. */
class CloseClick implements View.OnClickListener {

    private final MediaActivity activity;

    CloseClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showContentPage();
    }
}
