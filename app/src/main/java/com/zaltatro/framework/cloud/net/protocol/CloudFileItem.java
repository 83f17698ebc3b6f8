package com.zaltatro.framework.cloud.net.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistMusic;

/** One song of a cloud playlist as the server lists it. */
public class CloudFileItem {
    private final KGSong song;

    public CloudFileItem(KGSong song) {
        this.song = song;
    }

    /** The song as an entry of the list, its statistics path set to source. */
    public PlaylistMusic toPlaylistMusic(String source) {
        return song.toPlaylistMusic(source);
    }

    /** The song itself. */
    public KGSong getSong() {
        return song;
    }
}
