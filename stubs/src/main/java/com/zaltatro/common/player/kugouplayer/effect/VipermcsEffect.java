// Stand-in for the native effect engine's VipermcsEffect: multi-channel speaker effect. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

public class VipermcsEffect extends AudioEffect {
    public static class ChannelEnable {
    }

    public static class ChannelVolume {
    }

    private boolean useSpeaker;
    private float effectRatio = 1f;
    private int ref;
    private final Map<Integer, String> refFiles = new HashMap<>();
    private ChannelEnable[] channelEnables = new ChannelEnable[0];
    private ChannelVolume[] channelVolumes = new ChannelVolume[0];

    public void setUseSpeaker(boolean enable) {
        useSpeaker = enable;
    }

    /** Returns the ratio now in force. */
    public float setEffectRatio(float ratio) {
        effectRatio = ratio;
        return effectRatio;
    }

    public int setEmVMCSRef(int ref) {
        this.ref = ref;
        return 0;
    }

    public int cleanEmVMCSRefFileMemory(int ref) {
        return refFiles.remove(ref) != null ? 0 : -1;
    }

    public int setEmVMCSRefFile(int speakerMode, String filepath) {
        refFiles.put(speakerMode, filepath);
        return 0;
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    /** Returns the settings that were in force before. */
    public ChannelEnable[] setChannelEnable(ChannelEnable[] enables) {
        ChannelEnable[] old = channelEnables;
        channelEnables = enables;
        return old;
    }

    public ChannelVolume[] setChannelVolume(ChannelVolume[] volumes) {
        ChannelVolume[] old = channelVolumes;
        channelVolumes = volumes;
        return old;
    }
}
