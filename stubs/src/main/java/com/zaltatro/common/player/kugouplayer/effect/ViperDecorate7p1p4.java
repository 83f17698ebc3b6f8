// Stand-in for the native effect engine's ViperDecorate7p1p4: 7.1.4 decoration. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

public class ViperDecorate7p1p4 extends AudioEffect {
    private final Map<Integer, float[]> volumes = new HashMap<>();
    private final Map<Integer, float[]> reverbParams = new HashMap<>();

    public boolean setVolumes(int ch, float[] values) {
        if (values == null) {
            return false;
        }
        volumes.put(ch, values.clone());
        return true;
    }

    public boolean setReverbParam(int index, float[] param) {
        if (param == null) {
            return false;
        }
        reverbParams.put(index, param.clone());
        return true;
    }
}
