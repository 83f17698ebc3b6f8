package com.zaltatro.playerHD.activity;

import android.view.View;

/** "Add songs" in a playlist: local songs are picked to add to it. */
class ImportLocalListener implements View.OnClickListener {

    private final AudioListActivity activity;

    ImportLocalListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addAudioToPlaylist();
    }
}
