package com.zaltatro.android.auto.events;

import com.zaltatro.ultimatetv.entity.Song;

import java.util.List;

/** Ends a pull-to-refresh of the queue view: the songs appended, or null when there are no more. */
public class PullToRefreshPlayQueueEvent {

    public final List<Song> data;

    public PullToRefreshPlayQueueEvent(List<Song> data) {
        this.data = data;
    }
}
