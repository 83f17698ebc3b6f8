/*
 * Declares the contract for a recording controller: its state and mode codes, two plain data
 * holders describing an output file and time segments, and the calls that set record and
 * accompaniment paths, drive the recording lifecycle, and adjust volume, effects, ear-back
 * monitoring, devices and scoring. Only constants, fields and signatures appear here, so the order
 * of calls, threading rules and the meaning of most int and long arguments are fixed by the
 * implementing class.
 */
package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.manager.PlayerCallback;

import java.util.List;

public interface KgRecorder {

    /**
     * The state codes are distinct values rather than combinable bits (9 and 10 are not powers of
     * two), so compare a status against them with equality, not with masks.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_ERROR = 8;
    public static final int STATE_RELEASED = 9;
    public static final int STATE_FINISHED = 10;

    /**
     * Mode codes are sequential ints from 0 to 8; only the first four carry descriptive names.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MIC = 1;
    public static final int MODE_SYSTEM = 2;
    public static final int MODE_FILE = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;

    /**
     * As a member of an interface, RecordConfig is implicitly public and static, so it can be
     * created without a recorder. Only type has an initializer (0); the strings and both segment
     * lists stay null until a caller sets them.
     */
    class RecordConfig {
        public String path;
        public String tempPath;

        public long startTime;
        public long endTime;

        public int type = 0;

        public String mimeType;

        public List<Segment> segments;
        /**
         * Kept as a separate list from segments; nothing in this type keeps either list sorted or
         * stops one range appearing in both.
         */
        public List<Segment> excludedSegments;
    }

    /**
     * Also implicitly public and static; a mutable start and end pair with no check that start is
     * not after end.
     */
    class Segment {
        public long start;
        public long end;
    }

    void setHeadsetMode(int mode);
    void setRecordPath(Object param);
    void setRecordPathWithAccompany(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String outputPath, int shotType, long flag, String number, int recordType, int flag2);
    void initOnekeyFix(String configPath, String fstPath, String wordPath, String featurePath);
    void setRecordPathWithAccompanyFormat(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String outputPath, int shotType);
    void resumePartRecord(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String path, int shotType, long flag);
    void setRecordPathWithFormat(String outputPath, int shotType, int flag);
    /**
     * Paired with isExtendAudioTrackEnabled below; unlike KGPlayer, which answers false by
     * default, every implementation must supply both.
     */
    void enableExtendAudioTrack(boolean flag);
    /**
     * Position and duration are long here, whereas KGPlayer returns them as int.
     */
    long getCurrentPosition();
    boolean isExtendAudioTrackEnabled();
    void setRecordPathPair(String accompanyPath, String outputPath);
    void setRecordPathSimple(String path);
    void prepareAsync();
    /**
     * Takes a type argument, unlike KGPlayer's getAudioSessionId, so one recorder can report more
     * than one session id.
     */
    int getAudioSessionId(int type);
    int getAudioTrackCount();
    long getDuration();
    void stopAt(long endMs);
    float getPlayVolumeRate();
    void switchAacCodec();
    double getVolumeRatio();
    void pausePartRecord();
    void pause();
    float getRecordVolumeRate();
    void release();
    void resume();
    void setPreferredDevice(int type);
    void setVolume(int volume);
    void start();
    void stop();
    void useAudioContentType(int type);
    void useAudioStreamType(int type);
    void useAudioUsage(int usage);
    void setRecordPathFormat(String accompanyPath, String outputPath, int shotType);
    void setVolumeFloatDb(float db, int trackIndex);
    boolean isPlaying();
    void playEffectFile(String effectPath);
    void setSampleRateAndChannels(int sampleRate, int channels);
    void setRecordPathWithType(String outputPath, int shotType);
    void setComment(String comment);
    void setPreferRecordDeviceType(int recordType);
    boolean addEffect(AudioEffect audioEffect, int channel);
    boolean isRecording();
    void setVoiceMusicAlign(int alignment);
    void setVolumeRatio(double ratio);
    void initGetScore(int[] values, int flag);
    void setRealPause(boolean pause, boolean realPause);
    void setLyricTimes(int[] times, int len);
    void setOEMEarBack(int earMode);
    void setUseSample(int useSample);
    void setVolumeUpExtra(int volumeUp);
    boolean addAudioEffectForMixer(AudioEffect audioEffect, int flag);
    void setBlueToothSpeaker(int value);
    boolean isBlueToothSpeakerSupported();
    void setListener(PlayerCallback listener);
    void setEarBackVolume(int volume, boolean microphoneChange);
    void setEarBack(boolean earBack, boolean microphoneChange);
    void setRecordContextType(int i);
    int getStatus();
    void setEndTime(long endTime);
    int getAudioScore();
    int immediatelyDisplay();
    void setRecordType(int i);
    void setUseAudioTrackPlayer(boolean flag);
    byte[] getReRecordStartTime(String s, long longInfo, long longInfo1);
    void setEarbackEffectType(int i);
    void setRecordPathObject(Object recordParam);
    void enableScoring(boolean enabled);
    void setSmartAccompany(boolean isSmartAccompany);

    // Members the recorder manager (manager.EffectVipInfo) calls that the implementation had no
    // name for; each is handed on to the engine's RecordController.
    void setAudioTrack(int index);
    boolean isStopped();
    void setMuted(boolean muted);
    boolean isMuted();
    void setSilent(int silent);
    int getBufferedPercent();
    void setCompensation(boolean first, boolean second);
    void setEffectState(int index, boolean on);
    void setAgc(boolean agc);
    void setBitDepth(int bitDepth);
    void setPlaybackRate(float rate, int pitchMode);
    void setLooping(boolean loop);
    void setLoopMode(int loopMode);
    void setAudioFlags(boolean lowLatency, boolean ultraLowLatency);
    int getErrorCode();
}
