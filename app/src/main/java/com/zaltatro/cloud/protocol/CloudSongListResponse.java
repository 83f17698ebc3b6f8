package com.zaltatro.cloud.protocol;

import java.util.ArrayList;

/** Answer of the cloud song list request: status (144 = answered), the list's version and songs. */
public class CloudSongListResponse {
    private final int status;
    private final int version;
    private final ArrayList songs;

    public CloudSongListResponse(int status, int version, ArrayList songs) {
        this.status = status;
        this.version = version;
        this.songs = songs;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    /** The songs (CloudSongItem), in list order. */
    public ArrayList getSongs() {
        return songs;
    }

    /** Same as getSongs. */
    public ArrayList getSongList() {
        return songs;
    }
}
