package com.zaltatro.playerHD.activity;

import android.view.View;

/** Cancel in the playlist name dialog: closes it unchanged. */
class PlaylistCancelClickListener implements View.OnClickListener {

    private final CreatePlaylistActivity activity;

    PlaylistCancelClickListener(CreatePlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
