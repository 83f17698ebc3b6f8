package com.zaltatro.ultimatetv.framework.manager;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.build.config.SignatureConfig;
import com.zaltatro.common.eq.EqManager;
import com.zaltatro.common.filemanager.downloadengine.file.FileHelper;
import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.EffectController2;
import com.zaltatro.common.player.kgplayer.effect.SoundEffect;
import com.zaltatro.common.player.kgplayer.effect.SoundEffectManager;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlaybackBiRecord;
import com.zaltatro.ultimatetv.datacollect.bi.task.PlaybackBiTask;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;
import io.reactivex.disposables.c_2;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import playback.PlaybackCallback;

public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    private static final String API_VERSION_TAG = "v2";
    private static final int MSG_DELAYED_PLAY = 2003;
    public static volatile int sRetryLimit = 6;
    private final String logTag = "NewSongPlayerManager" + hashCode();
    private final PlayStream playStream = new PlayStream();
    public int bufferCount;
    private final EqManager eqManager;
    private final SoundEffectManager effectManager;
    private EffectController2 effectManager2;
    private SongInfo currentSongInfo;
    private int loopMode = 1;
    private KGMusicWrapper currentWrapper;
    private String mCurrentSongId = "-";
    private boolean enableMultiChannel = false;
    private int trialModeType = 0;  // 试听模式
    private boolean supportFreeListen = false;
    private boolean mFreeQualityFlag = false;
    private boolean fadeOnSeek = false; // 是否淡入淡出
    private volatile float volumeFactor = 1.0F;
    private int lastPosition = 0;
    protected volatile int ehcCode = 0;
    private final List<SongStatus> mStatusHistory = new ArrayList<>();
    private long mLastPlayTime;
    private long mPendingStartMs;
    private long lastPositionTime = 0L;
    private c_2 disposable;
    private volatile PlaybackCallback callback;
    private final EvmeDorController mConfig;
    private volatile int errorHandlingMode = 1;
    private boolean isRetrying = false;
    private int mRetryCount = 0;
    private int pendingIndex = -1;
    private boolean switchFlag = false;

    private int bufferingState = 0;

    private static final int MSG_ACTIVE_INTERVAL = 1;

    /**
     * 准备播放数据源
     */
    @Override
    public void prepare(KGMusicWrapper wrapper, long startPositionMs, boolean userChangeQuality) {
        // The listener hears about the new item before anything else runs, and before the previous
        // song is finalised below.
        callback.onPrepare(wrapper.getKgMusic());
        SongPlayApmMonitor.getInstance().recordLastSong(wrapper);
        super.prepare(wrapper, startPositionMs, userChangeQuality);

        // This still refers to the outgoing song, so its wrap-up and album position save must
        // happen before the state resets further down.
        if (currentWrapper != null && currentWrapper.getKgMusic() != null) {
            handleLastSong();

            if (isPlaying() && currentWrapper.getKgMusic().isLongAudio == 1) {
                AlbumPlayReporter.savePlayPosition(currentWrapper.getKgMusic().albumId, getCurrentPosition());
            }
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadDataSource, wrapper: " + wrapper.getKgMusic()
                    + ", file:" + wrapper.getKgFile() + ", isConstructFromKGFile:" + wrapper.isConstructFromKGFile()
                    + ", isAutoPlay:" + isAutoPlay() + ", userChangeQuality:" + userChangeQuality);
        }

        // The monitor counters are cleared before startSession so the new session does not inherit
        // the previous song's bytes, buffer start or offline count.
        SongPlayApmMonitor.getInstance().sequenceBytes = 0L;
        SongPlayApmMonitor.getInstance().bufferStartTime = 0L;
        SongPlayApmMonitor.getInstance().offlineCount = 0;
        SongPlayApmMonitor.getInstance().startSession(wrapper);
        SongPlayApmMonitor.getInstance().onResume(isForeground);

        mConfig.setUserChangeQuality(userChangeQuality);
        mConfig.bindSong(wrapper.getKgMusic());
        LicenseAuthManager.getInstance().preAuth("song", wrapper.getSongId());

        // Any pending message 4 is removed before one is sent, so at most one is queued per
        // prepare.
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
        loopMode = 1;
        mCurrentSongId = "-";

        reset();
        clearPlayInfo();

        // On a quality switch the last position and saved position are kept so playback resumes
        // where it was; otherwise both start fresh.
        if (!userChangeQuality) {
            lastPosition = 0;
            wrapper.setSavedPosition(-1);
        }

        wrapper.setUserChangeQuality(userChangeQuality);
        trialModeType = 0;
        supportFreeListen = false;
        if (!userChangeQuality) {
            resetPlayStatus();
            notifyBufferUpdate(wrapper.getSongId(), 0, -1);
        }

        // Only non-temporary local files skip URL loading and license auth; a temp file still goes
        // through loadSongUrl.
        if (wrapper.isLocalFile() && !FileHelper.isTempFile(wrapper.getKgMusic().getLocalFilePath())) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "skipAuthenticationPlay");
            }
            // 跳过鉴权，直接使用本地文件播放
            RecentSong song = HistoryAppDatabase.getInstance()
                    .songDao().getSongByPath(wrapper.getKgMusic().getLocalFilePath());
            // The recent-song entry is matched by file path: update its played time if present,
            // insert otherwise.
            if (song != null) {
                song.setPlayedTime(System.currentTimeMillis());
                HistoryAppDatabase.getInstance().songDao().update(song);
            } else {
                RecentSong recentSong = wrapper.getKgMusic().toRecentSong();
                HistoryAppDatabase.getInstance().songDao().insert(recentSong);
            }
            mConfig.onSkipAuthentication();

            playLocalMusic(wrapper, null, startPositionMs, 0L);
        } else {
            loadSongUrl(wrapper, startPositionMs);
        }
    }

    /**
     * 设置音效参数
     *
     * @param key    参数key
     * @param arrays 参数
     */
    public void setEffectFloatArray(int key, float[] arrays) {
        // This setter checks the controller type itself; the others below rely on isEffectReady
        // before the cast.
        if (getEffectController() instanceof CoreEffectController) {
            ((CoreEffectController) getEffectController()).setFloatArrayParam(key, arrays);
        }
    }

    public void setEffectParams(float first, float second) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setFloatParams(first, second);
        }
    }

    public void setEffectParams3(float first, float second, float third) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setFloatParams3(first, second, third);
        }
    }

    public void setEffectBytes(int key, byte[] bytes) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setByteParams(key, bytes);
        }
    }

    /**
     * Returns -99 when the effect chain is not ready, so a caller can tell "not applied" apart
     * from a controller result.
     */
    public int applyEffectInts(int first, int second, int third, float fourth) {
        if (isEffectReady()) {
            return ((CoreEffectController) getEffectController()).applyIntParams(first, second, third, fourth);
        }
        return -99;
    }

    public void setEffectInts(int first, int second, int third) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setIntParams(first, second, third);
        }
    }

    public void setEffectString(String value) {
        if (isEffectReady()) {
            ((CoreEffectController) effectPlayer).setStringParam(value);
        }
    }

    /**
     * 获取当前音效
     */
    public SoundEffect getCurEffect() {
        if (effectManager.isInViperV2SoundEffectMode()) {
            KGLog.d(logTag, "getCurEffect isInViperV2SoundEffectMode, return null");
            return null;
        }
        return effectManager.getCurEffect();
    }

    /**
     * 获取音效模式
     */
    public int getCurEffectMode() {
        // In Viper V2 mode this returns -1 instead of asking the effect manager.
        if (effectManager.isInViperV2SoundEffectMode()) {
            KGLog.d(logTag, "getCurEffectMode isInViperV2SoundEffectMode, return SoundEffectType.NONE");
            return -1;
        }
        return effectManager.getCurEffectMode();
    }

    /**
     * 设置音效index
     */
    public void setEffectIndex(int index) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setEffectIndex(index);
        }
    }

    /**
     * 设置音效模式
     */
    public void setEffectMode2(int mMode) {
        if (isEffectReady()) {
            ((CoreEffectController) getEffectController()).setEffectMode(mMode);
        }
    }

    /**
     * The value comes from the core player's getViper3DAngle; 99999 means the effect chain is not
     * ready.
     */
    public float getPlaybackSpeed() {
        return isEffectReady() ? ((CorePlayer) currentPlayer.getPlayer())
                .getViper3DAngle() : 99999.0F;
    }

    /**
     * 设置是否开启多通道环绕
     */
    public void setMultiChannelEnabled(boolean enabled) {
        enableMultiChannel = enabled;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableMultiChannelFeature -> " + enabled);
        }
    }

    /**
     * The effect value is applied only when a second controller exists, but the position sync
     * still runs whenever refreshProgress is set.
     */
    public void applyEffectValue(int v, boolean refreshProgress) {
        EffectController2 controller = effectManager2;
        if (controller != null) {
            controller.setValue(v);
        }
        if (refreshProgress) {
            syncPlayPosition();
        }
    }

    public int getEffectValue() {
        EffectController2 controller = effectManager2;
        if (controller != null) {
            return controller.getValue();
        }
        return 0;
    }

    /**
     * 设置播放器类型
     */
    public void setPlayerType(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setPlayerType playerType: " + playerType);
        }
        currentPlayer.setPlayerType(playerType);
    }

    /**
     * 播放异常处理
     */
    public void dealWithPlayerError(int errorType, int extra, String msg) {
        // Only error type 2 is handled: the cached file for the current stream's file key is
        // deleted, so a later attempt cannot pick up the same file again.
        if (errorType == 2) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "dealWithPlayerError broken file, extra:" + extra + " msg:" + msg);
            }

            if (!TextUtils.isEmpty(playStream.getFileKey())) {
                KGFile file = FileAppDatabase.getInstance().kgFileDao()
                        .getByFileKey(playStream.getFileKey());
                if (file != null && !TextUtils.isEmpty(file.getFilePath())
                        && FileHelper.exists(file.getFilePath())) {
                    if (KGLog.DEBUG) {
                        KGLog.w(logTag, "dealWithPlayerError remove broken cache file:" + file.getFileKey() + "  " + file.getSongName());
                    }
                    FileUtil.deleteFile(file.getFilePath(), false);
                }
            }
        }
    }

    public void enableSeekFadeOut(boolean seekFadeOut) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableSeekFadeOut:" + seekFadeOut);
        }
        fadeOnSeek = seekFadeOut;
    }

    @Override
    public void setVolumeLevel(float value) {
        // The player receives the scaled level, while the EQ manager receives the raw one. With
        // factor 0.5 and value 0.8 the player gets 0.4 and the EQ gets 0.8.
        float result = volumeFactor * value;
        super.setVolumeLevel(result);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setVolume: " + value + ", mVolumeFactor: "
                    + volumeFactor + ", result: " + result);
        }

        EqManager manager = eqManager;
        if (manager != null) {
            manager.setVolume(value);
        }
    }

    /**
     * 魔音模式下设置各个通道音量
     *
     * @param streamIndex 通道索引
     * @param volume      音量 0-100
     */
    public void setCurrentSongMagicStreamVolume(int streamIndex, int volume) {
        if (!isMagicSoundMode()) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "setCurrentSongMagicStreamVolume only magicSound support");
            }
            return;
        }
        // 0 and 100 are both accepted; values outside that range are dropped, and only a debug log
        // records it.
        if (volume < 0 || volume > 100) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "setCurrentSongMagicStreamVolume reject;volume range is 0 to 100;current is " + volume);
            }
            return;
        }
        setStreamVolume(streamIndex, volume);
    }

    /**
     * 魔音模式下获取各个通道音量
     *
     * @return 各个通道音量数组
     */
    public IUltimateSongPlayer.StreamVolumeData[] getCurrentSongMagicStreamVolumeData() {
        if (!isMagicSoundMode()) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getCurrentSongMagicStreamVolumeData only magicSound support");
            }
            return null;
        }
        PlayController.StreamVolume[] streamVolumes = getStreamVolumes();
        // Fewer than two streams is treated as "no per-stream data", and null is returned instead
        // of an array.
        if (streamVolumes == null || streamVolumes.length < 2) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getCurrentSongMagicStreamVolumeData streamVolume count < 2:" + streamVolumes);
            }
            return null;
        }
        IUltimateSongPlayer.StreamVolumeData[] result = new IUltimateSongPlayer.StreamVolumeData[streamVolumes.length];
        for (int i = 0; i < streamVolumes.length; i++) {
            result[i] = new IUltimateSongPlayer.StreamVolumeData(streamVolumes[i].index, streamVolumes[i].volume);
        }
        return result;
    }

    /**
     * One entry in the status history: a status code and the elapsed-realtime stamp when it was
     * recorded.
     */
    private class SongStatus {
        public SongStatus(KGMusicWrapper wrapper, int index, long millis) {
            this.index = index;
            timeMs = millis;
        }

        private int index;
        private long timeMs;
    }

    public interface VipRefreshCallback {
        void onResult2(boolean isSuperVip);
    }

    /**
     * Source retention only: these constants serve compile-time checks and are not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    /**
     * 播放音乐
     *
     * @param wrapper   KG歌曲包装类
     * @param songUrl   歌曲URL
     * @param startMs   开始时间
     * @param endMs     结束时间
     */
    protected synchronized void playNetMusic(KGMusicWrapper wrapper, SongUrl songUrl, long startMs, long endMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playNetMusic, startMs: " + startMs);
        }

        // A result that arrives for an item that is no longer current is dropped here, so a late
        // URL response cannot start the wrong song.
        if (isWrapperStale(wrapper)) {
            return;
        }

        SongPlayApmMonitor.getInstance().onPlayNetMusic(wrapper);
        SongPlayApmMonitor.getInstance().setPlayType(3L);
        bufferCount = 0;
        isRetrying = false;
        if (getCurrentItem() != null && getCurrentItem().getKgMusic() != null) {
            getCurrentItem().getKgMusic().setPlayableCode(songUrl.getPlayableCode());
        }

        if (songUrl.isTrial() && !"eea29e1160535426bd062e41f75aa865".equals(MD5Util.niu2Sign(SignatureConfig.signature))) {
            trialModeType = 1;
        }

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "trialModeType:" + trialModeType);
        }

        supportFreeListen = wrapper.isFreeListen();

        if (KGLog.DEBUG) {
            KGLog.d(logTag, String.format("current song [%s] support free listen [%b]",
                    songUrl.getSongName(), supportFreeListen));
        }

        // 当前音质是否属于免验证音质
        mFreeQualityFlag = SongInfoHelper.containWhiteListQuality(songUrl);

        // Playable codes 3 and 4 are the ones that may fall back to a trial URL.
        int playableCode = songUrl.getPlayableCode();
        // 可听，则播放;不可听,则回调播放失败
        boolean hasTryUrl = !TextUtils.isEmpty(songUrl.getTryUrl()) || !TextUtils.isEmpty(songUrl.getTryUrlBk());
        if (!wrapper.isMagicSound() && !checkPlayable(playableCode, hasTryUrl, mFreeQualityFlag || supportFreeListen, songUrl.getIsLongAudio() == 1, true)) {
            boolean isBookVip = playableCode == 3 || playableCode == 4;
            // This branch reports errors only for long audio with code 3 or 4. For a super VIP the
            // VIP info is refreshed first, and the result is reported from that callback.
            if (isBookVip && songUrl.isLongAudio == 1) {
                if (shouldUpdateBookVipCanPlay(songUrl.failProcess)) {
                    if (UserManager.getInstance().isSuperVip()) {
                        refreshUserVipInfo(startMs, isSuperVip -> reportVipTrialFailureOnStart(isSuperVip));
                    } else {
                        onPlayError(
                                PlayerErrorCode.getSongOffsetPlayableCode(3),
                                0, "该VIP音频无法试听");
                    }
                } else if (shouldBuyCanPlay(songUrl.failProcess)) {
                    onPlayError(
                            PlayerErrorCode.getSongOffsetPlayableCode(4),
                            0, "该付费音频无法试听");
                } else {
                    onPlayError(
                            PlayerErrorCode.getSongOffsetPlayableCode(playableCode),
                            0, "该VIP音频无法试听");
                }
            }
        } else {
            // 设置试听方式
            if (playableCode == 3 && hasTryUrl) {
                trialModeType = 2;
            }
            if (playableCode == 4 && hasTryUrl) {
                trialModeType = 3;
            }

            setRealQualityToPlay(true, songUrl, wrapper, false);

            // 设置音质和音效
            processQualityAndSoundEffect(wrapper.getQuality(), wrapper.needRestart());

            if (!wrapper.isMagicSound() && trialModeType != 0) {
                // The start and end are clamped to the trial window only when both bounds are
                // non-negative and begin ≤ end. With a window of 30000..90000, startMs 0 becomes
                // 30000, and endMs 0 or 120000 becomes 90000.
                if (songUrl.getTryBeginPos() >= 0 && songUrl.getTryEndPos() >= 0) {
                    if (songUrl.getTryBeginPos() > songUrl.getTryEndPos()) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "getTryBeginPos is bigger than getTryEndPos");
                        }
                    } else {
                        if (startMs < songUrl.getTryBeginPos() || startMs > songUrl.getTryEndPos()) {
                            startMs = songUrl.getTryBeginPos();
                        }
                        if (endMs > 0) {
                            if (endMs > songUrl.getTryEndPos() || endMs < songUrl.getTryBeginPos()) {
                                endMs = songUrl.getTryEndPos();
                            }
                        } else {
                            endMs = songUrl.getTryEndPos();
                        }
                    }

                } else {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "getTryBeginPos or getTryEndPos is error; because it is less than 0");
                    }
                }

                if (KGLog.DEBUG) {
                    KGLog.dF(logTag, "try to listen, duration is [%s..%s] ", startMs, endMs);
                }
            }

            currentSongInfo = songUrl.toSongInfo();
            currentSongInfo.setTryListen(trialModeType != 0);
            currentSongInfo.setHasAccompany(wrapper.getKgMusic().getHasAccompany());
            currentSongInfo.setDataSource(wrapper.getKgMusic().getDataSource());
            currentSongInfo.setExtraInfo(wrapper.getKgMusic().getExtraInfo());
            // The format comes from the main file URL, falling back to the backup URL when the
            // main one is empty.
            currentSongInfo.setCurrFileFormat(FileHelper.getFileFormat(
                    !TextUtils.isEmpty(wrapper.getKgFile().getFileUrl())
                            ? wrapper.getKgFile().getFileUrl() :
                            wrapper.getKgFile().getFileUrlBk()));

            // Magic-sound songs pass false to setPlayerMuted; all other songs pass true.
            if (wrapper.isMagicSound()) {
                currentSongInfo.setCurrentMagicSoundInfo(wrapper.getMagicSound().info);
                setPlayerMuted(false);
            } else {
                currentSongInfo.setCurrentMagicSoundInfo(null);
                setPlayerMuted(true);
            }

            notifySongInfoModified(currentSongInfo);
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "begin to play. current trial mode is [%d]", trialModeType);
            }
            // These are effectively final copies of the clamped bounds, so the auth callback can
            // capture them.
            final long beginMs = startMs;
            final long finishMs = endMs;

            LicenseAuthManager.getInstance().auth("song", songUrl.getSongId(), new LicenseAuthManager.LicenseAuthCallback() {
                @Override
                public void onResult(boolean authSuccess, String authMsg) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "LicenseAuthCallback result: " + authSuccess + ", msg: " + authMsg);
                    }

                    if (authSuccess) {
                        play2(wrapper, beginMs, finishMs, UltimateTv.getInstance().getConfig().isSongPlayerCache());
                    } else {
                        // A failed license check ends playback with error 300000 and includes the
                        // auth message.
                        onPlayError(300000, 0, "License auth fail, " + authMsg);
                    }
                }
            });
        }
    }

    @Override
    public void playByIndex(int index) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playByIndex:" + index);
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        // The reason code is set before the switch so the outgoing song's trace records it (6
        // here, 121 for next, 120 for previous). sRetryLimit is static, so lowering it to 1
        // affects every instance.
        ehcCode = 6;
        sRetryLimit = 1;
        super.playByIndex(index);
    }

    @Override
    public void next() {
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        ehcCode = 121;
        sRetryLimit = 1;
        SongPlayApmMonitor.getInstance().onSongSwitch();
        super.next();
    }

    @Override
    public void previous() {
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(autoPlay);
        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        ehcCode = 120;
        sRetryLimit = 1;
        SongPlayApmMonitor.getInstance().onSongSwitch();
        super.previous();
    }

    @Override
    public void pause() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "pause");
        }

        handler.removeMessages(MSG_ACTIVE_INTERVAL);
        handler.removeMessages(0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "remove MSG_ACTIVE_INTERVAL when pause.");
        }
        setPlayWhenReady(false);
        // The current position is kept so playback can restart from the same point if the player
        // is stopped later.
        mPendingStartMs = getCurrentPosition();

        SongPlayApmMonitor.getInstance().onBufferStart();
        SongPlayApmMonitor.getInstance().finishBuffering();
        super.pause();
        // Status 2 closes the current play segment in the history used by reportSongEvmeDor.
        addSongStatus(2);
        // 不缓存时，暂停一段时间后停止播放器
        if (!UltimateTv.getInstance().getConfig().isSongPlayerCache()
                && !handler.hasMessages(MSG_DELAYED_PLAY)) {
            handler.sendEmptyMessageDelayed(MSG_DELAYED_PLAY, 30000L);
        }
    }

    public synchronized void reportSongEvmeDor(KGMusicWrapper currentWrapper, String currentSongId, long startMs, long endMs, long totalPlayTime, int currentPosition, int quality, boolean is500ms) {
        // A song that is still playing gets a closing status 3, so its open segment is counted.
        if (isPlaying()) {
            addSongStatus(3);
        }
        // ehcCode is volatile, so it is read once here and the same value is used throughout.
        int tempEhc = ehcCode;
        final List<SongStatus> mSongStatusList;
        // The loop below works on a copy taken under the lock; the shared history is then cleared
        // for the next song.
        synchronized (mStatusHistory) {
            mSongStatusList = new ArrayList<>(mStatusHistory);
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "浅拷贝一份数据来防止同步问题 mSongStatusList:" + mStatusHistory.size());
            }
        }
        synchronized (mStatusHistory) {
            mStatusHistory.clear();
        }
        long firstPlayTime = -1;
        long totalPlaySegmentedTime = 0;
        long lastParsedTime = 0;
        long now = SystemClock.elapsedRealtime();
        int firstPausePos = 0;
        int firstPlayPos = -1;
        if (totalPlayTime <= 0) {
            totalPlayTime = currentWrapper.getDuration();
        }
        // 按播放与暂停/结束状态配对，累计每段播放时长
        for (SongStatus songStatus : mSongStatusList) {
            if (songStatus == null)
                continue;
            if (firstPausePos > firstPlayPos) {
                if (songStatus.index == 1) {
                    firstPlayPos = firstPausePos + 1;
                    if (firstPlayTime < 0 && mSongStatusList.get(firstPausePos) != null) {
                        firstPlayTime = mSongStatusList.get(firstPausePos).timeMs;
                    }
                } else {
                    firstPausePos++;
                }
            } else {
                if (songStatus.index == 2
                        || songStatus.index == 3) {
                    long subDuration = mSongStatusList.get(firstPlayPos).timeMs - mSongStatusList.get(firstPausePos).timeMs;
                    long duration;
                    if (subDuration < 0) {
                        duration = 0;
                    } else {
                        duration = Math.min(subDuration, totalPlayTime);
                    }
                    if (duration < 0) {
                        duration = 0;
                    }
                    totalPlaySegmentedTime = totalPlaySegmentedTime + duration;
                    firstPausePos = firstPlayPos + 1;
                    lastParsedTime = mSongStatusList.get(firstPlayPos).timeMs;
                } else {
                    firstPlayPos++;
                }
            }
        }
        // With no play status, the start falls back to now.
        if (firstPlayTime < 0) {
            firstPlayTime = now;
        }
        if (lastParsedTime < 0) {
            lastParsedTime = now;
        }
        // The time not spent playing is the span from first play to last close minus the played
        // time; in the example, 9000 − 1000 − 6000 = 2000. With no closed segment the end stays 0,
        // so the result goes negative and is clamped to 0.
        long totalPaintTime = lastParsedTime - firstPlayTime - totalPlaySegmentedTime;
        if (totalPaintTime < 0) {
            totalPaintTime = 0;
        }
        // A recorded last-position time replaces the start only after the pause time has been
        // computed, so it changes the reported start time and nothing else.
        if (lastPositionTime > 0) {
            firstPlayTime = lastPositionTime;
        }
        boolean isTrial = isTrialSong(currentWrapper);
        clearPlayQueue();
        if (KGLog.DEBUG) {
            KGLog.dF(logTag, "doTrace SongStatus startTime:%s, endTime:%s,"
                            + " pauseTotalTime:%s, totalPlayTime:%s, isPrepared:%s, startTimeFormat:%s",
                    firstPlayTime, lastParsedTime, totalPaintTime, totalPlaySegmentedTime, isReady(),
                    DateUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        }

        // The user is taken to have changed the volume whenever the previous and saved volumes
        // differ.
        boolean isUserChangeVolume = prevVolume != savedVolume;
        PlaybackBiRecord record = null;
        // With no reason code set, one is derived. If quality is -1, it comes from the current
        // thread's stack text (48, 49 or 100, else 0). Otherwise it comes from errorHandlingMode:
        // 3→101, 1→102, anything else→103.
        if (tempEhc == 0) {
            String msg = "setSongNewEHC: doTrace: newEhc:" + ehcCode
                    + ",tempEhc:" + tempEhc + ",totalPlayTime:"
                    + totalPlaySegmentedTime + ",mHowDoIfError:" + errorHandlingMode;

            // The stack is captured on the calling thread, so the derived code depends on who
            // called this method.
            msg = msg + ", \n" + Log.getStackTraceString(new Throwable());

            int convertEHC = 0;

            if (quality == -1) {
                if (msg.contains("ExitGlobalBack")) {
                    convertEHC = 48;
                } else if (msg.contains("KugouPlaybackService") && msg.contains("onTransact")) {
                    convertEHC = 49;
                } else if (msg.contains("onCompletion")) {
                    convertEHC = 100;
                }
            } else {
                if (errorHandlingMode == 3) {
                    convertEHC = 101;
                } else if (errorHandlingMode == 1) {
                    convertEHC = 102;
                } else {
                    convertEHC = 103;
                }
            }

            if (KGLog.DEBUG && convertEHC == 0) {
                KGLog.d("traceDebug", "doTrace setSongNewEHC: setSongNewEHC: doTrace: newEhc = 0, convertEHC = "
                        + convertEHC + ", totalPlayTime = "
                        + totalPlaySegmentedTime + ", mHowDoIfError = " + errorHandlingMode);
            }

            record = PlaybackBiTask.createRecord(currentSongId, currentWrapper, getRepeatMode(), startMs, endMs,
                    totalPlayTime, quality, currentPosition, firstPlayTime, isTrial, lastParsedTime,
                    totalPaintTime, isUserChangeVolume, totalPlaySegmentedTime, is500ms,
                    getQueueSize(), bufferCount, convertEHC, isRetrying);
        } else {
            record = PlaybackBiTask.createRecord(currentSongId, currentWrapper, getRepeatMode(), startMs, endMs,
                    totalPlayTime, quality, currentPosition, firstPlayTime, isTrial, lastParsedTime,
                    totalPaintTime, isUserChangeVolume, totalPlaySegmentedTime, is500ms,
                    getQueueSize(), bufferCount, tempEhc, isRetrying);
        }

        // The retry count and last-position time are per song; they are reset once the record is
        // built.
        record.setRetryCount(mRetryCount);
        if (lastPositionTime > 0) {
            record.setStartTimeFormat(DateUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        mRetryCount = 0;
        lastPositionTime = 0;
    }
}
