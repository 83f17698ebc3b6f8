package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * A queue row's menu: delete takes the song out of the queue (delete dialog type 4), info shows
 * the song's details, anything else plays the row.
 */
class QueueMenuCallback implements com.zaltatro.playerHD.adapter.ContextMenuCallback {

    private final MediaActivity activity;

    QueueMenuCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item, int position, View view) {
        KGSong song = activity.playlistAdapter == null ? null : activity.playlistAdapter.getSong(position);
        if (song == null) {
            return;
        }
        int id = item.getItemId();
        if (id == R.id.pop_delete_audio || id == R.id.pop_rightmenu_delete) {
            Intent intent = new Intent();
            intent.putExtra("playlist", (long) song.getPlaylistId());
            AppSettings.deleteSong(activity, song, 4, intent);
        } else if (id == R.id.pop_audio_info || id == R.id.pop_rightmenu_info) {
            AppSettings.showSongInfo(activity, song);
        } else if (activity.playbackService != null) {
            try {
                activity.playbackService.playAt(position);
            } catch (android.os.RemoteException e) {
                // the service went away: nothing plays
            }
        }
    }
}
