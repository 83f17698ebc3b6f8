package com.zaltatro.common.player.kgplayer.effect;

import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;

/**
 * One sound effect the player can open, known by its effect type (the types of the effect list:
 * 1 3D, 2 bass, 3 vocal, 5 panorama, 9 HiFi live, 10 custom, ...). A preset type is a mode of the
 * viper effect of the core effect chain.
 */
public class SoundEffect extends KgEffect {

    public SoundEffect(int type) {
        super(type);
    }

    /** Turns the effect on in the given effect chain. */
    public void open(CoreEffectController controller) {
        controller.setV4aEnabled(true);
        controller.setV4aModeID(type);
    }

    /** Turns the effect off in the given effect chain. */
    public void close(CoreEffectController controller) {
        controller.setV4aEnabled(false);
    }
}
