/*
 * Declares a queue-based song player: Song lists enter through enqueue, insert, insertPlay, play
 * and reloadQueue, and the position moves with next, previous, autoNext and playByIndex. Queue
 * contents and the current song are read back as KGMusic. Listeners are registered separately by
 * kind: Callback, SongPlayStateListener, IKGVisualizerListener, and setter-based lyric and trace
 * listeners. The rest of the contract holds sound state: quality choice, Viper Atmos and panorama
 * settings, magic-sound and per-stream volumes, and multi-channel options.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Nullable;

import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.player.kgplayer.effect.KgEffect;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.widgets.dynamiclyric.DynamicLyricInfo;

import java.util.List;

/**
 * The song player of the SDK (UltimateSongPlayer.getInstance()): queue, playback, quality,
 * lyrics and sound effects.
 */
public interface IUltimateSongPlayer {

    /** getPlayMode()/getCurPlayerMode() when there is no player. Modes set: 1 repeat list, 2 repeat one, 3 random. */
    int PLAY_MODE_NONE = 0;

    /** Lyric, buffering and source events of the current song. */
    interface Callback {
        void onLoadLyric(String songId);

        void onLoadLyricError(int code, String msg);

        void onLoadLyricResult(String songId, int code, String msg);

        void onLoadLyricInfo(String songId, @Nullable LyricData lyricData);

        void onBufferStateChange(String songId, @BufferState int bufferState);

        void onBufferingUpdate(String songId, int percent);

        void onFormSourceError(int code, String msg);

        void onPlayServiceStatus(int status);
    }

    /** Volume of one stream of a magic sound song. */
    class StreamVolumeData {
        /**
         * Both fields are final and set only in the constructor, so an instance cannot change
         * after it is built; index and volume mirror the arguments of
         * setCurrentSongMagicStreamVolume.
         */
        public final int index;
        public final int volume;

        public StreamVolumeData(int index, int volume) {
            this.index = index;
            this.volume = volume;
        }
    }

    void setPreferredDevice(int deviceId);
    void addCallback(Callback callback);
    void removeCallback(Callback callback);
    void setCallback(Callback callback);
    void init();
    /**
     * Adds a notifyChange flag to enqueue(List); insert and clearPlayQueue have the same kind of
     * flag-bearing overload.
     */
    void enqueue(List<Song> playList, boolean notifyChange);
    void enqueue(List<Song> playList);
    void insert(List<Song> songs, int position);
    void insert(List<Song> songs, int position, boolean notifyChange);
    void clearPlayQueue(boolean isNotifySongMod);
    void clearPlayQueue();
    void deleteItemInPlayQueue(int position);
    void deleteItemInRecentQueue(String uniKey);
    void previous();
    void next();
    void playByIndex(int index);
    void autoNext();
    /**
     * The start position is an int of milliseconds here, while rePlayCurr takes a long startMs.
     */
    void play(int positionMs);
    void play();
    /**
     * Takes the same four arguments as play(List, int, int, boolean) and playDownloadSong.
     */
    void reloadQueue(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay);
    void rePlayCurr(long startMs);
    void rePlayCurr(long startMs, boolean isUseAutoPlayStatus);
    void changeQuality(int quality);
    void insertPlay(Song song, boolean isUseAutoPlayStatus);
    void insertPlay(List<Song> songs);
    /**
     * Among the insertPlay overloads, only this one returns a value, a boolean result.
     */
    boolean insertPlay(List<Song> songs, boolean isUseAutoPlayStatus);
    void play(Song song);
    void play(List<Song> songs);
    void play(List<Song> songs, int currIndex, boolean autoPlay);
    void play(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay);
    void playDownloadSong(List<Song> songs, int currIndex, int startPositionMs, boolean autoPlay);
    void setAutoStart(boolean autoStart);
    boolean isAutoStart();
    void setCurrentIndex(int index);
    void setPlayMode(int mode);
    int getPlayMode();
    int getCurPlayerMode();
    KGMusic getPreviousSong();
    KGMusic getCurPlaySong();
    KGMusic getNextSong();
    int getCurrentIndex();
    List<KGMusic> getQueue();
    int getQueueSize();
    boolean isPlaying();
    long getPlayPositionMs();
    long getPlayDurationMs();
    void pause();
    void seekTo(int positionMs);
    void toggle();
    void setVolume(int percent);
    int getVolume();
    void useAudioUsage(int audioUsage);
    void useAudioStreamType(int audioStreamType);
    void useAudioContentType(int audioContentType);
    int getAudioSessionId();
    void setDefaultQuality(int mainDefaultQuality);
    /**
     * setAutoNext and setAutoNextOnError are separate flags, read back by isAutoNext and
     * isAutoNextOnError.
     */
    void setAutoNext(boolean autoNext);
    void setAutoNextOnError(boolean autoNext);
    boolean isAutoNext();
    boolean isAutoNextOnError();
    void addSongPlayStateListener(SongPlayStateListener listener);
    void removeSongPlayStateListener(SongPlayStateListener listener);
    /**
     * isUseAutoPlayStatus also appears on rePlayCurr and insertPlay, so these overloads share that
     * flag.
     */
    void changeQuality(int quality, boolean isUseAutoPlayStatus);
    int getCurrentPlayQuality();
    void loadLyric(ILyricView lyricView);
    void loadLyric();
    void addILyricView(ILyricView lyricView);
    void removeILyricView(ILyricView lyricView);
    void releaseView(ILyricView lyricView);
    void stop();
    void testSupportProcessException();
    void release();
    void setTraceListener(TraceListener listener);
    /**
     * Speed is read as an int array and set as two ints, num and den, rather than as a float.
     */
    int[] getPlaySpeed();
    void setPlaySpeed(int num, int den);
    void setPlayerType(int type);
    int getPlayerType();
    void setSongNotSupportQuality(List<Integer> songNotSupportQualities);
    void setPreloadCurrentSongMagicSoundQuality(String value);
    void addKGVisualizerListener(IKGVisualizerListener kgVisualizerEventListener);
    void removeKGVisualizerListener(IKGVisualizerListener kgVisualizerEventListener);
    void setMagicSoundEffectPlayFirst(String value);
    /**
     * Returns StreamVolumeData items whose index can be passed back to
     * setCurrentSongMagicStreamVolume with a new volume.
     */
    StreamVolumeData[] getCurrentSongMagicStreamVolume();
    void setCurrentSongMagicStreamVolume(int index, int volume);
    int getViperAtmosOutputMode();
    /**
     * Both this method and setViperAtmosEffectType take a save flag beside the value.
     */
    void setViperAtmosOutputMode(int mode, boolean save);
    void setViperAtmosEffectType(int type, boolean save);
    int getViperAtmosEffectType();
    /**
     * saveViperAtmosSetting and savePanoramaSetting both take a PanoramaSetting, as do the current
     * and default getters for each.
     */
    void saveViperAtmosSetting(PanoramaSetting panoramaSetting);
    PanoramaSetting getCurViperAtmosSetting();
    PanoramaSetting getDefaultViperAtmosSetting();
    void registerCarCustomEffect(CustomEffectParams customEffectParams);
    int useDefaultCarCustomEffect(CustomEffectParams customEffectParams);
    boolean setViperDecorateReverbParam(int type, float[] param);
    void setViperDecorateVolumes(int type, float[] volArray);
    /**
     * openSoundEffect returns an int while closeSoundEffect returns a boolean, so their results
     * are checked differently.
     */
    int openSoundEffect(int effectMode);
    boolean closeSoundEffect(int mode);
    String getPriorityMagicSoundQuality();
    int getMultiChannelPriorityQuality();
    void setEffectMode(int effectMode);
    PanoramaSetting getCurPanoramaSetting();
    PanoramaSetting getDefaultPanoramaSetting();
    int getCurEffectMode();
    KgEffect getCurEffect();
    void setKGVisualizerEnabled(String key, boolean enabled, boolean audioEnabled);
    /**
     * Takes an array of StreamVolume and returns an array of the same type; getStreamVolume reads
     * the values without setting them.
     */
    PlayController.StreamVolume[] setStreamVolume(PlayController.StreamVolume[] streamVolumes);
    PlayController.StreamVolume[] getStreamVolume();
    PlayController.StreamVolumeBalance[] setStreamVolumeBalance(PlayController.StreamVolumeBalance[] streamVolumeBalances);
    PlayController.StreamVolumeBalance[] getStreamVolumeBalance();
    void setDynamicLyricListener(DynamicLyricInfo.ILyricInfoSync listener, int type);
    void setOnLyricChangedListener(OnLyricChangedListener listener);
    String getLyricPath();
    /**
     * The result arrives through the InitSoundEffectCallback instead of a return value; getRecent
     * works the same way with its own callback.
     */
    void getSoundEffectList(String songId, SoundEffectHelper.InitSoundEffectCallback callback);
    PlayController.StreamMetaData[] getAllMetaData();
    void setMultiTrackEnable(boolean enable);
    void setMultiChannelPriorityQuality(int priority);
    void enableMultiChannelFeature(boolean enable);
    boolean isMultiChannelFeature();
    void setV4aCommandSet(int cmd, int value, int length);
    MediaProbeInfo getMediaProbeInfo();
    int getTrialModeType();
    void enableSeekFadeOut(boolean isEnable);
    boolean isEnableSeekFadeOut();
    boolean isPreloadNextSong();
    void enablePreloadNextSong(boolean preloadNextSong);
    boolean isMultiTrackEnable();
    String getQualityField(int quality);
    void getRecent(SyncRecentRecordCallback callback);
    /**
     * Quality data comes in four forms: full QualityInfo items, supported quality codes,
     * unsupported codes and a list of VipConfigs.
     */
    List<SongInfo.QualityInfo> getSupportQualityInfoList();
    List<Integer> getSupportQualities();
    List<Integer> getSongNotSupportQuality();
    List<VipConfigs> getSongQualityVipType();
    SongInfo getSongInfo();
    /**
     * Takes display fields as plain strings, including the play quality as a String rather than
     * the int codes used elsewhere.
     */
    void updateCurPlaySong(String songName, String singerName, String singerImg, String playQuality);
    void savePanoramaSetting(PanoramaSetting panoramaSetting);
}
