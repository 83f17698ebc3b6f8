package com.zaltatro.common.eq;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.eq.soundeffect.MultiTrackSoundEffect;
import com.zaltatro.common.eq.soundeffect.SoundEffect;
import com.zaltatro.common.eq.soundeffect.Stereo3DSoundEffect;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * Which sound effect belongs to a song: the master switch of the effects (kept in its own
 * preferences), the multi-track effect when it is switched on and the song has tracks, else the
 * selected built-in Viper effect. Closing an effect switches it off in the settings.
 */
public class SoundEffectRegistry {
    private static final String PREFS = "sound_effect_registry";
    private static final String KEY_OPEN = "open";

    private static final SoundEffectRegistry INSTANCE = new SoundEffectRegistry(false);

    private final boolean recovery;
    private SharedPreferences prefs;
    private volatile boolean open = true;
    private SoundEffectRegistry recoveryHub;

    public static SoundEffectRegistry getInstance() {
        return INSTANCE;
    }

    private SoundEffectRegistry(boolean recovery) {
        this.recovery = recovery;
    }

    /** Keeps the registry's state in the context's preferences. */
    public void attach(Context context) {
        if (context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    /** Reads the master switch. */
    public void init() {
        if (prefs != null) {
            open = prefs.getBoolean(KEY_OPEN, true);
        }
    }

    public void setOpen(boolean enable) {
        open = enable;
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_OPEN, enable).apply();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Checks for effects restored at start: the master switch is not asked again. */
    public synchronized SoundEffectRegistry getRecoveryHub() {
        if (recoveryHub == null) {
            recoveryHub = new SoundEffectRegistry(true);
        }
        return recoveryHub;
    }

    public boolean canEnable(SoundEffect effect) {
        if (effect == null || (!recovery && !open)) {
            return false;
        }
        return effect.canUse() && effect.canEnable() == SoundEffect.ENABLE_CAN;
    }

    /** The effect for the song (null music = the playing one), or null when none is on. */
    public SoundEffect getEffectForMusic(KGMusicWrapper music) {
        if (!open) {
            return null;
        }
        PreferenceStore store = PreferenceStore.getInstance();
        if (store.isViperMultitrackOpen() && (music == null || MultiTrackUtils.isCanPlayMultiTrack(music))) {
            return new MultiTrackSoundEffect();
        }
        if (store.isViperEqOpen() && store.getViperEqSelect() == 0) {
            return Stereo3DSoundEffect.createDefault();
        }
        return null;
    }

    /** The effect the registry gives the playing song has this id and type. */
    public boolean hasEffect(String eqId, int type) {
        SoundEffect effect = getEffectForMusic(null);
        return effect != null && eqId.equals(effect.getEqId()) && effect.getEqType() == type;
    }

    /** The user closed the effect: it is switched off in the settings. */
    public void markClosed(SoundEffect effect) {
        if (effect != null) {
            effect.getSoundEffect().close();
        }
    }
}
