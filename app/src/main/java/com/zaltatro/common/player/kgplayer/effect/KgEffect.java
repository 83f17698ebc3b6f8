package com.zaltatro.common.player.kgplayer.effect;

/** The sound effect as the song player SDK hands it out (IUltimateSongPlayer.getCurEffect). */
public abstract class KgEffect extends AudioEffect {
    protected KgEffect(int type) {
        super(type);
    }
}
