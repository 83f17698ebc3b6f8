/*
 * Runs a sing-along take: the base player plays the accompaniment while a KtvRecordEngine records,
 * scores and later merges the voice. The listener installed in the constructor keeps the engine in
 * step with playback. Play and resume resume recording, pause pauses it, and completion and error
 * stop it, and each event is passed on to the record listener. Recording settings are held in
 * fields and read by startRecord, which configures the engine and starts it paused before opening
 * the accompaniment. Recording therefore runs only once playback begins.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kugouplayer.KtvRecordEngine;

/**
 * Sing-along player: plays the accompaniment (BasePlayerManager) while the recorder engine
 * records the voice into the record file, scores it against the pitch line and merges the
 * two afterwards. Player events go to the record listener.
 */
public abstract class RecorderManager extends BasePlayerManager {

    /**
     * One engine serves the manager for its whole life; release() frees it, and the manager is not
     * meant to be used after that.
     */
    protected final KtvRecordEngine engine = new KtvRecordEngine();
    protected PlayerListener2 recordListener;

    protected String recordPath;
    protected long startOffset;
    protected long endOffset;
    protected int sampleRate = 44100;
    protected int channels = 2;
    protected int bitDepth;
    protected int outputFormat;
    protected int recordType;
    protected int recordMode;
    protected boolean autoSave;
    protected boolean silent;
    protected boolean accTrackOn = true;
    protected boolean useAudioTrackPlayer;
    /**
     * True until a source is set or play starts, and set true again by stop, completion and error,
     * so isStopped tells whether a take is running.
     */
    protected boolean stopped = true;

    public RecorderManager() {
        super(0);
        setPlayerListener(new EmptyPlaybackListener() {
            @Override
            public void onPrepared() {
                if (recordListener != null) {
                    recordListener.onPrepared();
                }
            }

            @Override
            public void onPlay() {
                engine.resume();
                if (recordListener != null) {
                    recordListener.onStart();
                }
            }

            @Override
            public void onResume() {
                // Resuming needs the same steps as the first play: the engine resumes and the
                // record listener gets onStart.
                onPlay();
            }

            @Override
            public void onPause() {
                engine.pause();
                if (recordListener != null) {
                    recordListener.onPause();
                }
            }

            @Override
            public void onCompletion() {
                engine.stop();
                stopped = true;
                if (recordListener != null) {
                    recordListener.onCompletion();
                }
                // the recorder's own end follows the accompaniment's (info 10: the recording is complete)
                if (recordListener != null) {
                    recordListener.onInfo(10, 0);
                }
            }

            @Override
            public void onError(int what, int extra) {
                engine.stop();
                stopped = true;
                if (recordListener != null) {
                    recordListener.onError(what, extra);
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                if (recordListener != null) {
                    recordListener.onInfo(what, extra);
                }
            }
        });
    }

    public void setRecordListener(PlayerListener2 listener) {
        this.recordListener = listener;
    }

    /** Plays accPath from startMs (to endMs when set) and records the voice into recordPath. */
    public void startRecord(String accPath, long startMs, long endMs, String recordPath, int type, long offset,
                            String extra, int preferredDevice) {
        engine.setPreferredDevice(preferredDevice);
        // The engine is configured from the fields here. Call setSampleRateAndChannels,
        // setBitDepth, setOutputFormat, setRecordType, setRecordMode, setAutoSave and setSilent
        // before startRecord for them to affect this take.
        engine.configure(sampleRate, channels, bitDepth, outputFormat, recordType, recordMode, autoSave, silent);
        engine.start(recordPath);
        // The engine starts paused, and onPlay resumes it when the accompaniment actually plays,
        // so the voice lines up with the music.
        engine.pause();
        setDataSource(accPath, startMs, endMs, recordPath, type, offset);
    }

    /**
     * Opens the accompaniment again from startMs (to endMs when set) and prepares it; the
     * recording goes on in recordPath, the previous take ending at the end offset.
     */
    public void setDataSource(String accPath, long startMs, long endMs, String recordPath, int type, long offset) {
        this.recordPath = recordPath;
        stopped = false;
        // The segment takes the offsets from setStartOffset and setEndOffset, so set those before
        // this call; startMs is the accompaniment's start.
        engine.setSegment(startOffset, endOffset, startMs);
        // With an end time the range is played. Otherwise playback starts at startMs shifted by
        // offset: for example, startMs 30000 and offset 500 open at 30500.
        if (endMs > 0) {
            setDataSourceRange(accPath, startMs, endMs);
        } else {
            setDataSourceOffset(accPath, startMs + offset);
        }
        // Preparation is asynchronous; the record listener hears onPrepared through the
        // constructor's listener.
        prepareAsync();
    }

    /** Merges the recorded voice with the accompaniment between startMs and endMs. */
    public void openSource(String recordPath, String accPath, long startMs, long endMs, DataSourceConfig callback) {
        // Merging reports progress, errors and its end state only through the callback.
        engine.merge(recordPath, accPath, startMs, endMs, callback);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        super.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void start() {
        stopped = false;
        super.start();
        // The engine resumes after the base player has started, matching onPlay; both paths call
        // engine.resume.
        engine.resume();
    }

    public void resume() {
        start();
    }

    @Override
    public void pause() {
        super.pause();
        engine.pause();
    }

    @Override
    public void stop() {
        super.stop();
        engine.stop();
        // The flag is set after both players stop, so isStopped turns true only once the engine
        // has been told to stop.
        stopped = true;
    }

    /** Stops the accompaniment and the recording. */
    public void stopPlayback() {
        stop();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void seekTo(long positionMs) {
        // The cast keeps only the low 32 bits, so positions must stay within int range, which is
        // below about 24.8 days in milliseconds.
        seekTo((int) positionMs);
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public void setStartOffset(long startMs) {
        this.startOffset = startMs;
    }

    public void setEndOffset(long endMs) {
        this.endOffset = endMs;
    }

    /** The recorder engine's setting (the accompaniment still plays once and ends). */
    public void setLooping(boolean looping) {
        engine.setLooping(looping);
    }

    @Override
    public void release() {
        // The engine is released and the record listener cleared before the base player is
        // released. Any event after that finds recordListener null and is not forwarded.
        engine.release();
        recordListener = null;
        super.release();
    }

    public int getScore() {
        return engine.getScore();
    }

    public int getCurrentPitch() {
        return engine.getCurrentPitch();
    }

    public int getAudioSessionId(int trackIndex) {
        // Every track index returns the base player's single audio session id.
        return getAudioSessionId();
    }

    public void setEqBands(int[] pitches, int offset) {
        // Makes the same engine call as setPitchDataAndLyricOffset, passing offset as the pitch
        // data offset.
        engine.setPitchData(pitches, offset);
    }

    public void setPitchDataAndLyricOffset(int[] pitches, int lyricOffset) {
        engine.setPitchData(pitches, lyricOffset);
    }

    public void setAudioFlags(boolean first, boolean second) {
        engine.setAudioFlags(first, second);
    }

    public void setAgc(boolean agc) {
        engine.setAgc(agc);
    }

    public void setAccTrackEnabled(boolean enabled) {
        // The flag is kept here so that isAccTrackOn answers without asking the engine.
        accTrackOn = enabled;
        engine.setAccTrackEnabled(enabled);
    }

    public boolean isAccTrackOn() {
        return accTrackOn;
    }

    public void setEarBack(boolean earBack, boolean save) {
        engine.setEarBack(earBack, save);
    }

    public void setEarBackVolume(int volume, boolean save) {
        engine.setEarBackVolume(volume, save);
    }

    @Override
    public void setPreferredDevice(int device) {
        super.setPreferredDevice(device);
        // Both the accompaniment player and the recorder engine take the device.
        engine.setPreferredDevice(device);
    }

    public void setSampleRateAndChannels(int sampleRate, int channels) {
        // Read only by startRecord, so a take already running keeps the values it started with.
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setUseAudioTrackPlayer(boolean use) {
        this.useAudioTrackPlayer = use;
    }

    /** Tone shift of the accompaniment in semitones (0 = original). */
    public void setTone(int value) {
        // Sent through the base player's effect parameters under the key "tone".
        setEffectParam("tone", value);
    }
}
