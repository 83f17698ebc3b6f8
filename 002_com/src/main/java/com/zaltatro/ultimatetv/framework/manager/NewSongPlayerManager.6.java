package com.zaltatro.ultimatetv.framework.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.eq.EQManager;
import com.zaltatro.common.eq.SoundEffectUtils;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.eq.multitrack.MultiTrackDataSource;
import com.zaltatro.common.eq.soundeffect.MultiTrackSoundEffect;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.kgplayer.effect.SoundEffectManager;
import com.zaltatro.common.player.kgplayer.effect.PanoramaEffectManager;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlaybackSnapshot;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.RepeatMode;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.Assertions;
import com.zaltatro.ultimatetv.util.KGLog;
import io.reactivex.disposables.c_2;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版歌曲播放管理器
 */
public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {
    /**
     * Shared by all instances and written from playSongAt, hence volatile.
     */
    public static volatile int sRetryLimit = 6;
    private static final int AUTO_NEXT_DELAY_MS = 3000;

    private final EvmeDorController mConfig;

    public interface VipRefreshCallback {
        void onResult2(boolean result);
    }

    /**
     * The hash code keeps log lines from separate instances apart.
     */
    private final String logTag = "NewSongPlayerManager" + hashCode();
    private c_2 disposable;
    private boolean abortRequested = false;
    private SongInfo currentSongInfo;
    private int enqueueOffset = 0;
    private KGMusicWrapper currentWrapper;

    private SongUrl currentSongUrl = null;
    private volatile String currentKey;
    private volatile String mNextUrlKey;
    private int currentEffectMode = 0;
    private int trialModeType = 0; //试听模式
    private boolean isPreloadEnabled = false; //是否预加载
    private boolean autoNext = true; //资源错误时是否自动切下一首
    private long mPendingStartMs;
    private int lastPosition = 0;
    private boolean mFreeQualityFlag = false;
    private boolean downloadQualityFirst = false; //是否下载音质优先
    private boolean fadeOnSeek = false;
    private int forcedPosition = -1;
    private long mLastPlayTime;
    private boolean released;
    private final SoundEffectManager effectManager;
    private PanoramaEffectManager effectManager2;
    protected volatile int ehcCode = 0;
    private volatile int errorHandlingMode = 1; //错误处理模式

    private boolean mDisableDirectPlay;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;

        int MODE_TWO = 2;

        int MODE_THREE = 3;
    }

    void reportBufferingCount(int reason, int durationMs, int countSinceLast) {
        SongPlayApmMonitor.getInstance().onBuffering(reason, durationMs, countSinceLast);

        SongPlayApmMonitor.getInstance().reportBuffering();

        // The reason is passed to the snapshot as text.
        PlaybackSnapshot snapshot = new PlaybackSnapshot(isSeeking(), false, reason + "", mLastPlayTime);
        SongPlayApmMonitor.getInstance().reportEvent(currentWrapper, ApmDataType.APM_NEW_SONG_BUFFERING_COUNT, snapshot);

    }


    private int bufferingState = -1;


    public KGMusic getCurrentMusic2() {
        if (released) { //播放器已经销毁，直接拦截
            return null;
        }
        // Returns the music at the next index, or null once released or when there is no entry
        // there.
        int offset = playQueue.getNextIndex(false);
        KGMusicWrapper song = playQueue.get(offset);
        if (song == null) {
            return null;
        }
        return song.getMusic();
    }


    /**
     * Like the other effect setters and getters here, this does nothing, or reports false, unless
     * isEffectAvailable() holds.
     */
    public void setBassBoostEnabled(boolean enabled) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setBassBoostEnabled(enabled);
        }
    }

    public void setVirtualEnabled(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setVirtualEnabled(z10);
        }
    }


    public void setAppType(int i10, int i11, byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setAppType(i10, i11, bArr);
        }
    }

    public void playList(List<KGMusic> musicList, int offset, int startPos,
                         boolean replace, boolean isAutoPlay, boolean isDownloadQualityFirst) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playList, size: " + (musicList == null ? 0 : musicList.size()) +
                    ", pos: " + offset + ", startMs: " + startPos + ", replace: " + replace +
                    ", autoStart: " + isAutoPlay + ", downloadQualityFirst: " + isDownloadQualityFirst);
        }
        this.downloadQualityFirst = isDownloadQualityFirst;
        resetSeekFadeOut();
        cancelPendingPlay();
        // A new queue clears the automatic skip counter used by dealWithAutoNextOnError.
        enqueueOffset = 0;
        setAutoPlay(isAutoPlay);
        SongPlayApmMonitor.getInstance().onStartConnect();
        List<KGMusicWrapper> songs = new ArrayList<>();
        // musicList must not be null. The log above tolerates null, but this loop reads its size.
        for (int i = 0; i < musicList.size(); i++) {
            KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
            songs.add(item);
        }
        setQueue(songs, replace);
        // offset is set after setQueue replaces or extends the queue, so it indexes the new
        // contents.
        playQueue.setCurrentIndex(offset);

        notifyPlayQueueModified();
        KGMusicWrapper playing = getCurrentWrapper();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "playList currentMedia: " + (playing != null ? playing.getMusic() : null));
        }
        if (playing != null) {
            ehcCode = 4;
            playWrapper(playing, startPos, false);
        }
    }

    public boolean isVirtualizerEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isVirtualizerEnabled();
        }
        return false;
    }

    public void setEqualizer2(int i10, int i11, float[] fArr, float[] fArr2) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setEqualizerCurve(i10, i11, fArr, fArr2);
        }
    }

    public void addToPlayQueue(List<KGMusic> musicList, int position,
                               boolean isInsertOnly) {
        // A null or empty list does nothing. Listeners are notified only when isInsertOnly is
        // true.
        if (musicList != null && musicList.size() > 0) {
            enqueueOffset = 0;
            List<KGMusicWrapper> songs = new ArrayList<>();
            for (int i = 0; i < musicList.size(); i++) {
                KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
                songs.add(item);
            }
            playQueue.addAll(position, songs);

            if (isInsertOnly) {
                notifyPlayQueueModified();
            }
        }
    }


    public boolean isReverbEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectInfo()).isReverbEnabled();
        }
        return false;
    }


    public void setCompressorEnabled(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setCompressorEnabled(z10);
        }
    }

    public void setLocationEffect(int i10, ViperAREffect.LocationCommand earphoneType) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setLocationEffect(i10, earphoneType);
        }
    }


    public void seekWithFeeCheckPlay(boolean isPlay, long position) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "fromSeekPositionWithFeeCheckPlay, position: " + position + " autoStart:" + isPlay);
        }

        cancelPendingPlay();
        if (!isPlay) {
            setOneOffPlayWhenReady(true);
        }

        KGMusicWrapper playing = getCurrentWrapper();
        if (playing != null) {
            playWrapper(playing, position, false);
        }
    }


    public void dealWithAutoNextOnError(int i10) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "dealWithAutoNextOnError, isAutoNextOnError: " + autoNext + ", mErrorCount: " + enqueueOffset);
        }
        // The mode stays 2 on every early return below and becomes 1 only once a delayed skip is
        // actually scheduled.
        errorHandlingMode = 2;
        if (!autoNext) {
            return;
        }

        // enqueueOffset counts automatic skips since the queue last changed. Two skips are
        // allowed; a third error finds it at 2, resets it to 0 and stays on the failing song, so a
        // run of bad entries cannot keep skipping forever.
        if (enqueueOffset >= 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "dealWithAutoNextOnError errorCount is over 3, do not switch to next song");
            }
            enqueueOffset = 0;
            return;
        }
        enqueueOffset++;
        int count = getQueueSize();
        // The count is compared with the queue size after the increment, so a one-song queue never
        // skips (1 >= 1) and a two-song queue skips at most once.
        if (enqueueOffset >= count) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "dealWithAutoNextOnError errorCount is over queueSize, do not switch to next song, queueSize:" + count);
            }
            return;
        }

        errorHandlingMode = 1;
        // Removing message 1 first keeps at most one pending skip, so repeated errors inside the
        // 3000 ms window restart the delay instead of skipping twice.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, AUTO_NEXT_DELAY_MS);
        for (PlayerListener l : playerListeners) {
            l.onAutoNextOnError(i10, AUTO_NEXT_DELAY_MS);
        }
    }


    public void openMultiTrackSoundEffect(boolean isForceEnable) {
        MultiTrackSoundEffect audioEffect = new MultiTrackSoundEffect();
        audioEffect.putEQData("effect_name", MultiTrackDataSource.getInstance().getEffectName());
        SoundEffectUtils.openSoundEffect(isForceEnable, false, audioEffect);
    }


    public boolean isHeadphoneEffectEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectInfo()).isHeadphoneEffectEnabled();
        }
        return false;
    }

    public void setReverb2(byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setReverb(bArr);
        }
    }

    public void setStereoExpand(boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setStereoExpand(z10);
        }
    }

    public void setPlaybackPitch(float f) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setPlaybackPitch(f);
        }
    }

    public boolean isLoudnessEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isLoudnessEnabled();
        }
        return false;
    }

    public boolean isEqualizerEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectInfo()).isEqualizerEnabled();
        }
        return false;
    }

    public void setEffectParams(int a, int b, int c) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setEffectParams(a, b, c);
        }
    }


    public void setBypassEffect(boolean bypass) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setBypassEffect(bypass);
        }
    }

    public void changeQuality(int quality, boolean isUseAutoPlayStatus) {
        resetSeekFadeOut();
        cancelPendingPlay();
        if (isUseAutoPlayStatus) {
            setPlayWhenReady(autoPlay);
        }
        int position = getPlayPosition();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "changeQuality changeQuality:" + quality + "  savePositionForUserSelQuality: " + position + ", lstPosition: " + lastPosition + " isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        }
        // A position of 0 or less does not overwrite lastPosition, so a switch made before
        // playback reports a position replays at the last saved one. For example, 0 now and 45000
        // saved gives 45000.
        if (position > 0) {
            lastPosition = position;
        }
        KGMusicWrapper playing = getCurrentWrapper();
        if (playing == null) {
            return;
        }

        //changeQuality时  来自用户的手动选音质 保存音质
        playing.setLastQuality(playing.getQuality());
        // The previous quality is stored before the new one is set, so the earlier choice stays on
        // the wrapper.
        playing.setQuality(quality);
        playWrapper(playing, lastPosition, true);
    }

    public boolean applyEffectGains(int i10, float[] fArr) {
        if (getEffectInfo() instanceof CoreEffectController) {
            ((CoreEffectController) getEffectInfo()).applyEffectGains(i10, fArr);
        }
        return false;
    }

    public boolean isNoiseReductionEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isNoiseReductionEnabled();
        }
        return false;
    }

    public void setEqualizer3(int i10, int[] iArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setEqualizerValues(i10, iArr);
        }
    }

    /**
     * 设置音效强度
     */
    public void setSoundEffectLevel(int mode, boolean isSaveProgress) {
        currentEffectMode = mode;
        // The mode is kept even when effectManager2 is null, and the position is synced only when
        // isSaveProgress is set.
        if (effectManager2 != null) {
            effectManager2.setEffectLevel(mode, context);
        }
        if (isSaveProgress) {
            syncPlayPosition();
        }
    }


    public void playSongAt(int position) {
        this.ehcCode = 5;
        // sRetryLimit is static, so this lowers the limit for every instance, not just this one.
        sRetryLimit = 3;
        synchronized (playQueue) {
            // The entry at position is removed. If it was the current one, the index may now equal
            // the size. For example, removing the last of five leaves index 4 with size 4, so it
            // wraps to 0 and that entry is set as current and marked played.
            if (position != getCurrentIndex()) {
                playQueue.remove(position);
                notifyPlayQueueModified();
            } else {
                playQueue.remove(position);
                if (playQueue.getCurrentIndex() >= getQueueSize()) {
                    playQueue.setCurrentIndex(0);
                }
                notifyPlayQueueModified();
                KGMusicWrapper playing = getCurrentWrapper();
                if (playing != null) {
                    setCurrentSong(playing);
                    playQueue.markPlayed(playQueue.getCurrentIndex());
                }
            }
        }
    }

    public void setSurround(boolean isEnable) {
        if (isEffectAvailable()) {
            ((CoreEffectController) effect).setSurround(isEnable);
        }
    }


    public boolean isAutoEqEnabled() {
        if (isEffectAvailable()) {
            return ((CoreEffectController) effect).isAutoEqEnabled();
        }
        return false;
    }


    public RepeatMode getRepeatMode() {
        // Play mode 3 maps to RANDOM and 2 to REPEAT_SINGLE; 1 and any unknown value map to
        // REPEAT_ALL.
        if (playQueue.getPlayMode() == 3) {
            return RepeatMode.RANDOM;
        }
        if (playQueue.getPlayMode() == 2) {
            return RepeatMode.REPEAT_SINGLE;
        }
        if (playQueue.getPlayMode() == 1) {
            return RepeatMode.REPEAT_ALL;
        }
        return RepeatMode.REPEAT_ALL;
    }

    /**
     * 设置音质，并且播放
     */
    public void setMagicSoundQuality(String key) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setMagicSoundEffectPlayFirst magicSoundQuality:" + key + "  priorityMagicSoundQuality:" + currentKey);
        }
        if (TextUtils.equals(currentKey, key)) { //和上次设置的音质一样，之前已经设置好音质了，这里直接返回
            return;
        }
        // The key is stored before the null check, so a key set while nothing is current still
        // makes a later identical call return early.
        currentKey = key;
        KGMusicWrapper playing = getCurrentWrapper();
        if (playing == null) {
            return;
        }
        // An empty key triggers a quality change only when the current entry is in magic sound
        // mode; a non-empty new key always does.
        if (TextUtils.isEmpty(key)) {
            if (playing.isMagicSound()) { //magicalSoundMode true，需要恢复
                changeQualityOnMagicSoundChange();
            }
        } else {
            changeQualityOnMagicSoundChange();
        }
    }


    //开启音效
    public int openSoundEffect(int state) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, String.format("openSoundEffect: [%d]", state));
        }
        this.bufferingState = state;
        return effectManager.openSoundEffect(state);
    }


    public void reloadAudioEffect() {
        com.zaltatro.common.eq.EqSettings.getInstance().reload();
        setEqualizerBands(EQManager.getCurrentEqValue());
        int bassGain = EQManager.getBassBoost(context);
        // Neutral stored values are skipped. Bass and surround at 0 and balance at 50 are not
        // pushed to the effect chain.
        if (bassGain != 0) {
            setEffectStrength(bassGain);
        }
        int channelPreset = EQManager.getSurroundSound(context);
        if (channelPreset != 0) {
            setEffectPreset(channelPreset);
        }
        int valance = EQManager.getChannelBalance(context);
        if (valance != 50) {
            setEffectGain(valance);
        }
        if (PreferenceStore.getInstance().isViperEqOpen()) {
            int mode = PreferenceStore.getInstance().getViperEqSelect();
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "reloadAudioEffect mode:" + mode);
            }
            // Each switch is set from the one selected mode, so at most one of them ends up on and
            // the rest are turned off.
            setBypassEffect(mode == 0 ? true : false);
            setSurround(mode == 9 ? true : false);
            setDefaultEffect(mode == -1 ? true : false);
            setEffectBypass(mode == -2 ? true : false);
            setEffectMuted(mode == -8 ? true : false);
            setBassBoostEnabled(mode == -9 ? true : false);

        }

        int VipModeId = PreferenceStore.getInstance().getViperHearGuard();
        // The hear guard switch and level are applied only when enabled for the stored mode;
        // otherwise they are left as they are.
        if (EQManager.getHearGuardEnable(VipModeId)) { //打开听力保护
            setEffectSwitch(true);
            int hearGuardValue = EQManager.getHearGuardProgress(VipModeId);
            getEffectValue(hearGuardValue);
        }
    }


    public void rePlayCurrent(long nowPos, boolean isUseAutoPlayStatus) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "rePlayCurr, startMs: " + nowPos + " isUseAutoPlayStatus:" + isUseAutoPlayStatus);
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        if (isUseAutoPlayStatus) {
            setPlayWhenReady(autoPlay);
        }
        KGMusicWrapper playing = getCurrentWrapper();
        if (playing == null) {
            return;
        }
        // The play flag is reset to -1 before the current entry is reloaded.
        playing.setPlayFlag(-1);
        playWrapper(playing, nowPos, false);
    }

    public void insertPlay3(List<KGMusic> musicList, boolean isInsertOnly) {
        // Requires a non-null, non-empty list. The check fails before the queue is touched.
        Assertions.checkArgument(musicList != null && musicList.size() > 0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "insertPlay-size: " + musicList.size() + ", playNow: " + isInsertOnly);
        }
        enqueueOffset = 0;
        List<KGMusicWrapper> songs = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            KGMusicWrapper item = new KGMusicWrapper(musicList.get(i));
            songs.add(item);
        }

        this.ehcCode = 3;
        // With isInsertOnly the songs go in at the current index and the entry now there becomes
        // the current song. Otherwise they go after it, and a song is started only if the queue
        // had no current index.
        if (isInsertOnly) {
            resetSeekFadeOut();
            cancelPendingPlay();
            playQueue.insertAtCurrent(songs);
            notifyPlayQueueModified();
            KGMusicWrapper playing = getCurrentWrapper();
            setPlayWhenReady(autoPlay);
            setCurrentSong(playing);
        } else {
            playQueue.insertNext(songs);
            notifyPlayQueueModified();
            if (playQueue.getCurrentIndex() < 0) {
                playQueue.setCurrentIndex(0);
                KGMusicWrapper playing = getCurrentWrapper();
                setPlayWhenReady(autoPlay);
                setCurrentSong(playing);
            }
        }
    }


    public void setEffectData(byte[] bArr) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setEffectData(bArr);
        }
    }


    public void resetEffect() {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).resetEffect();
        }
    }


    //设置全景声参数，开关等
    public void setPanoramaSetting(PanoramaSetting panoramaSetting) {
        if (effectManager2 != null) {
            effectManager2.setPanoramaSetting(panoramaSetting);
        }
    }


    /**
     * Returns the current entry's quality, or 0 when nothing is current.
     */
    public int getSavedPosition() {
        KGMusicWrapper playing = getCurrentWrapper();
        if (playing != null) { //playing可能为null
            return playing.getQuality();
        }
        return 0;
    }

    public void setLocationCommand(ViperAREffect.LocationCommand earphone_type_command) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setLocationCommand(earphone_type_command);
        }
    }

    public void play3(int startMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "play, mNeedRePlay: " + abortRequested + ", trialModeType: " + trialModeType + ", getCurrentPosition： " + getPlayPosition() + ", startMs： " + startMs);
        }
        interruptPlayerFade(false);
        //音效模式 忽略试听长度
        if (!isMagicSoundMode() && trialModeType > 0) {
            if (getPlayPosition() > getPlayEndPosition() || getPlayPosition() < getTrialStartPosition()) {
                if (kgPlayer != null) {
                    kgPlayer.pause();
                }
                for (PlayerListener l : playerListeners) {
                    l.onTrialPlayEnd();
                }
                return;
            }
        }

        setPlayWhenReady(autoPlay);
        SongPlayApmMonitor.getInstance().onSourceReady();
        KGMusic curr = getCurrentMusic3();
        handler.removeCallbacksAndMessages(2003);
        // The flag is cleared before the check so a resumed play is attempted once. Playback
        // resumes at mPendingStartMs; in this branch startMs only goes to the VIP refresh
        // callback.
        if (abortRequested) {
            abortRequested = false;
            if (isMagicSoundMode() || checkPlayable(curr.getPlayableCode(), trialModeType > 1, mFreeQualityFlag || isPreloadEnabled, curr.getIsLongAudio() == 1, true)) { //恢复播放，此处判断一下VIP是不是过期
                rePlay((int) mPendingStartMs);
            } else {
                // When the check fails, an error is raised only for playable codes 3 or 4 on long
                // audio; any other failure returns without a callback.
                if (curr.getPlayableCode() == 3
                        || curr.getPlayableCode() == 4) {
                    if (curr.isLongAudio == 1) { //是听书
                        int failProcess = curr.failProcess;
                        // Only a super VIP gets a refresh of user VIP info; other users get the
                        // VIP trial error at once.
                        if (shouldUpdateBookVipCanPlay(failProcess)) { //需要刷新用户vip信息
                            if (UserManager.getInstance().isSuperVip()) { //svip用户，刷新用户信息
                                refreshUserVipInfo(startMs, (result) -> reportVipTrialFailure(result));
                            } else { //非svip用户，直接提示vip不可试听，不刷新用户信息
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
                            }
                        } else {
                            if (shouldBuyCanPlay(failProcess)) {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(4), 0, "该付费音频无法试听");
                            } else {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(curr.getPlayableCode()), 0, "该VIP音频无法试听");
                            }
                        }
                    }
                }
            }
            return;
        }

        // With no current music but a non-empty queue, an unset index (below 0) is moved to the
        // first entry before that entry is loaded.
        if (curr == null) {
            synchronized (playQueue) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "mPlayQueue.getQueueSize: " + playQueue.size());
                }
                if (playQueue.size() > 0) {
                    if (playQueue.getCurrentIndex() < 0) {
                        playQueue.setCurrentIndex(0);
                    }
                    playWrapper(getCurrentWrapper(), startMs, false);
                }
            }
            return;
        }
        updatePlayerState();
        // A prepared player only resumes, and seeks only when startMs is positive. An unprepared
        // one reloads the current entry from startMs.
        if (prepared) {
            if (isMagicSoundMode() || checkPlayable(curr.getPlayableCode(), trialModeType > 1, mFreeQualityFlag || isPreloadEnabled, curr.getIsLongAudio() == 1, true)) {
                super.play();
                if (startMs > 0) {
                    seekTo(startMs);
                }
            } else {
                if (curr.getPlayableCode() == 3
                        || curr.getPlayableCode() == 4) {
                    if (curr.isLongAudio == 1) { //是听书
                        int failProcess = curr.failProcess;
                        if (shouldUpdateBookVipCanPlay(failProcess)) { //需要刷新用户vip信息
                            if (UserManager.getInstance().isSuperVip()) { //svip用户，刷新用户信息
                                refreshUserVipInfo(startMs, (result) -> reportVipTrialFailureOnPrepare(result));
                            } else { //非svip用户，直接提示vip不可试听，不刷新用户信息
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
                            }
                        } else {
                            if (shouldBuyCanPlay(failProcess)) {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(4), 0, "该付费音频无法试听");
                            } else {
                                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(curr.getPlayableCode()), 0, "该VIP音频无法试听");
                            }
                        }
                    }
                }
            }
        } else {
            playWrapper(getCurrentWrapper(), startMs, false);
        }
    }


    public void clearEffectState() {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).clearEffectState();
        }
    }

    public int setEffectValue(float f10) {
        if (isEffectAvailable()) {
            return ((CoreEffectController) getEffectInfo()).setEffectValue(f10);
        }
        // -99 signals that no effect controller is available.
        return -99;
    }


    public KGMusic getPlayQueueMusic() {
        if (released) { //播放器已经销毁，直接拦截
            return null;
        }
        // Same as getCurrentMusic2, but for the previous index.
        int offset = playQueue.getPreviousIndex();
        KGMusicWrapper song = playQueue.get(offset);
        if (song == null) {
            return null;
        }
        return song.getMusic();
    }


    public void setEffectFlag(int i10, boolean z10) {
        if (isEffectAvailable()) {
            ((CoreEffectController) getEffectInfo()).setEffectFlag(i10, z10);
        }
    }


    public void rePlay(int startMs) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "rePlay mCurrentPlayingKGMusic: " + (currentWrapper != null ? currentWrapper.getMusic() : null));
            KGLog.d(logTag, "rePlay startMs: " + startMs);
        }
        if (currentWrapper != null) {
            // Reloads the current wrapper only when one exists. Caching follows the global song
            // player cache setting.
            play2(currentWrapper, startMs, 0L, UltimateTv.getInstance().getConfig().isSongPlayerCache());
        }
    }
}
