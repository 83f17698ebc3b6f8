package com.zaltatro.android.auto.events;

/**
 * A song finished downloading; pages that list downloads reload.
 */
public class MusicDownloadEvent {
    private final String songId;

    public MusicDownloadEvent(String songId) {
        this.songId = songId;
    }

    public String getSongId() {
        return songId;
    }
}
