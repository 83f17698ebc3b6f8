// Stand-in for the native audio player (audioplayer engine) that audio plugins attach to by its
// native id. The stand-in has no native player: each instance only carries a distinct id.
package com.zaltatro.common.player.audioplayer;

import java.util.concurrent.atomic.AtomicLong;

public class AudioPlayer {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long id = NEXT_ID.incrementAndGet();

    /** The native player's id. */
    public long cplayerid() {
        return id;
    }
}
