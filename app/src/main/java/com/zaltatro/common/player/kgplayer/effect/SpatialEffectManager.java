package com.zaltatro.common.player.kgplayer.effect;

import android.text.TextUtils;

import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which sound effect of a song player is open (one at a time, -1 = none) and applies it to
 * the player's core effect chain. A hi-res song's player closes the chosen effect and restores it
 * for the next normal-quality song (closeEffect/restoreEffect); disable()/enable(), which it calls
 * for every song, leave the chosen effect on the chain.
 */
public class SpatialEffectManager {
    private static final String TAG = "SpatialEffectManager";
    /** Preset effect types built into the viper effect (types of the sound effect list). */
    private static final int[] PRESET_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 12};
    /** Extra data of a file played in viper v2 mode (quality 7 without multi-channel output). */
    private static final String VIPER_V2 = "v2";

    private final NewSongPlayerManager player;
    private final Map<Integer, SoundEffect> effects = new HashMap<>();
    private int currentEffect = -1;

    public SpatialEffectManager(NewSongPlayerManager player) {
        this.player = player;
        for (int type : PRESET_TYPES) {
            effects.put(type, type == PanoramaEffect.TYPE ? new PanoramaEffect() : new SoundEffect(type));
        }
    }

    private CoreEffectController controller() {
        Object c = player.getEffectController();
        return c instanceof CoreEffectController ? (CoreEffectController) c : null;
    }

    /** Registers (or replaces) the effect of a type, e.g. the custom effect under 10. */
    public synchronized void setEffect(int type, SoundEffect effect) {
        SoundEffect old = effects.put(type, effect);
        // A replaced effect that is open is reopened with its new settings.
        if (type == currentEffect) {
            CoreEffectController c = controller();
            if (c != null) {
                if (old != null) {
                    old.close(c);
                }
                effect.open(c);
            }
        }
    }

    public synchronized boolean isSupported(int type) {
        return effects.containsKey(type);
    }

    /** Opens the effect of the type (closing the open one). 0 = opened, 8 = unknown type, -1 = no effect chain. */
    public synchronized int openSoundEffect(int type) {
        SoundEffect effect = effects.get(type);
        if (effect == null) {
            return 8;
        }
        CoreEffectController c = controller();
        if (c == null) {
            return -1;
        }
        if (currentEffect != -1 && currentEffect != type) {
            SoundEffect open = effects.get(currentEffect);
            if (open != null) {
                open.close(c);
            }
        }
        currentEffect = type;
        effect.open(c);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "openSoundEffect type=" + type);
        }
        return 0;
    }

    public synchronized void closeEffect(int type) {
        if (type != currentEffect) {
            return;
        }
        SoundEffect effect = effects.get(type);
        CoreEffectController c = controller();
        if (effect != null && c != null) {
            effect.close(c);
        }
        currentEffect = -1;
    }

    /** Opens again an effect closed earlier (the one kept while a hi-res song played). */
    public void restoreEffect(int type) {
        openSoundEffect(type);
    }

    public synchronized int getCurrentEffect() {
        return currentEffect;
    }

    public synchronized SoundEffect getCurEffect() {
        return currentEffect == -1 ? null : effects.get(currentEffect);
    }

    public synchronized int getCurEffectMode() {
        return currentEffect;
    }

    /** The engine has no spatial output apart from the chosen effect: the chosen effect stays on the chain. */
    public void disable() {
    }

    /** See disable(): the chosen effect is on the chain already. */
    public void enable() {
    }

    /** True while the current song plays in viper v2 mode (its effect is then the player's own). */
    public boolean isInViperV2SoundEffectMode() {
        KGMusicWrapper wrapper = player.getCurrentMusic();
        KGFile file = wrapper == null ? null : wrapper.getKgFile();
        return file != null && TextUtils.equals(VIPER_V2, file.getExtraData());
    }
}
