// Stand-in for the native effect engine's VinylEngineEffect: vinyl record simulation. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class VinylEngineEffect extends AudioEffect {
    public void setStyle(float v) {
        setParam("style", Float.floatToIntBits(v));
    }

    public void setYear(float v) {
        setParam("year", Float.floatToIntBits(v));
    }

    public void setRPM(float v) {
        setParam("rpm", Float.floatToIntBits(v));
    }

    public void setWear(float v) {
        setParam("wear", Float.floatToIntBits(v));
    }

    public void setDirt(float v) {
        setParam("dirt", Float.floatToIntBits(v));
    }

    public void setDiscYear(float v) {
        setParam("disc_year", Float.floatToIntBits(v));
    }

    public void setWarp(float v) {
        setParam("warp", Float.floatToIntBits(v));
    }

    public void resetToDefault() {
        clearParams();
    }
}
