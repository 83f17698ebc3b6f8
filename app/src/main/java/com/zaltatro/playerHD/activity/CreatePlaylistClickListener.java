package com.zaltatro.playerHD.activity;

import android.view.View;

/** OK in the new-playlist dialog: the playlist is made. */
class CreatePlaylistClickListener implements View.OnClickListener {

    private final DialogCreatePlaylistAndAddActivity activity;

    CreatePlaylistClickListener(DialogCreatePlaylistAndAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createPlaylist();
    }
}
