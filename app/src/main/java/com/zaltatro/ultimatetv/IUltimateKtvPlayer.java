/*
 * Declares the full KTV contract, with an Accompaniment as the unit of work: items go onto a
 * to-sing queue, are loaded through a loadAndPlay overload together with a lyric view and a pitch
 * view, and can be kept on a separate sung queue. Scoring draws either on the player's own
 * recording or on PCM pushed in through processRecordDataForScore, and results are read through
 * getters or OnScoreUpdateListener. Queue lists arrive as RxJava Observables, while counts and
 * emptiness checks return plain values.
 */
package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.record.IKGAudioRecord;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;

import java.util.List;

import io.reactivex.Observable;

/**
 * The KTV player (UltimateKtvPlayer.getInstance()): accompaniment, MV, recording, scoring and
 * the to-sing / sung queues.
 */
public interface IUltimateKtvPlayer {

    /** One MV quality the current song offers, with its file size. */
    class MvQualityInfo {
        /**
         * These are public mutable fields with no constructor, so a new instance has quality and
         * qualitySize at 0 until the caller assigns them.
         */
        public int quality;
        public long qualitySize;

        @Override
        public String toString() {
            return "MvQualityInfo{quality=" + quality + ", qualitySize=" + qualitySize + "}";
        }
    }

    /** Progress and state of preloading an accompaniment and its MV. */
    interface KtvPreloadListener {
        void onAccPreloadProgressChange(String accId, boolean isHQ, int progress);

        /**
         * isHQ tells which of the two accompaniment qualities an event is for, so one accId can
         * appear with both values.
         */
        void onAccPreloadStateChange(String accId, boolean isHQ, int state, String errMsg);

        /**
         * Progress comes as raw byte counts, and a percentage is downloadSize * 100 / fileSize:
         * 2,500,000 of 10,000,000 bytes gives 25. A fileSize of 0 must be checked before dividing.
         */
        void onMvPreloadProgressChange(String accId, String mvId, int quality, long downloadSize, long fileSize);

        void onMvPreloadStateChange(String accId, String mvId, int quality, int state, String errMsg);
    }

    /** Score of each sung lyric row. */
    interface OnScoreUpdateListener {
        /**
         * rowIndex identifies the lyric row that was scored; getRowsScore returns the per-row
         * scores as a list.
         */
        void onRowScoreUpdate(int rowIndex, int rowScore);
    }

    /** Errors of an outer audio record used for scoring. */
    interface AudioRecordListener {
        void onAudioRecordError(int code, String msg);
    }

    /** Seconds of trial singing left. */
    interface OnTrialLeftUpdateCallback {
        void onUpdate(int leftTrialSeconds);
    }

    void addAudioScore(KGAudioScore audioScore);
    void addCallback(KtvCallback callback);
    void addLyricView(ILyricView... lyricViews);
    /**
     * Returns an int rather than void; the overloads further down add repeatToAdd and
     * delayToReport flags to the same call.
     */
    int addToSingQueue(Context context, Accompaniment accompaniment);
    void addToSungQueue(Context context, Accompaniment accompaniment);
    void cancelAccDownload(Accompaniment accompaniment);
    void clearAccSungQueue(Context context);
    void clearAccToSingQueue(Context context);
    void clearAllCacheFile();
    void completeRecord();
    void deleteToSingAcc(Context context, int index);
    void deleteToSingAccSync(Context context, int index);
    void doNotPlayMv();
    void enableMvCache(boolean enable);
    void enableSupportOfflineToSing(boolean enable);
    boolean getAccTrackState();
    List<String> getAllCacheAccIds();
    List<String> getAllSupportOfflineAccIds();
    int getAudioSessionId(int audioTrackIndex);
    int getAudioTrackCount();
    /**
     * Float form of the average score; getAverageScore gives it as an int.
     */
    float getAverageScoreFloat();
    int getCurrentTimeScore();
    int getDecodeMode();
    String getKrcId();
    int getLyricAdjust();
    int getLyricBeginTimeMs();
    int getLyricEndTimeMs();
    int getOffset();
    long getPlayDurationMs();
    long getPlayPositionMs();
    int getPlayableCode();
    /**
     * Comes back as an Observable, so the list is available only after subscribing.
     */
    Observable<List<Accompaniment>> getRankAccToSingList();
    List<Integer> getRowsScore();
    String getScoreLevel();
    String getScoreLevelTipsText(Context context);
    List<Integer> getSupportQualities();
    List<MvQualityInfo> getSupportQualityInfoList();
    int getTotalScore();
    /**
     * Takes an accId; the three-argument overload below takes a callerId instead, the same kind of
     * argument that release(String) takes.
     */
    boolean init(String accId, boolean isOriginal);
    boolean invokeMediaPlayerAddSurface(Surface surface);
    boolean isAccFileMatchLocalCache(Accompaniment accompaniment);
    boolean isHasOriginal();
    boolean isMvFileMatchLocalCache(String songId, int qualityType);
    boolean isPlaying();
    /**
     * Every loadAndPlay overload takes a Context, a lyric view and a SongPointView. They differ in
     * how the song is named (an Accompaniment or id strings) and in the isFinished, isAccFree,
     * isPlay and hasAccRecord flags.
     */
    void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView);
    void next();
    void nextTo(@NonNull Accompaniment accompaniment);
    /**
     * pcmBufferLen gives how many bytes of pcmBuffer hold data, so the array may be longer than
     * the samples passed; latency travels with each buffer.
     */
    void processRecordDataForScore(byte[] pcmBuffer, int pcmBufferLen, int latency);
    void onRecordPlayerMerge();
    void onViewPause();
    void onViewResume();
    float percentageOfDefeated();
    void preloadAccompaniment(Accompaniment accompaniment, boolean autoPlay, KtvPreloadListener listener);
    boolean reInitAccPlayerAndRestart(boolean withRecord);
    void release();
    void releaseView();
    void removeAccSung(Context context, String accId);
    void removeAccToSing(Context context, String accId);
    void removeAudioScore(KGAudioScore audioScore);
    boolean removeCacheFile(String accId);
    void removeCallback(KtvCallback callback);
    void removeLyricView(ILyricView... views);
    void restart();
    void seekTo(int position);
    void setAccTone(int value);
    void setAccTrackState(int trackState);
    void setAccVolume(int value);
    /**
     * The outer record's format is given here as sample rate, channel count and audio format. Its
     * failures are reported to the AudioRecordListener passed alongside.
     */
    void setAudioRecordForScore(IKGAudioRecord audioRecord, int sampleRateInHz, int channelCount, int audioFormat, AudioRecordListener listener);
    void setAudioStreamType(int streamType);
    void setAutoStart(boolean isAutoStart);
    void setDownloadStepSize(int downloadStepSize);
    void setEarBack(boolean earBack);
    void setEarBackVolume(int volume);
    void setExtraMvOffset(int extraMvOffset);
    void setGLSurfaceView(GLSurfaceView surfaceView);
    void setKtvCallback(KtvCallback callback);
    void setKtvRoleListener(KtvRoleListener listener, boolean isReleased);
    void setMaxMvPositionOffset(int maxMvPositionOffset);
    void setMinSyncMvPositionInterval(int minInterval);
    boolean setMvQuality(int mvQuality);
    void setPlayerType(int playerType);
    void setPreferRecordDevice(int type);
    void setPreferredPlayDevice(int preferredDevice);
    void setPreferredRecordDevice(int preferredDevice);
    void setRecordAudioSource(int audioSource);
    void setRecordParamsForScore(int sampleRate, int channels);
    void setRecordSampleRateAndChannels(int sampleRate, int channels);
    void setRecordType(int recordType);
    void setReusedGLSurfaceView(GLSurfaceView reusedSurfaceView);
    void setSurfaceHolder(SurfaceHolder surfaceHolder);
    /**
     * Sets by trackIndex with an int volume, while getTrackVolume reads by trackType and returns a
     * float, so the two calls do not mirror each other exactly.
     */
    void setTrackVolume(int trackVolume, int trackIndex);
    void setUseAudioTrackPlayer(boolean z);
    void start();
    void startMvPlay();
    void stop();
    void stopMvPlay();
    /**
     * Takes an index and returns a boolean; the overload taking an Accompaniment returns an int
     * instead.
     */
    boolean topAccToSing(Context context, int index);
    void useAudioContentType(int contentType);
    void useAudioUsage(int audioUsage);
    int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd);
    boolean init(String callerId, boolean withRecord, boolean disableVideo);
    void next(boolean isAccFree);
    void nextTo(boolean isAccFree, @NonNull Accompaniment accompaniment);
    void release(String callerId);
    int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd, boolean delayToReport);
    String getScoreLevelTipsText(Context context, int level);
    String getScoreLevel(int level);
    void loadAndPlay(Context context, boolean isFinished, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView);
    void loadAndPlay(Context context, boolean isFinished, String freeToken, String expire, String accId, String formSource, String fromSourceId, ILyricView lyricView, SongPointView pitchView);
    void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView, boolean isPlay);
    int topAccToSing(Context context, Accompaniment accompaniment);
    void loadAndPlay(Context context, boolean isAccFree, Accompaniment acc, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord);
    void loadAndPlay(Context context, boolean isAccFree, @Nullable Accompaniment acc, String freeToken, String freeTokenExpire, String accId, String formSource, String fromSourceId, ILyricView lyricView, SongPointView scoreView, boolean hasAccRecord);
    boolean reInitAccPlayerAndRestart(boolean autoStart, int recordType);
    /**
     * The ByCount variants take a count and return the list through an Observable;
     * getAccSungQueueTotal and getAccToSingQueueTotal return sizes directly.
     */
    Observable<List<Accompaniment>> getAccListToSingQueueByCount(Context context, int count);
    int getAccTone();
    int getAccVolume();
    int getVoiceVolume();
    boolean getAccState();
    Observable<List<Accompaniment>> getAccSungQueue(Context context);
    Observable<List<Accompaniment>> getAccSungQueueByCount(Context context, int count);
    void setOnScoreUpdateListener(OnScoreUpdateListener listener);
    void setOnTrialLeftUpdateCallback(OnTrialLeftUpdateCallback cb);
    int getAccSungQueueTotal(Context context);
    int getAccToSingQueueTotal(Context context);
    Observable<List<Accompaniment>> getAccToSingQueue(Context context);
    long getMergedOpusDurationMs();
    Accompaniment getPlayingAcc();
    Accompaniment getFirstAccToSing(Context context);
    boolean isToSingQueueEmpty(Context context);
    void setAccState(int state);
    /**
     * Returns an int code rather than a boolean; isHqAccQuality reads the flag back.
     */
    int setHqAccQuality(boolean hdAccQuality, boolean immediateEffect);
    boolean isHqAccQuality();
    boolean isPlayerWithRecord();
    int getRecordType();
    boolean isAutoMerge();
    void setAutoMerge(boolean autoMerge);
    boolean isUseTotalScore();
    void setUseTotalScore(boolean useTotalScore);
    int getDownloadStepSize();
    /**
     * The size is a long, so limits above 2 GB can be expressed.
     */
    void setMvMaxCacheSize(long maxSize);
    boolean isUseAlignedMv();
    void setUseAlignedMv(boolean isAutoPlay);
    boolean isSupportOfflineToSing();
    void setExtraLyricOffset(int offset);
    boolean isMvCacheEnable();
    int getMvQuality();
    long getMvQualitySize();
    int getPreferRecordDevice();
    boolean isUseFFmpegExtractor();
    boolean isVolumeAdjust();
    void setVolumeAdjust(boolean volumeAdjust);
    boolean isPreMvDownloadMode();
    void setPreMvDownloadMode(boolean preMvDownloadMode);
    boolean isAutoStart();
    void setPreAccDownloadMode(boolean autoPlay);
    boolean isPreAccDownloadMode();
    float getTrackVolume(int trackType);
    boolean isUseOuterRecordDataScore();
    int getVideoWidth();
    int getVideoHeight();
    int getAverageScore();
    void pause();
    void resume();
    /**
     * Volume is given as a percentage; getVoiceVolume reads it back.
     */
    void setVoiceVolume(int percent);
}
