/*
 * Declares the package-private contract for a single playback engine: listener registration,
 * loading a source by path or with offsets, encryption file, channel and size, the prepare, start,
 * pause, stop, reset and release lifecycle, seeking and looping, volume, mute and playback rate,
 * audio routing by stream type, content type, usage and preferred device, track selection, EQ
 * bands and attached effects, plus queries for position, duration, buffering, status and error
 * code. It holds no state and no default methods, so all behaviour comes from implementations.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

interface MediaPlayerCore {
    void addListener(PlayerListener2 playerListener);

    void removeListener(PlayerListener2 playerListener);

    void setDataSourcePath(String path);

    void prepare();

    void start();

    void resume();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long startOffset);

    void setLooping(boolean loop);

    void setSilent(boolean isSilent);

    void setStartOffset(long startOffset);

    void setEndOffset(long endOffset);

    void setVolume(int level);

    boolean isPlaying();

    long getPosition();

    long getDuration();

    boolean isStopped();

    int getBufferedPercent();

    int getStatus();

    int getErrorCode();

    void useAudioStreamType(int streamType);

    void useAudioContentType(int contentType);

    void useAudioUsage(int audioUsage);

    void setPreferredDevice(int deviceId);

    void setLoopMode(int loopMode);

    int getAudioTrackCount();

    void setAudioTrack(int track);

    int getAudioSessionId(int sessionId);

    boolean attachEffect(AudioEffect audioEffect, int arg);

    void setPlaybackRate(float rate, int arg);

    void openSource(String source, String offlineSource, long startOffset, long seekOffset, DataSourceConfig dataSourceConfig);

    void prepareDataSource(String source, long startOffset, long endOffset, String encryptFile, int channel, long fileSize, String sourceId, int bitrate, int duration);

    void setDataSource(String source, long startOffset, long endOffset, String encryptFile, int channel, long fileSize);

    void setEqBands(int[] bands, int flag);

    void setAudioFlags(boolean enableInstantMode, boolean autoPauseEnabled);

    void setMuted(boolean muted);

    boolean isMuted();

    boolean isAutoPlay();

    void setAutoPlay(boolean autoPlay);

    void setBitDepth(int bitDepth);
}
