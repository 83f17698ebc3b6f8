/*
 * Holds the dialog it was made for and finishes it on every click, with no other state or check.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** Cancel in the new-playlist dialog: it closes. */
class CreatePlaylistCancelListener implements View.OnClickListener {

    private final DialogCreatePlaylistAndAddActivity activity;

    CreatePlaylistCancelListener(DialogCreatePlaylistAndAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
