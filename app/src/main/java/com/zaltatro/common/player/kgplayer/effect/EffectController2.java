package com.zaltatro.common.player.kgplayer.effect;

/** A second effect control with one value (the headphone effect's output mode). */
public interface EffectController2 {
    void setValue(int value);

    int getValue();
}
