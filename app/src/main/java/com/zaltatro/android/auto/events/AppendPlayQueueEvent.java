package com.zaltatro.android.auto.events;

import com.zaltatro.ultimatetv.entity.Song;

import java.util.List;

/** A further page of the list being played was loaded: its songs go to the end of the queue. */
public class AppendPlayQueueEvent {

    public final List<Song> data;
    public final int page;
    public final int total;

    public AppendPlayQueueEvent(List<Song> data, int page, int total) {
        this.data = data;
        this.page = page;
        this.total = total;
    }
}
