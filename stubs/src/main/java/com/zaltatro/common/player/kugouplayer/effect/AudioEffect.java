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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParam(String key, int value) {
        params.put(key, value);
    }

    public int getParam(String key, int def) {
        Integer v = params.get(key);
        return v == null ? def : v;
    }
}
