/*
 * Handles a menu choice on a cloud playlist row: the row's position and playlist name are stored
 * on the screen first, then only the delete item acts, showing an updating message while
 * CloudSyncPrefs.specialLoaded is set, otherwise opening confirm dialog 2.
 */
package com.zaltatro.playerHD.activity;

import android.view.MenuItem;
import android.view.View;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

/** A cloud playlist row's menu: "delete list" asks to confirm (dialog 2), not while a sync runs. */
class AdapterActionListener implements ContextMenuCallback {

    private final CloudMusicPlaylistListActivity activity;

    AdapterActionListener(CloudMusicPlaylistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item, int position, View view) {
        // Stored before the item check, so dialog 2 reads this row's position and name.
        activity.selectedPosition = position;
        activity.playlistName = ((Playlist) activity.playlistAdapter.getItem(position)).getName();
        if (item.getItemId() == R.id.pop_menu_delete_list) {
            if (CloudSyncPrefs.specialLoaded) {
                activity.showMessageRes(R.string.cloud_music_updating);
            } else {
                activity.showDialog(2);
            }
        }
    }
}
