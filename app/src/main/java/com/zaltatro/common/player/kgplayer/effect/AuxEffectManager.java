package com.zaltatro.common.player.kgplayer.effect;

import android.content.Context;

import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;

/**
 * The stand-by effect of a song player for quality 7 on stereo output: the atmos surround over
 * the stereo file (viper v2 mode), switched on and off apart from the chosen sound effect.
 */
public class AuxEffectManager {
    private final NewSongPlayerManager player;
    private int effectMode;
    private boolean enabled;

    public AuxEffectManager(NewSongPlayerManager player) {
        this.player = player;
    }

    private CoreEffectController controller() {
        Object c = player.getEffectController();
        return c instanceof CoreEffectController ? (CoreEffectController) c : null;
    }

    /** Takes the effect level to use when enabled. */
    public void prepare(int mode, Context context) {
        effectMode = mode;
    }

    public void enable() {
        CoreEffectController c = controller();
        if (c != null) {
            c.setAtomsSurroundEnable(effectMode != 0);
        }
        enabled = true;
    }

    public void disable() {
        CoreEffectController c = controller();
        if (enabled && c != null) {
            c.setAtomsSurroundEnable(false);
        }
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
