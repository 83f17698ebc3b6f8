package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

import com.zaltatro.playerHD.R;

/** The local playlists changed: the title's count and the list height follow. */
class PlaylistObserver extends DataSetObserver {

    private final LocalPlaylistActivity activity;
    // fitting the list notifies the adapter's observers again: that nested notice is not acted on
    private boolean fitting;

    PlaylistObserver(LocalPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.setTitleText(activity.getString(R.string.title_local_playlist, activity.adapter7.getCount()));
        if (!fitting) {
            fitting = true;
            activity.updateListHeight(activity.adapter7);
            fitting = false;
        }
    }
}
