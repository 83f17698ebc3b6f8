// Stand-in for the native effect engine's IIREqualizer: IIR equalizer. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class IIREqualizer extends AudioEffect {
    private int[] bands = new int[0];

    public void setEQValue(int[] bands) {
        this.bands = bands == null ? new int[0] : bands.clone();
    }
}
