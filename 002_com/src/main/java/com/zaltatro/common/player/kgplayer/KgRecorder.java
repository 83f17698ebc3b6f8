package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.manager.PlayerCallback;

import java.util.List;

/**
 * Contract for recorders: state and mode codes, configuration holders, and lifecycle, format,
 * effect and output control.
 */
public interface KgRecorder {

    /**
     * The codes are distinct but not contiguous, and STATE_PREPARED (2) is greater than
     * STATE_STARTED (1). Compare states for equality, never by order.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_ERROR = 8;
    public static final int STATE_RELEASED = 9;
    public static final int STATE_FINISHED = 10;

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
     * Plain mutable holder with public fields and no validation. type defaults to 0, and both
     * segment lists start as null rather than empty.
     */
    class RecordConfig {
        public String path;
        public String tempPath;

        public long startTime;
        public long endTime;

        public int type = 0;

        public String mimeType;

        public List<Segment> segments;
        public List<Segment> excludedSegments;
    }

    /**
     * No check ties start to end. Callers must keep start <= end themselves.
     */
    class Segment {
        public long start;
        public long end;
    }

    int getState();
    long getPosition();
    long getDuration();
    float getPitch();
    double getRate();
    float getVolume();
    boolean isLooping();
    boolean isPaused();
    boolean isActive();
    boolean hasEffect(AudioEffect effect, int index);
    boolean isReady();
    int getAudioTrackCount();
    int getAudioSessionId(int index);

    void reset();
    void release();
    void start();
    void stop();
    void pause();
    void resume();

    void setEncoderOption(int option, boolean enabled);
    void setFileNames(String name, String tempName);
    void setSavePath(String path);
    void setTempPath(String path);
    void setSegment(String path, long startMs, long endMs, String mimeType, int type);
    void setStartTime(long startTime);

    void setStereoFlags(boolean first, boolean second);
    void setFlags(boolean first, boolean second);
    void setActive(boolean active);

    void setRate(double rate);
    /**
     * Deprecated in favour of setVolume(int), which takes the same int argument.
     */
    @Deprecated
    void setLegacyVolume(int volume);
    void setVolume(int volume);

    void setSourceAndType(String source, int type);

    void setAudioSource(int source);
    void setUseAudioTrackPlayer(boolean use);
    void setLoopEnabled(boolean enabled);
    void setMute(boolean mute);
    void setOutputFile(String path, int format, int quality);
    int getRecordedFrames();
    void setBufferSize(int size);
    int getState2();
    void setOutputFormat(int format);
    void setBitDepth(int bitDepth);
    void setBitrate(int bitrate);
    void seekTo(long position);
    void setSink(Object sink);

    void setChannels(int channels);
    void setSampleRate(int sampleRate);
    void setQuality(int quality);

    void useAudioContentType(int contentType);
    void useAudioStreamType(int streamType);
    void useAudioUsage(int usage);
    void setPreferredDevice(int deviceType);

    void setDeviceName(String name);

    void setTimeline(int[] times, int count);
    void setTimelines(int[] times, int count);

    boolean addEffect(AudioEffect effect, int index);
    void clearEffects();

    void setFrameSize(int width, int height);
    void setOutput(Object output);

    /**
     * prepareWithParams() takes these same six leading parameters, plus extra, flag and mode.
     */
    void prepareFile(String path, long startMs, long endMs, String mimeType, int type, long offset);
    void prepareWithParams(String path, long startMs, long endMs, String mimeType, int type, long offset, String extra, int flag, int mode);

    void setRecordType(int type);

    void setCallback(PlayerCallback callback);

    void flush();

    void setConvertTarget(String source, String target, int format);

    void setMetadata(String title, String artist, String album, String comment);

    void setGainDb(float gainDb, int channel);

    byte[] readPcm(String path, long startMs, long endMs);
}
