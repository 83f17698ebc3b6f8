package com.zaltatro.android.auto.events;

/** A lyric line was tapped to seek; seekToTime is the position in milliseconds. */
public class PlayerLyricSeekClickEvent {

    private final long seekToTime;

    public PlayerLyricSeekClickEvent(long seekToTime) {
        this.seekToTime = seekToTime;
    }

    public long getSeekToTime() {
        return seekToTime;
    }
}
