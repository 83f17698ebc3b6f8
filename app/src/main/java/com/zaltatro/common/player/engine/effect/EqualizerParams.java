package com.zaltatro.common.player.engine.effect;

/** An equalizer curve: one gain a band (the EQ page's -100..100 values). */
public class EqualizerParams {
    private int[] bands;

    public void setBands(int[] bands) {
        this.bands = bands;
    }

    public int[] getBands() {
        return bands;
    }
}
