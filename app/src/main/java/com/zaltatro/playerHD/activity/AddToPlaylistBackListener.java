package com.zaltatro.playerHD.activity;

import android.view.View;

/** Back in the add-songs screen's title: it closes without adding. */
class AddToPlaylistBackListener implements View.OnClickListener {

    private final AddToPlaylistActivity activity;

    AddToPlaylistBackListener(AddToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
