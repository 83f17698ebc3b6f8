/*
 * Stand-in for the holder of the player's visual effect engine (see SongPlayEffectManagerImpl).
 */
package com.zaltatro.ultimate;

public final class PlayEffectManagerHolder {

    private static final ISongPlayEffectManager INSTANCE = new SongPlayEffectManagerImpl();

    private PlayEffectManagerHolder() {
    }

    public static ISongPlayEffectManager getInstance() {
        return INSTANCE;
    }
}
