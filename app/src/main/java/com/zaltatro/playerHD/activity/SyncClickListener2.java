package com.zaltatro.playerHD.activity;

import android.view.View;

/** The sync button of the cloud playlist list: the lists are synced with the server now. */
class SyncClickListener2 implements View.OnClickListener {

    private final CloudMusicPlaylistListActivity activity;

    SyncClickListener2(CloudMusicPlaylistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startManualRefresh();
    }
}
