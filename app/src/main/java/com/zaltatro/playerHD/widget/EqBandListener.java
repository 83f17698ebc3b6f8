package com.zaltatro.playerHD.widget;

/** Hears one equalizer band slider: its level (0..100, 50 = flat) and the start and end of a drag. */
public interface EqBandListener {

    void onBandLevelChanged(EqBandSeekBar eqBandSeekBar, int progress, boolean fromUser);

    void onBandTouchStart(EqBandSeekBar eqBandSeekBar);

    void onBandTouchEnd(EqBandSeekBar eqBandSeekBar);
}
