/*
 * Applies the software player's effect settings through the platform audio effects on its audio
 * session. Each setter that changes the sound first calls attach, which creates an equalizer, bass
 * boost, virtualizer and loudness enhancer for the current session and releases the old ones when
 * the session id changes. The viper, clear-voice, dynamic-bass and WYF setters only store flags
 * for their getters. Balance and channel volume go straight to the player's volume rate.
 */
package com.zaltatro.common.player.kgplayer.effect.controller;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;

import com.zaltatro.common.player.kgplayer.SoftwarePlayer;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * Effects of the software player, on android.media.audiofx over its audio session: equalizer,
 * bass boost, virtualizer and loudness (volume boost). The viper effects exist only in the core
 * effect engine: here their settings are kept so they read back, with no sound change.
 */
public class SoftEffectController extends BaseEffectController {
    private static final String TAG = "SoftEffectController";

    private final SoftwarePlayer softwarePlayer;
    /**
     * Starts at -1, so the first attach builds the effects unless the player reports that same id.
     */
    private int sessionId = -1;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private LoudnessEnhancer loudness;

    private boolean v4aEnabled;
    private boolean viper3DEnabled;
    private boolean virtualizerEnabled;
    private boolean vipEnabled;
    private boolean viperDecorateEnabled;
    private boolean clearVoiceEnabled;
    private boolean dynamicBassEnabled;
    private boolean volumeEffectEnabled;
    private boolean wyfEnabled;
    private boolean wyfV2Enabled;
    private int volumeBoost;

    public SoftEffectController(SoftwarePlayer player) {
        super(player);
        this.softwarePlayer = player;
    }

    /** The audiofx effects follow the player's audio session (a new one after each reset). */
    private void attach() {
        int session = softwarePlayer.getAudioSessionId();
        if (session == sessionId) {
            return;
        }
        releaseEffects();
        // The id is stored before the effects are built, so if a constructor throws, the effects
        // built before it stay and the rest remain null until the session changes; each setter
        // then skips a missing effect.
        sessionId = session;
        try {
            equalizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            virtualizer = new Virtualizer(0, session);
            loudness = new LoudnessEnhancer(session);
        } catch (RuntimeException e) {
            KGLog.w(TAG, "audio effects not available: " + e);
        }
    }

    private void releaseEffects() {
        AudioEffect[] all = {equalizer, bassBoost, virtualizer, loudness};
        for (AudioEffect effect : all) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        loudness = null;
    }

    @Override
    public void setEQ(int[] band) {
        attach();
        if (equalizer == null || band == null) {
            return;
        }
        short bands = equalizer.getNumberOfBands();
        short[] range = equalizer.getBandLevelRange();
        // The curve's gains are in dB (about -12..12); the device bands get millibels, spread
        // over the curve's points.
        for (short i = 0; i < bands; i++) {
            // Each device band takes the curve point at the same relative position: a 10-point
            // curve on 5 device bands uses points 0, 2, 4, 6 and 8, and a 3-point curve on 5 bands
            // uses 0, 0, 1, 1 and 2. An empty curve gives 0 to every band.
            int src = band.length == 0 ? 0 : band[Math.min(band.length - 1, i * band.length / bands)];
            // Multiplying dB by 100 gives millibels, clamped to the device range: 3 dB becomes
            // 300, and with a range of -1500..1500 a value of 20 dB is cut to 1500.
            int level = Math.max(range[0], Math.min(range[1], src * 100));
            equalizer.setBandLevel(i, (short) level);
        }
        equalizer.setEnabled(!isFlatEQ(band));
    }

    @Override
    protected void setBassBoostLevel(int level) {
        attach();
        if (bassBoost != null) {
            // level 0..100 -> strength 0..1000
            bassBoost.setStrength((short) Math.max(0, Math.min(1000, level * 10)));
            // Out-of-range levels are clamped: -5 gives strength 0 and 150 gives 1000. The effect
            // is on only for a level above 0.
            bassBoost.setEnabled(level > 0);
        }
    }

    @Override
    public void setVirtualizerEnabled(boolean enable) {
        // The flag is stored before attaching, so isVirtualizerEnabled reads the request back even
        // when no virtualizer could be created.
        virtualizerEnabled = enable;
        attach();
        if (virtualizer != null) {
            virtualizer.setEnabled(enable);
        }
    }

    @Override
    public boolean isVirtualizerEnabled() {
        return virtualizerEnabled;
    }

    @Override
    public void setVolumeBoost(int level) {
        volumeBoost = level;
        attach();
        if (loudness != null) {
            // Level times 100 is the target gain in millibels: level 6 asks for 600 mB, which is 6
            // dB. Any level above 0 enables the enhancer, whatever setVolumeEffectEnable set last.
            loudness.setTargetGain(level * 100);
            loudness.setEnabled(level > 0);
        }
    }

    @Override
    public void setVolumeEffectEnable(boolean enable) {
        volumeEffectEnabled = enable;
        attach();
        if (loudness != null) {
            // The enhancer plays only when it is enabled and a boost above 0 was set; enabling it
            // with boost 0 keeps it off.
            loudness.setEnabled(enable && volumeBoost > 0);
        }
    }

    @Override
    public boolean isVolumeEffectEnabled() {
        return volumeEffectEnabled;
    }

    @Override
    public void setVolumeBalance(int balance) {
        // 0 = left only, 50 = centre, 100 = right only
        float b = (balance - 50) / 50f;
        // Balance 75 gives b = 0.5, so left 0.5 and right 1; balance 20 gives b = -0.6, so left 1
        // and right 0.4. Only the far side is lowered.
        softwarePlayer.setVolumeRate(b > 0 ? 1f - b : 1f, b < 0 ? 1f + b : 1f);
    }

    @Override
    public void setVolumeEffectVolume(float channelLeftVol, float channelRightVol) {
        softwarePlayer.setVolumeRate(channelLeftVol, channelRightVol);
    }

    @Override
    public void setV4aEnabled(boolean enable) {
        v4aEnabled = enable;
    }

    @Override
    public boolean isV4aEnabled() {
        return v4aEnabled;
    }

    @Override
    public void setV4aVpfIrs(String vpfPath, String irsPath, int vipMode) {
        KGLog.i(TAG, "viper files need the core player: " + vpfPath + ", " + irsPath + ", " + vipMode);
    }

    @Override
    public void setViper3DEnabled(boolean enable) {
        viper3DEnabled = enable;
    }

    @Override
    public boolean isViper3DEnabled() {
        return viper3DEnabled;
    }

    @Override
    public void setVipEnabled(boolean isEnable) {
        vipEnabled = isEnable;
    }

    @Override
    public boolean isVipEnabled() {
        return vipEnabled;
    }

    @Override
    public boolean loadVipKernelFromFile(String path) {
        // The viper kernel loads only into the core effect engine.
        return false;
    }

    @Override
    public void set714ViperDecorateEffectEnable(boolean enable) {
        // Shares one flag with set51ViperDecorateEffectEnable, so isViperDecorateEnabled reports
        // whichever of the two was called last.
        viperDecorateEnabled = enable;
    }

    @Override
    public void set51ViperDecorateEffectEnable(boolean enable) {
        viperDecorateEnabled = enable;
    }

    @Override
    public boolean isViperDecorateEnabled() {
        return viperDecorateEnabled;
    }

    @Override
    public void setClearVoice(boolean enable) {
        clearVoiceEnabled = enable;
    }

    @Override
    public boolean isClearVoiceEnabled() {
        return clearVoiceEnabled;
    }

    @Override
    public void setDynamicBass(boolean enable) {
        dynamicBassEnabled = enable;
    }

    @Override
    public boolean isDynamicBassEnabled() {
        return dynamicBassEnabled;
    }

    @Override
    public void setWYFEffectEnable(boolean enable) {
        wyfEnabled = enable;
    }

    @Override
    public boolean isWYFEffectEnabled() {
        return wyfEnabled;
    }

    @Override
    public void setWYFEffectParam(float surroundVal, float volumeRatio, float maxVolumeGain) {
        KGLog.i(TAG, "WYF effect needs the core player");
    }

    @Override
    public void setWYFEffectEnableV2(boolean enable) {
        wyfV2Enabled = enable;
    }

    @Override
    public boolean isWYFEffectV2Enabled() {
        return wyfV2Enabled;
    }

    @Override
    public void setWYFEffectParamV2(float surroundVal, float volumeRatio, float maxVolumeGain) {
        KGLog.i(TAG, "WYF effect v2 needs the core player");
    }

    @Override
    public void release() {
        // Forgetting the session makes the next setter build fresh effects, even for the same
        // session id.
        releaseEffects();
        sessionId = -1;
    }
}
