package com.zaltatro.cloud.protocol;

import com.zaltatro.android.common.entity.KGSong;

/** One song of a cloud playlist as the server lists it. */
public class CloudSongItem {
    private final KGSong song;

    public CloudSongItem(KGSong song) {
        this.song = song;
    }

    public KGSong toKGSong() {
        return song;
    }
}
