package com.zaltatro.cloud.protocol;

import java.util.ArrayList;

/** Answer of the cloud playlist list request: status (144 = answered) and the lists. */
public class CloudPlaylistListResponse {
    private final int status;
    private final ArrayList playlists;

    public CloudPlaylistListResponse(int status, ArrayList playlists) {
        this.status = status;
        this.playlists = playlists;
    }

    public int getStatus() {
        return status;
    }

    /** The lists (CloudPlaylistItem), in the server's order. */
    public ArrayList getPlaylists() {
        return playlists;
    }
}
