package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.zaltatro.android.common.entity.Playlist;

/**
 * A playlist picked in the add-to dialog: the "new playlist" entry (id -1) opens the create
 * dialog of its group (0 local, 1 cloud); any other list gets the songs (work handler message 1
 * local, 2 cloud, obj = the playlist).
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {

    private final DialogAddToActivity activity;

    ChildClickListener(DialogAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Playlist playlist = (Playlist) activity.musicAdapter.getChild(groupPosition, childPosition);
        if (playlist.getId() == -1) {
            if (groupPosition == 0) {
                activity.startLocalPlaylistCreate();
            } else {
                activity.startCloudPlaylistCreate();
            }
        } else {
            activity.syncHelper.obtainMessage(groupPosition == 0 ? 1 : 2, playlist).sendToTarget();
        }
        return true;
    }
}
