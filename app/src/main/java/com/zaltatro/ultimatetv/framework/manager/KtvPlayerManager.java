package com.zaltatro.ultimatetv.framework.manager;

import com.zaltatro.common.player.manager.BasePlayerManager;

/**
 * The KTV player's accompaniment player when nothing is recorded: plays one accompaniment file,
 * with a tone shift and a choice of player type.
 */
public class KtvPlayerManager extends BasePlayerManager {

    public KtvPlayerManager() {
        super(0);
    }

    @Override
    protected String getThreadName() {
        return "KtvPlayerManager";
    }

    /** Loads the accompaniment file; it starts once prepared while play-when-ready holds. */
    public void play(String path) {
        setDataSource(path);
        prepareAsync();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        super.setPlayWhenReady(playWhenReady);
    }

    /** Tone shift of the accompaniment in semitones (0 = original). */
    public void setTone(int value) {
        setEffectParam("tone", value);
    }

    /** Rebuilds the player with this engine type. */
    public void setPlayerType(int playerType) {
        initPlayer(playerType);
    }
}
