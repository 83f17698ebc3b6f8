// Stand-in for the native effect engine's AudioEffect base: keeps its settings as plain state (no DSP).
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

public abstract class AudioEffect {
    private boolean enabled;
    private int level;
    private final Map<String, Integer> params = new HashMap<>();

    public boolean isEnabled() {
        return enabled;
    }

    public int setEnabled(boolean enabled) {
        this.enabled = enabled;
        return 0;
    }

    public int setLevel(int level) {
        this.level = level;
        return 0;
    }

    public void setParam(String key, int value) {
        params.put(key, value);
    }

    /** Turns the effect off and drops its settings. */
    public void release() {
        enabled = false;
        params.clear();
    }

    protected void clearParams() {
        params.clear();
    }

}
