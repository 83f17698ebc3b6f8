package com.zaltatro.common.eq;

import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;

import java.lang.ref.WeakReference;

/**
 * Shared holder of the song player the equalizer works on, and of its volume level (the raw
 * level, before the player's volume factor).
 */
public class EqManager {
    private static final EqManager INSTANCE = new EqManager();

    private WeakReference<NewSongPlayerManager> player = new WeakReference<>(null);
    private volatile float volume = 1.0f;

    public static EqManager getInstance() {
        return INSTANCE;
    }

    public void register(NewSongPlayerManager playerManager) {
        player = new WeakReference<>(playerManager);
    }

    public void setVolume(float value) {
        volume = value;
    }
}
