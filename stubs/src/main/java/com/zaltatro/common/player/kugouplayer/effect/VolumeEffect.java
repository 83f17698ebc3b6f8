// Stand-in for the native effect engine's VolumeEffect: channel volumes. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

public class VolumeEffect extends AudioEffect {
    private final Map<Integer, float[]> volumes = new HashMap<>();
    private float left = 1f;
    private float right = 1f;

    public void setVolume(float left, float right) {
        this.left = left;
        this.right = right;
    }

    /** Returns the channel's previous volumes (null the first time). */
    public float[] setVolumes(int ch, float[] values) {
        return volumes.put(ch, values == null ? null : values.clone());
    }
}
