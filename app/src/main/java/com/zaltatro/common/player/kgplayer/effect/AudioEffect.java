package com.zaltatro.common.player.kgplayer.effect;

/** A sound effect of the player, known by its effect type. */
public abstract class AudioEffect {
    protected final int type;

    protected AudioEffect(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
