// Stand-in for the native effect engine's VolumeBoostEffect: volume booster. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class VolumeBoostEffect extends AudioEffect {
    public void setEnergy(int level) {
        setLevel(level);
    }
}
