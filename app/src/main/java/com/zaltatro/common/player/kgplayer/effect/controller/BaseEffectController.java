/*
 * Base of the per-player effect controllers: it holds the player that effects attach to, records
 * effects by track, and declares every effect switch a concrete controller must implement, from
 * the viper and WYF settings to volume, balance and the equalizer. The public bass, virtualizer
 * and equalizer entry points at the end turn user values into calls on those abstract setters, so
 * a subclass only implements the low-level setters.
 */
package com.zaltatro.common.player.kgplayer.effect.controller;

import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.kgplayer.effect.info.EffectInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Effect settings of one player: attaches effects to the player and declares the settings each
 * kind of player controller offers.
 */
public abstract class BaseEffectController implements EffectInfo {
    /**
     * Shared with subclasses; every effect added through this class goes to this player.
     */
    protected final KGPlayer player;
    // Per-track effects by track number (1-based).
    protected final Map<Integer, AudioEffect> trackEffects = new HashMap<>();

    public BaseEffectController(KGPlayer player) {
        this.player = player;
    }

    protected boolean addEffect(AudioEffect effect) {
        return player.addEffect(effect);
    }

    /**
     * The effect is stored under its track before the player is asked to add it, so the map holds
     * it whatever addEffect returns; a second effect for the same track replaces the entry.
     */
    protected boolean addTrackEffect(AudioEffect effect, int track) {
        trackEffects.put(track, effect);
        return player.addEffect(effect);
    }

    /** True when no band is boosted or cut. */
    protected boolean isFlatEQ(int[] bands) {
        // A null or empty curve counts as flat, as does any curve of only zeros such as {0,0,0};
        // {0,2,0} is not flat.
        if (bands != null) {
            for (int b : bands) {
                if (b != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public abstract void setV4aEnabled(boolean enable);

    public abstract boolean isV4aEnabled();

    public abstract void setV4aVpfIrs(String vpfPath, String irsPath, int vipMode);

    public abstract void setViper3DEnabled(boolean enable);

    public abstract boolean isViper3DEnabled();

    public abstract void setVirtualizerEnabled(boolean enable);

    public abstract boolean isVirtualizerEnabled();

    public abstract void setVipEnabled(boolean isEnable);

    public abstract boolean isVipEnabled();

    public abstract boolean loadVipKernelFromFile(String path);

    public abstract void setVolumeEffectVolume(float channelLeftVol, float channelRightVol);

    public abstract void set714ViperDecorateEffectEnable(boolean enable);

    public abstract boolean isViperDecorateEnabled();

    public abstract void setClearVoice(boolean enable);

    public abstract boolean isClearVoiceEnabled();

    public abstract void setDynamicBass(boolean enable);

    public abstract boolean isDynamicBassEnabled();

    public abstract void setVolumeBoost(int level);

    public abstract boolean isVolumeEffectEnabled();

    public abstract void setVolumeEffectEnable(boolean enable);

    public abstract void setWYFEffectEnable(boolean enable);

    public abstract boolean isWYFEffectEnabled();

    public abstract void setWYFEffectParam(float surroundVal, float volumeRatio, float maxVolumeGain);

    public abstract void setWYFEffectEnableV2(boolean enable);

    public abstract boolean isWYFEffectV2Enabled();

    public abstract void setWYFEffectParamV2(float surroundVal, float volumeRatio, float maxVolumeGain);

    public abstract void setVolumeBalance(int balance);

    public abstract void setEQ(int[] band);

    public abstract void set51ViperDecorateEffectEnable(boolean enable);

    /**
     * Receives the 0..100 bass level that setBassBoost passes through unchanged.
     */
    protected abstract void setBassBoostLevel(int level);

    /** Bass boost level 0..100 (the EQ page's bass value). */
    public void setBassBoost(int level, boolean fromUser) {
        setBassBoostLevel(level);
    }

    /** Surround (virtualizer) level; 0 turns the virtualizer off. */
    public void setVirtualizer(int level, boolean fromUser) {
        // Only on or off reaches the subclass: level 40 enables the virtualizer, and 0 or any
        // negative level disables it; the level itself is not passed on.
        setVirtualizerEnabled(level > 0);
    }

    /** The equalizer curve, one gain a band. */
    public void setEqualizerBands(int[] bands) {
        setEQ(bands);
    }
}
