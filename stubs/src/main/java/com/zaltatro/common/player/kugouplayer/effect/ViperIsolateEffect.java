// Stand-in for the native effect engine's ViperIsolateEffect: isolation / virtual environment. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class ViperIsolateEffect extends AudioEffect {
    public void configBass(int front, int behind) {
        setParam("bass_front", front);
        setParam("bass_behind", behind);
    }

    public void configVirtEnv(float cutoff, float gain) {
        setParam("env_cutoff", Float.floatToIntBits(cutoff));
        setParam("env_gain", Float.floatToIntBits(gain));
    }

    public void enableEnv(boolean enable) {
        setParam("env", enable ? 1 : 0);
    }

    public void setCenterGain(float x, float y, float z) {
        setParam("center_x", Float.floatToIntBits(x));
        setParam("center_y", Float.floatToIntBits(y));
        setParam("center_z", Float.floatToIntBits(z));
    }
}
