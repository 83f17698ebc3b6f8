// Stand-in for the native player engine's AudioTypeInfo (the format hints handed to the engine with a source).
// Plain state only: the stand-in player ignores these hints.
package com.zaltatro.common.player.kugouplayer;

public class AudioTypeInfo {
    public int audioType;
    public int samplerate;
    public int channels;
    public int playFormat;
    public boolean viperNaturalSoundEnable;
    public int[] speedRange;

    public AudioTypeInfo() {
    }

    public AudioTypeInfo(int audioType, int[] speedRange) {
        this.audioType = audioType;
        this.speedRange = speedRange;
    }

    /** Returns true when the format was taken. */
    public boolean setPlayFormat(int playFormat) {
        this.playFormat = playFormat;
        return true;
    }

    public boolean setViperNaturalSoundEnable(boolean enable) {
        this.viperNaturalSoundEnable = enable;
        return true;
    }

    @Override
    public String toString() {
        return "AudioTypeInfo{audioType=" + audioType + ", samplerate=" + samplerate + ", channels=" + channels
                + ", playFormat=" + playFormat + "}";
    }
}
