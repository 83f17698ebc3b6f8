package com.zaltatro.playerHD.activity;

import android.view.View;

/** The cloud list's sync button: the list is synced with the server now. */
class SyncClickListener implements View.OnClickListener {

    private final CloudMusicListActivity activity;

    SyncClickListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.syncCloudMusic();
    }
}
