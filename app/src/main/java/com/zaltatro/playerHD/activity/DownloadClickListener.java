package com.zaltatro.playerHD.activity;

import android.view.View;

/** The cloud list's "download all": asks to download the songs not on this device yet. */
class DownloadClickListener implements View.OnClickListener {

    private final CloudMusicListActivity activity;

    DownloadClickListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDownloadAll();
    }
}
