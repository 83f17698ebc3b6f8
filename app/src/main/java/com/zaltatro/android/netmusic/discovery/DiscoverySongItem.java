package com.zaltatro.android.netmusic.discovery;

import com.zaltatro.android.common.entity.KGSong;

/** A song row of the discovery (recommendation) list. */
public class DiscoverySongItem {

    private final KGSong song;

    public DiscoverySongItem(KGSong song) {
        this.song = song;
    }

    public KGSong getSong() {
        return song;
    }
}
