package com.zaltatro.cloud.protocol;

import com.zaltatro.android.common.entity.Playlist;

/** One of the user's cloud playlists as the server lists it. */
public class CloudPlaylistItem {
    private final Playlist playlist;

    public CloudPlaylistItem(Playlist playlist) {
        this.playlist = playlist;
    }

    /** The list with its server id (list id), name, version, type and place (weight). */
    public Playlist getPlaylist() {
        return playlist;
    }
}
