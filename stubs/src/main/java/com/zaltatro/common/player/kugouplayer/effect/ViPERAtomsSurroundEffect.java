// Stand-in for the native effect engine's ViPERAtomsSurroundEffect: atmos-like surround. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

/**
 * Each setter hands its values to setParam under a fixed name, with floats passed as their raw int
 * bits, and returns 0 in every case.
 */
public class ViPERAtomsSurroundEffect extends AudioEffect {
    public int setAmbientWidth(float size) {
        setParam("ambient_width", Float.floatToIntBits(size));
        return 0;
    }

    public int setCenterGain(float gain) {
        setParam("center_gain", Float.floatToIntBits(gain));
        return 0;
    }

    public int setOverallGain(float gain) {
        setParam("overall_gain", Float.floatToIntBits(gain));
        return 0;
    }

    public int setFrontWidth(float ratio) {
        setParam("front_width", Float.floatToIntBits(ratio));
        return 0;
    }

    public int setConfigChannel(int channel, int centerElevation, int ambientElevation, float ambientAzimuth) {
        setParam("channel", channel);
        setParam("center_elevation", centerElevation);
        setParam("ambient_elevation", ambientElevation);
        setParam("ambient_azimuth", Float.floatToIntBits(ambientAzimuth));
        return 0;
    }

    public int setLFEFrequency(float freq) {
        setParam("lfe_frequency", Float.floatToIntBits(freq));
        return 0;
    }
}
