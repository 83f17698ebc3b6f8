package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

import com.zaltatro.playerHD.R;

/** The local playlists changed: the title's count and the list height follow. */
class PlaylistObserver extends DataSetObserver {

    private final LocalPlaylistActivity activity;

    PlaylistObserver(LocalPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.setTitleText(activity.getString(R.string.title_local_playlist, activity.adapter7.getCount()));
        activity.updateListHeight(activity.adapter7);
    }
}
