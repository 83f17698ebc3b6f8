// Stand-in for the native effect engine's RtReMixerEffect: real-time remixer. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.util.HashMap;
import java.util.Map;

public class RtReMixerEffect extends AudioEffect {
    private int bpm;
    private int trackBpm;
    private final Map<Integer, Float> volumes = new HashMap<>();
    private float sampleTracksVolume = 1f;
    private String[] trackInfo;
    private String[] packInfo;

    public int getBPM() {
        return bpm;
    }

    public int setBPM(int bpm) {
        this.bpm = bpm;
        return 0;
    }

    public int getTrackBPM() {
        return trackBpm;
    }

    public int cleanSetVolume() {
        volumes.clear();
        return 0;
    }

    /** line1BPM is the first track's tempo as text; -1 when it is not a number. */
    public int setTrackInfo(String key, String line1Music, String line1BPM, String line2Music) {
        try {
            trackBpm = Integer.parseInt(line1BPM.trim());
        } catch (RuntimeException e) {
            return -1;
        }
        trackInfo = new String[]{key, line1Music, line2Music};
        return 0;
    }

    public int setPackInfo(String key, String packName, String[] packPath) {
        String[] info = new String[2 + (packPath == null ? 0 : packPath.length)];
        info[0] = key;
        info[1] = packName;
        if (packPath != null) {
            System.arraycopy(packPath, 0, info, 2, packPath.length);
        }
        packInfo = info;
        return 0;
    }

    public int setRtReMixerVolume(int key, float volume) {
        volumes.put(key, volume);
        return 0;
    }

    public int setSampleTracksVolume(float volume) {
        sampleTracksVolume = volume;
        return 0;
    }
}
