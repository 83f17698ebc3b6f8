package com.zaltatro.android.auto.events;

/** The lyric size setting changed; size is the new lyric text size in pixels. */
public class PlayerLyricSizeEvent {

    private final int size;

    public PlayerLyricSizeEvent(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
