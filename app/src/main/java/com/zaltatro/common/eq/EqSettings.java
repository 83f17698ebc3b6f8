package com.zaltatro.common.eq;

import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * The stored equalizer settings (band curve, bass boost, surround, channel balance), read once
 * from the preferences and read again on reload().
 */
public class EqSettings {
    private static final int BANDS = 10;
    private static final EqSettings INSTANCE = new EqSettings();

    private int[] eqValue = new int[BANDS];
    private int bassBoost;
    private int surroundSound;
    private int channelBalance = 50;

    private EqSettings() {
        reload();
    }

    public static EqSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void reload() {
        PreferenceStore store = PreferenceStore.getInstance();
        eqValue = parseBands(store.getEqValue());
        bassBoost = store.getEqBassBoost();
        surroundSound = store.getEqSurroundSound();
        channelBalance = store.getEqChannelBalance();
    }

    /** "v1,v2,...," as the preferences keep the curve; a missing or bad entry counts as 0. */
    static int[] parseBands(String value) {
        int[] bands = new int[BANDS];
        if (value == null) {
            return bands;
        }
        String[] parts = value.split(",");
        for (int i = 0; i < BANDS && i < parts.length; i++) {
            try {
                bands[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                bands[i] = 0;
            }
        }
        return bands;
    }

    public synchronized int[] getEqValue() {
        return eqValue.clone();
    }

    public synchronized int getBassBoost() {
        return bassBoost;
    }

    public synchronized int getSurroundSound() {
        return surroundSound;
    }

    public synchronized int getChannelBalance() {
        return channelBalance;
    }
}
