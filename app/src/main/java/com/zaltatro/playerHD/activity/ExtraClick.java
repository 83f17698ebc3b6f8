package com.zaltatro.playerHD.activity;

import android.view.View;

/** The play page's "add to" extra button: the popup of the local playlists opens beside it. */
class ExtraClick implements View.OnClickListener {

    private final MediaActivity activity;

    ExtraClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.listPopup != null) {
            activity.listPopup.showAt(v);
        }
    }
}
