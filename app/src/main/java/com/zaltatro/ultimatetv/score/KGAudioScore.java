package com.zaltatro.ultimatetv.score;

import com.zaltatro.common.player.kugouplayer.DafenTool;

/**
 * An extra singing scorer a host adds to the KTV player (UltimateKtvPlayer.addAudioScore): its own
 * score engine fed with the accompaniment's pitch line, and its own lyric-row score keeper
 * (getSongScoreDelegate) that the player gives the lyric and pitch range.
 */
public class KGAudioScore {
    private final int sampleRate;
    private final int channelCount;
    private DafenTool engine;
    private ScoreSyncController delegate = new ScoreSyncController();
    private boolean started;

    public KGAudioScore(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public synchronized void setPitchDataAndLyricOffset(int[] pitchArray, int lyricOffset) {
        if (engine == null) {
            engine = new DafenTool();
        }
        engine.init(sampleRate, channelCount, pitchArray, lyricOffset, 0);
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized ScoreSyncController getSongScoreDelegate() {
        return delegate;
    }

    /** A restart of the song: the row scores start over. */
    public synchronized void restoreDelegate() {
        delegate.reset();
    }

    public synchronized void release() {
        started = false;
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }
}
