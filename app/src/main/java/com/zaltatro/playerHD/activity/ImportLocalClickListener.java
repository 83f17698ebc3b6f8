package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

/** The cloud list's add button: local songs are picked to add (not while a sync runs). */
class ImportLocalClickListener implements View.OnClickListener {

    private final CloudMusicListActivity activity;

    ImportLocalClickListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CloudSyncPrefs.specialLoaded) {
            activity.showMessageRes(R.string.cloud_music_updating);
        } else {
            activity.openAddToPlaylist();
        }
    }
}
