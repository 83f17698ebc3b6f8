// Stand-in for the native effect engine's SurroundAndVolumeV2: surround and volume. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class SurroundAndVolumeV2 extends AudioEffect {
    private float surround;
    private float volumeRatio;
    private float volumeMaxGain;

    public void setSurroundValue(float value) {
        surround = value;
    }

    public void setVolumeRatio(float ratio) {
        volumeRatio = ratio;
    }

    public void setVolumeMaxGain(float gain) {
        volumeMaxGain = gain;
    }
}
