// Stand-in for the native karaoke recorder engine (microphone capture with ear-back, AGC,
// scoring against the pitch line, merging of voice and accompaniment). Plain stand-in: it keeps
// its settings and state, records nothing, scores 0 and reports a merge as done at once.
package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.common.player.manager.DataSourceConfig;

public class KtvRecordEngine {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private int state = STATE_IDLE;
    private String outputPath;

    public void configure(int sampleRate, int channels, int bitDepth, int outputFormat, int recordType,
                          int recordMode, boolean autoSave, boolean silent) {
    }

    public void setAudioFlags(boolean first, boolean second) {
    }

    public void setAgc(boolean agc) {
    }

    public void setAccTrackEnabled(boolean enabled) {
    }

    public void setEarBack(boolean earBack, boolean save) {
    }

    public void setEarBackVolume(int volume, boolean save) {
    }

    public void setPreferredDevice(int device) {
    }

    public void setSegment(long startOffset, long previousEnd, long resumeAt) {
    }

    public void setPitchData(int[] pitches, int offset) {
    }

    public void setLooping(boolean looping) {
    }

    public void start(String outputPath) {
        this.outputPath = outputPath;
        state = STATE_RECORDING;
    }

    public void pause() {
        if (state == STATE_RECORDING) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_RECORDING;
        }
    }

    public void stop() {
        if (state != STATE_IDLE) {
            state = STATE_STOPPED;
        }
    }

    public int getState() {
        return state;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getScore() {
        return 0;
    }

    public int getCurrentPitch() {
        return 0;
    }

    public void merge(String voicePath, String accPath, long startMs, long endMs, DataSourceConfig callback) {
        callback.onUpdate(100);
        callback.onCompletion(0);
    }

    public void release() {
        state = STATE_IDLE;
    }
}
