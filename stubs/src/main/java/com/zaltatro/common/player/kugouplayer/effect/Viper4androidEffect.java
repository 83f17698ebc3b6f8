// Stand-in for the native effect engine's Viper4androidEffect: ViPER4Android-style effect. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * Every ViPERCommandSet overload stores into one map under its key, so a later call replaces
 * whatever shape was there before; commitSetting alone passes modeId on to setParam.
 */
public class Viper4androidEffect extends AudioEffect {
    private final Map<Integer, Object> commands = new HashMap<>();
    private String vpfFile;
    private String irsFile;
    private int modeId;

    public void ViPERCommandSet(int key, int value) {
        commands.put(key, value);
    }

    public void ViPERCommandSet(int key, int value, int cid) {
        commands.put(key, new int[]{value, cid});
    }

    public void ViPERCommandSet(int key, int value, byte[] bytes) {
        commands.put(key, bytes);
    }

    /** fReturnBytes gets the values last set for the key (none the first time). */
    public void ViPERCommandSet(int key, int value, float[] values, float[] fReturnBytes) {
        Object old = commands.put(key, values == null ? null : values.clone());
        if (old instanceof float[] && fReturnBytes != null) {
            float[] prev = (float[]) old;
            System.arraycopy(prev, 0, fReturnBytes, 0, Math.min(prev.length, fReturnBytes.length));
        }
    }

    public void cleanSetting() {
        vpfFile = null;
        irsFile = null;
    }

    public void setVPFFile(String path) {
        vpfFile = path;
    }

    public void setIRSFile(String path) {
        irsFile = path;
    }

    public int setModeID(int modeId) {
        this.modeId = modeId;
        return 0;
    }

    public void commitSetting() {
        setParam("mode", modeId);
    }

    public void resetDefault() {
        commands.clear();
        cleanSetting();
        modeId = 0;
    }
}
