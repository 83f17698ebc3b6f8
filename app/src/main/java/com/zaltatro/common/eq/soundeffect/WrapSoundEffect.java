/*
 * Carries three open-time flags beside a sound effect and forwards every other call to it
 * unchanged, so the player reads the flags while the wrapped effect does the work. getSoundEffect
 * hands back the wrapped effect. forceOpen and byRecover are fixed at construction and stay false
 * with the one-argument constructor; passive is set afterwards.
 */
package com.zaltatro.common.eq.soundeffect;

import com.zaltatro.common.player.manager.SoundEffectArgs;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;

import org.json.JSONObject;

/**
 * A sound effect handed to the effect player with how it is opened: forced, restored at start
 * (byRecover) or closed without a user's action (passive). Everything else goes to the wrapped
 * effect.
 */
public class WrapSoundEffect extends SoundEffect {
    /**
     * Must be non-null: every forwarding method calls into it, so a null here throws
     * NullPointerException on the first call.
     */
    private final SoundEffect soundEffect;
    private boolean forceOpen;
    private boolean byRecover;
    private boolean passive;

    public WrapSoundEffect(SoundEffect soundEffect) {
        this.soundEffect = soundEffect;
    }

    public WrapSoundEffect(SoundEffect soundEffect, boolean forceOpen, boolean byRecover) {
        this.soundEffect = soundEffect;
        this.forceOpen = forceOpen;
        this.byRecover = byRecover;
    }

    @Override
    public SoundEffect getSoundEffect() {
        return soundEffect;
    }

    public boolean isForceOpen() {
        return forceOpen;
    }

    public boolean isByRecover() {
        return byRecover;
    }

    public boolean isPassive() {
        return passive;
    }

    /**
     * Returns this so it can be chained after the constructor, e.g. new
     * WrapSoundEffect(effect).setPassive(true).
     */
    public WrapSoundEffect setPassive(boolean passive) {
        this.passive = passive;
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return soundEffect.toJSON();
    }

    @Override
    public boolean isSupportLimitUse() {
        return soundEffect.isSupportLimitUse();
    }

    @Override
    public boolean canUse() {
        return soundEffect.canUse();
    }

    @Override
    public int canEnable() {
        return soundEffect.canEnable();
    }

    @Override
    public int canEnable(KGMusicWrapper musicWrapper) {
        return soundEffect.canEnable(musicWrapper);
    }

    @Override
    public void open() {
        soundEffect.open();
    }

    @Override
    public void close() {
        soundEffect.close();
    }

    @Override
    public String getEqId() {
        return soundEffect.getEqId();
    }

    @Override
    public int getEqType() {
        return soundEffect.getEqType();
    }

    @Override
    public String getEqData() {
        return soundEffect.getEqData();
    }

    @Override
    public SoundEffectArgs getSoundEffectArgs() {
        return soundEffect.getSoundEffectArgs();
    }

    @Override
    public void synConfigToLocal(boolean triggerByUser) {
        // The flag is forwarded unchanged and the wrapped effect decides its meaning;
        // ViperSoundEffect takes it as whether the Viper effects are on.
        soundEffect.synConfigToLocal(triggerByUser);
    }

    @Override
    public void doWhenApply(boolean triggerByUser) {
        soundEffect.doWhenApply(triggerByUser);
    }
}
