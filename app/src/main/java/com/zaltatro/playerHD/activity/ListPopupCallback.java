package com.zaltatro.playerHD.activity;

import android.os.RemoteException;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.widget.ListPopup;

/** A playlist picked in the list popup: the playing song is added to it. */
class ListPopupCallback implements ListPopup.Callback {

    private final MediaActivity activity;

    ListPopupCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        if (activity.playbackService == null || playlist == null) {
            return;
        }
        try {
            activity.addToPlaylist((int) activity.playbackService.getAudioId(), playlist.getId(),
                    activity.playbackService.isOnlinePlay());
        } catch (RemoteException e) {
            // the service went away: nothing to add
        }
    }
}
