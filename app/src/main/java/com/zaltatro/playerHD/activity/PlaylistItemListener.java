/*
 * Maps a menu choice on a playlist row to the activity's showSongMenu, reading that row's Playlist
 * from the activity's adapter7 by position.
 */
package com.zaltatro.playerHD.activity;

import android.view.MenuItem;
import android.view.View;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;

/** A playlist row's menu: "delete list" asks to delete that playlist. */
class PlaylistItemListener implements ContextMenuCallback {

    private final LocalPlaylistActivity activity;

    PlaylistItemListener(LocalPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item, int position, View view) {
        // Any other menu item is ignored.
        if (item.getItemId() == R.id.pop_menu_delete_list) {
            // The position indexes adapter7, and the cast needs that adapter's items to be
            // Playlist objects.
            Playlist playlist = (Playlist) activity.adapter7.getItem(position);
            // Hands the row position on together with the playlist's id and name.
            activity.showSongMenu(position, playlist.getId(), playlist.getName());
        }
    }
}
