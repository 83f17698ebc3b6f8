package com.zaltatro.android.auto.event;

/**
 * Posted by the player while a song plays: type 1 is a progress tick, type 2 a song start
 * (progress back to 0).
 */
public class SongProgressEvent {

    public final int type;

    public SongProgressEvent(int type) {
        this.type = type;
    }
}
