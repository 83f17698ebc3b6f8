// Stand-in for the native singing-score engine (DafenTool: scores microphone PCM against the accompaniment's pitch
// line), which can't be had. Plain stand-in: it takes the pitch line and the PCM and scores nothing (score 0, no
// pitch shown), so the KTV player runs without scoring.
package com.zaltatro.common.player.kugouplayer;

public class DafenTool {

    private static DafenTool instance;

    private int[] pitchArray;

    public static synchronized DafenTool getInstance() {
        if (instance == null) {
            instance = new DafenTool();
        }
        return instance;
    }

    /** Returns 0 (ready) when a pitch line is given, -1 otherwise. */
    public synchronized int init(int sampleRate, int channelCount, int[] pitchArray, int lyricOffset, int flag) {
        this.pitchArray = pitchArray;
        return pitchArray != null ? 0 : -1;
    }

    public synchronized void process(byte[] pcm, int length, long timeMs) {
    }

    /** The sung pitch to show now: none. */
    public synchronized int immediatelyDisplay() {
        return 0;
    }

    public synchronized int getAudioScore() {
        return 0;
    }

    public synchronized void release() {
        pitchArray = null;
        synchronized (DafenTool.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
