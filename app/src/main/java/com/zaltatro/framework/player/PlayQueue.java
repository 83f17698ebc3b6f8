package com.zaltatro.framework.player;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The alarm playback service's queue of songs: the player queue with the array forms the service
 * uses. next() is the move after a song ended (repeat one stays), forceNext() the user's next.
 */
public class PlayQueue extends com.zaltatro.ultimatetv.framework.entity.PlayQueue<KGSong> {
    /** No play mode saved. */
    public static final int MODE_NONE = 0;

    /** Appends the songs; replace: they become the whole queue. */
    public void addAll(KGSong[] songs, boolean replace) {
        setQueue(Arrays.asList(songs), replace);
    }

    public void insert(int position, KGSong[] songs) {
        addAll(position, Arrays.asList(songs));
    }

    public void add(KGSong song) {
        setQueue(Collections.singletonList(song), false);
    }

    public KGSong getCurrentSong() {
        return getCurrentItem();
    }

    @Override
    public synchronized ArrayList<KGSong> getQueue() {
        return new ArrayList<>(getAll());
    }

    @Override
    public synchronized int next() {
        if (getPlayMode() == MODE_REPEAT_ONE && getCurrentIndex() >= 0) {
            return getCurrentIndex();
        }
        return super.next();
    }

    public synchronized int forceNext() {
        return super.next();
    }
}
