package com.zaltatro.android.auto.ui.fragment.vipereffect;

import com.tencent.mmkv.MMKV;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * Presenter of the panorama page. Seven bands: the gains (0..100 %) of the six speakers (0 front
 * left, 1 front right, 2 centre, 3 bass, 4 rear left, 5 rear right), each with an on flag, and
 * the surround enhancement switch (6). The bands are kept in the preferences; the speaker gains go
 * to the player as the 5.1 decorate volumes, the switch as the viper atmos effect type 1 (环绕增强).
 */
public class ViperEffectPresenter implements VipEffectContract.EffectPresenter {

    private static final int SPEAKERS = 6;
    private static final int SURROUND = MODE_6;
    private static final int DEFAULT_GAIN = 100;
    /** The decorate effect type of 5.1 output (as the surround sound setting stores it). */
    private static final int DECORATE_TYPE_51 = 2;
    /** The viper atmos effect types: 1 surround enhancement, 0 none. */
    private static final int ATMOS_SURROUND = 1;
    private static final int ATMOS_NONE = 0;
    private static final String KEY_GAIN = "panorama_band_gain_";
    private static final String KEY_ON = "panorama_band_on_";

    private final VipEffectContract.EffectView<ViperEffectPresenter> view;
    private final int[] gains = new int[SURROUND + 1];
    private final boolean[] enabled = new boolean[SURROUND + 1];

    public ViperEffectPresenter(VipEffectContract.EffectView<ViperEffectPresenter> view) {
        this.view = view;
    }

    /** Reads the saved bands and shows them. */
    @Override
    public void attach() {
        MMKV kv = MMKV.defaultMMKV();
        for (int band = 0; band <= SURROUND; band++) {
            gains[band] = kv.decodeInt(KEY_GAIN + band, DEFAULT_GAIN);
            enabled[band] = kv.decodeBool(KEY_ON + band, band != SURROUND);
        }
        showAll();
    }

    /** Saves the bands; the player keeps what was applied. */
    @Override
    public void release() {
        MMKV kv = MMKV.defaultMMKV();
        for (int band = 0; band <= SURROUND; band++) {
            kv.encode(KEY_GAIN + band, gains[band]);
            kv.encode(KEY_ON + band, enabled[band]);
        }
    }

    @Override
    public boolean isSupported() {
        return UltimateSongPlayer.getInstance() != null;
    }

    /** Every speaker back to full gain and on, the surround enhancement off. */
    @Override
    public void reset() {
        for (int band = 0; band < SPEAKERS; band++) {
            gains[band] = DEFAULT_GAIN;
            enabled[band] = true;
        }
        gains[SURROUND] = DEFAULT_GAIN;
        enabled[SURROUND] = false;
        release();
        apply();
        showAll();
    }

    @Override
    public boolean isModeEnabled(int mode) {
        return mode >= 0 && mode <= SURROUND && enabled[mode];
    }

    /** The surround enhancement is on. */
    @Override
    public boolean isEnabled() {
        return enabled[SURROUND];
    }

    @Override
    public void setBandGain(int mode, int gain, boolean enable) {
        if (mode < 0 || mode > SURROUND) {
            return;
        }
        gains[mode] = Math.max(0, Math.min(100, gain));
        enabled[mode] = enable;
        MMKV.defaultMMKV().encode(KEY_GAIN + mode, gains[mode]);
        MMKV.defaultMMKV().encode(KEY_ON + mode, enable);
        apply();
    }

    /** The gain a band plays with: its set gain while on, 0 while off or disabled. */
    @Override
    public int computeGain(int mode, boolean power, boolean disable) {
        if (disable || !power || mode < 0 || mode > SURROUND) {
            return 0;
        }
        return gains[mode];
    }

    /** Hands the speaker volumes and the surround switch to the player. */
    @Override
    public void apply() {
        float[] volumes = new float[SPEAKERS];
        for (int band = 0; band < SPEAKERS; band++) {
            volumes[band] = computeGain(band, enabled[band], false) / 100f;
        }
        UltimateSongPlayer.getInstance().setViperDecorateVolumes(DECORATE_TYPE_51, volumes);
        UltimateSongPlayer.getInstance().setViperAtmosEffectType(enabled[SURROUND] ? ATMOS_SURROUND : ATMOS_NONE, true);
    }

    private void showAll() {
        view.applyAllBands(enabled[0], gains[0], enabled[1], gains[1], enabled[2], gains[2],
                enabled[3], gains[3], enabled[4], gains[4], enabled[5], gains[5], enabled[SURROUND]);
    }
}
