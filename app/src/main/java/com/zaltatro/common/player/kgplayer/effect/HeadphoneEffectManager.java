package com.zaltatro.common.player.kgplayer.effect;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * The viper atmos (panorama) effect of a song player: its effect level (mode), output mode and
 * panorama setting, and whether the device's output can take multi-channel sound (else quality 7
 * plays the stereo file in viper v2 mode).
 */
public class HeadphoneEffectManager implements EffectController2 {
    private final NewSongPlayerManager player;
    private int effectMode;
    private int outputMode;
    private boolean supported;
    private PanoramaSetting panoramaSetting;

    public HeadphoneEffectManager(NewSongPlayerManager player) {
        this.player = player;
    }

    private CoreEffectController controller() {
        Object c = player.getEffectController();
        return c instanceof CoreEffectController ? (CoreEffectController) c : null;
    }

    /** Takes the mode and checks again whether the output can play multi-channel sound. */
    public void applyEffectMode(int mode, Context context) {
        effectMode = mode;
        supported = hasMultiChannelOutput(context);
    }

    public void refresh(int mode, Context context) {
        applyEffectMode(mode, context);
    }

    /** Multi-channel output for the atmos effect (result of the last applyEffectMode/refresh). */
    public boolean isSupported() {
        return supported;
    }

    public boolean isMultiChannelOutputAvailable() {
        return supported;
    }

    /** Sets the effect level: 0 turns the atmos surround off. */
    public void setEffectLevel(int mode, Context context) {
        applyEffectMode(mode, context);
        CoreEffectController c = controller();
        if (c != null) {
            c.setAtomsSurroundEnable(mode != 0);
        }
    }

    public void setPanoramaSetting(PanoramaSetting setting) {
        panoramaSetting = setting;
        if (setting != null) {
            PreferenceStore.getInstance().setViperPanoramaSetting(setting.getId());
        }
    }

    public PanoramaSetting getPanoramaSetting() {
        if (panoramaSetting == null) {
            long id = PreferenceStore.getInstance().getViperPanoramaSetting();
            if (id != 0) {
                panoramaSetting = new PanoramaSetting(id);
            }
        }
        return panoramaSetting;
    }

    @Override
    public void setValue(int value) {
        outputMode = value;
    }

    @Override
    public int getValue() {
        return outputMode;
    }

    /** True when an output device reports more than two channels. */
    private static boolean hasMultiChannelOutput(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int count : device.getChannelCounts()) {
                if (count > 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
