package com.zaltatro.ultimatetv.framework.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.o0_2;

import callback.PlaybackCallback;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.CustomSoundEffect;
import com.zaltatro.common.player.kgplayer.effect.PanoramaEffectController;
import com.zaltatro.common.player.kgplayer.effect.SoundEffectManager;
import com.zaltatro.common.player.kgplayer.effect.controller.BaseEffectController;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.kgplayer.effect.controller.EffectController;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.common.player.manager.SeekFader;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.dolby.DolbyDeviceUtil;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.BroadcastUtil;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;
import io.reactivex.disposables.c_2;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    private static final int AUTO_NEXT_DELAY_MS = 3000;
    public static final int SOURCE_NET = 3;

    public int bufferCount;
    private KGMusicWrapper currentWrapper;
    private long mPendingStartMs;
    private volatile String currentKey;
    private volatile String mNextUrlKey;
    private boolean released;

    private c_2 mSeekDisposable;
    private c_2 mLoadDisposable;
    private c_2 downloadDisposable;
    private c_2 disposable;
    private c_2 fadeDisposable;

    private volatile PlaybackCallback callback;
    private boolean abortRequested = false;

    private int equalizerState;
    /**
     * The hash code tells instances apart in the log.
     */
    private final String logTag = "NewSongPlayerManager" + hashCode();
    private int loopMode = 1;

    private String mCurrentSongId = "-";
    private final PlayStream playStream = new PlayStream();
    private boolean enableMultiChannel = false;
    private int mMaxQuality = 7;

    private int enqueueOffset = 0;

    private SongInfo currentSongInfo;
    private boolean mSeekPending = false;
    private SongUrl currentSongUrl = null;
    private SongUrl backupSongUrl = null;
    private MagicSoundUrl magicSoundUrl = null;
    private MagicSoundUrl backupMagicSoundUrl = null;
    private volatile float playbackSpeed = 1.0f;
    private int currentEffectMode = 0;
    private int trialModeType = 0;
    private boolean autoNext = true;
    /**
     * Empty while no download is in progress.
     */
    private String activeDownloadKey = "";
    private boolean fadeOnSeek = false;
    /**
     * A value of -1 means no fade-delayed seek is pending.
     */
    private int forcedPosition = -1;
    private PanoramaEffectController effectManager2;
    protected volatile int ehcCode = 0;
    private long lastPositionTime = 0;

    private boolean isRetrying = false;
    private int mRetryCount = 0;
    private int bufferingState = -1;
    private final EvmeDorController mConfig;
    private final SoundEffectManager effectManager;

    public PanoramaSetting getPanoramaSetting2() {
        return effectManager2 != null ? effectManager2.getPanoramaSetting() : null;
    }

    @Override
    public void updateCurrentSong(KGMusicWrapper media, boolean changeIndex) {
        setCurrentSong(media);
        if (changeIndex) {
            onCurrentSongChanged(media);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Seeking outside the trial window (not in magic sound mode) pauses playback and tells
        // every listener the trial has ended. No seek is made and no APM seek is reported.
        if (!isMagicSoundMode() && trialModeType > 0 && (msec > getPlayEndPosition() || msec < getPlayStartPosition())) {
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
            for (PlayerListener playerListener : playerListeners) {
                playerListener.onTrialPlayEnd();
            }
            return;
        }
        // While an abort is pending, the target is only stored in mPendingStartMs. It is not
        // applied here.
        if (abortRequested) {
            mPendingStartMs = msec;
            return;
        }
        if (isReady() && isPlaying()) {
            addSongStatus(2);
        }
        // This check uses != 0 rather than > 0, so any nonzero trial type moves a target that lies
        // before the stored try-begin position up to that position. If the song has no description
        // row, the target is left as it is. The lookup runs on the calling thread.
        if (!isMagicSoundMode() && trialModeType != 0) {
            if (currentWrapper != null) {
                SongDescInfo byBn = AccAppDatabase.getInstance().getSongDescDao().getBySongId(currentWrapper.getSongId());
                if (byBn != null && msec < byBn.getTryBeginPos()) {
                    msec = byBn.getTryBeginPos();
                }
            } else if (KGLog.DEBUG) {
                KGLog.d(logTag, "mCurrentPlayingKGMusic is not exit!");
            }
        }
        // For long audio, the album progress is saved with the value read before the seek takes
        // effect.
        if (currentWrapper != null && currentWrapper.getMusic() != null && currentWrapper.getMusic().isLongAudio == 1) {
            AlbumPlayReporter.saveProgress(currentWrapper.getMusic().albumId, getBufferPercent());
        }
        // Any fade already running is interrupted first. The target goes into forcedPosition so
        // the fade-end callback seeks to the latest request. Both callbacks reset it to -1, and an
        // interrupted fade does not seek at all.
        if (fadeOnSeek && isEffectActive2() && isPlaying()) {
            interruptPlayerSeekFadeOut();
            forcedPosition = msec;
            startPlayerSeekFadeOut(new SeekFader.SeekFadeListener() {
                @Override
                public void onFadeEnd() {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onSeekFadeOutEnd");
                    }
                    applyVolumeRamp();
                    destroyPlayerSeekFadeOut();
                    // The outer class's super is named explicitly because a plain super here would
                    // refer to the anonymous listener.
                    NewSongPlayerManager.super.seekTo(forcedPosition);
                    forcedPosition = -1;
                }

                @Override
                public void onFadeInterrupt() {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onSeekFadeOutInterrupt");
                    }
                    applyVolumeRamp();
                    forcedPosition = -1;
                }
            });
        } else {
            super.seekTo(msec);
        }
        // This is reported on both paths, so with a fade the seek is reported before it actually
        // happens. start() reports the matching seek end.
        SongPlayApmMonitor.getInstance().onSeek();
    }

    @Override
    public void start() {
        super.start();
        SongPlayApmMonitor.getInstance().onSeekEnd();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Everything that could restart or advance playback is torn down before super.stop(). That
        // means the fade, the pending play, play-when-ready, the URL and download loads, and
        // message 1, which is the same message setAutoNext(false) clears.
        resetSeekFadeOut();
        cancelPendingPlay();
        setPlayWhenReady(false);
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(fadeDisposable);
        handler.removeMessages(1);
        SongPlayApmMonitor.getInstance().finishBuffering();
        super.stop();
        // Status 3 is recorded only after the base player has stopped.
        addSongStatus(3);
    }

    /**
     * Disabling drops an already queued message 1. Enabling does not schedule one.
     */
    public void setAutoNext(boolean z) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setAutoNextOnError: " + z);
        }
        autoNext = z;
        Handler handler = this.handler;
        if (handler != null && !z) {
            handler.removeMessages(1);
        }
    }

    /**
     * This disposes all five subscriptions, while stop() disposes only three. mSeekDisposable and
     * disposable are released only here.
     */
    @Override
    public synchronized void release() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "release");
        }
        // Messages are removed before the handler thread quits, so nothing queued runs against the
        // released player.
        handler.removeMessages(1);
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(disposable);
        RxUtil.dispose(mSeekDisposable);
        RxUtil.dispose(fadeDisposable);
        super.release();
        PlayStream playStream = this.playStream;
        if (playStream != null) {
            playStream.setPosition(0L);
        }
        released = true;
        HandlerThread handlerThread = this.handlerThread;
        // The isAlive check keeps a second release from calling quit on a dead thread.
        if (handlerThread != null && handlerThread.isAlive()) {
            this.handlerThread.quit();
        }
        EffectController effect = this.effect;
        if (effect != null) {
            effect.release();
        }
        // The song and URL state is cleared so nothing from the last song outlives the manager.
        currentSongInfo = null;
        currentSongUrl = null;
        backupSongUrl = null;
        magicSoundUrl = null;
        backupMagicSoundUrl = null;
        BroadcastUtil.unregisterLocalReceiver(mLoginReceiver);
    }

    @Override
    public void setPlayMode(int mode) {
        super.setPlayMode(mode);
    }

    public void setEffectEnabled2(boolean enable) {
        if (isEffectActive2()) {
            ((CoreEffectController) getEffectController()).setV4aEnabled(enable);
        }
    }

    /**
     * A null or empty list is ignored. Songs are appended after the current end of the queue, and
     * listeners are notified only when select is true.
     */
    public void enqueueSongs(List<KGMusic> mediaList, boolean select) {
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "enqueue");
        }
        if (mediaList != null && mediaList.size() > 0) {
            // The insert index and addAll are taken under the same lock, so concurrent enqueues
            // cannot interleave inside the queue.
            synchronized (playQueue) {
                enqueueOffset = 0;
                List<KGMusicWrapper> list = new ArrayList<>();
                for (int i = 0; i < mediaList.size(); i++) {
                    KGMusicWrapper wrapper = new KGMusicWrapper(mediaList.get(i));
                    list.add(wrapper);
                }
                playQueue.addAll(getQueueSize(), list);
                if (select) {
                    notifyPlayQueueModified();
                }
            }
        }
    }

    public void playAtIndex(int index) {
        // ehcCode is set to 9 before delegating to changeQuality.
        ehcCode = 9;
        changeQuality(index, true);
    }

    /**
     * This and the following effect setters do nothing unless isEffectActive2() is true. The
     * controller is then cast to CoreEffectController.
     */
    public void setEffectParam(int param, int value) {
        if (isEffectActive2()) {
            ((CoreEffectController) getEffectController()).configViperIsolateBass(param, value);
        }
    }

    public void setEffectBypass(boolean bypass) {
        if (isEffectActive2()) {
            ((CoreEffectController) effect).setClearVoiceEnabled(bypass);
        }
    }

    public void setEqualizerGains(int[] gains) {
        if (isEffectActive2()) {
            ((CoreEffectController) getEffectController()).removeViperARSpeakers(gains);
        }
    }

    /**
     * Returns null when the effect is not active.
     */
    public byte[] getEffectData(int type) {
        return isEffectActive2() ? ((CoreEffectController) getEffectController()).viperARGetAllSpeakersStatus(type) : null;
    }

    public void setEffectMuted(boolean mute) {
        if (isEffectActive2()) {
            ((CoreEffectController) effect).setVIPER3DEnabled(mute);
        }
    }

    public boolean isEffectBypassed() {
        if (isEffectActive2()) {
            return ((CoreEffectController) effect).isClearVoiceEnabled();
        }
        return false;
    }

    /**
     * Only states 5, 6 and 7 count as active.
     */
    private boolean isActiveState(int st) {
        return st == 5 || st == 6 || st == 7;
    }

    private long getPlaybackPosition() {
        return getBufferPercent();
    }

    /**
     * States 5, 6, 7, 9 and any value not listed here are rejected.
     */
    private boolean isValidState(int st) {
        switch (st) {
            case -2:
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
                return true;
            case 5:
            case 6:
            case 7:
            case 9:
            default:
                return false;
        }
    }

    /**
     * A magic sound URL is usable only when it is non-null, its code is 0 and its url is
     * non-empty.
     */
    private boolean isMagicUrlValid(MagicSoundUrl url) {
        return url != null && url.code == 0 && !TextUtils.isEmpty(url.url);
    }

    /**
     * Both a Dolby source and device support are required.
     */
    private boolean canPlayDolbySq(SongUrl songUrl) {
        return hasDolbySource(songUrl) && DolbyDeviceUtil.canPlayDolby();
    }

    private int getDefaultQuality() {
        return SongInfoHelper.getDefaultQuality();
    }

    /**
     * Inner plays never surface the VIP trial error. The three report methods behave the same.
     */
    private void reportVipTrialFailure(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    private void reportVipTrialFailureOnPrepare(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    private void reportVipTrialFailureOnStart(boolean innerPlay) {
        if (!innerPlay) {
            onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(3), 0, "该VIP音频无法试听");
        }
    }

    /**
     * A null wrapper is ignored.
     */
    public void tracePlayback(KGMusicWrapper wrapper, long offset, long limitStart, long limitEnd, boolean userSelectedQuality) {
        if (wrapper != null) {
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "tracePlayback PrepareMonitor_currentPlayData:%s, position:%d, realPosition:%d, duration:%d, isUserSelQuality:%s",
                        wrapper.getMusic().getSongName(), offset, limitStart, limitEnd, userSelectedQuality);
            }
            startSongWithTrace(wrapper, offset, limitStart, limitEnd, userSelectedQuality);
        }
    }

    /**
     * Either the primary or the backup Dolby URL is enough.
     */
    private boolean hasDolbySource(SongUrl songUrl) {
        return songUrl != null && (!TextUtils.isEmpty(songUrl.getSongUrlDolbySq()) || !TextUtils.isEmpty(songUrl.getSongUrlDolbySqBk()));
    }

    /**
     * Each listener keeps its own lastPercent, so a failure reports the last progress of that
     * download only.
     */
    private DownloadManager.DownloadJobListener createDownloadListener(String event) {
        return new DownloadManager.DownloadJobListener() {
            int lastPercent = 0;

            @Override
            public void onDownloadStateChanged(String key, int state, DownloadStateInfo stateInfo) {
                if (KGLog.DEBUG) {
                    KGLog.v(logTag, "onDownloadStateChange key:" + key + " , state:" + state + " , info:" + stateInfo);
                }
                switch (state) {
                    // State 5 clears the active key, reports 100% and sets mConfig state 6, or 7
                    // when no state info came with the change.
                    case 5:
                        activeDownloadKey = "";
                        SongPlayApmMonitor.getInstance().state1Value = "1";
                        notifyBufferUpdate(event, 1, 100);
                        if (stateInfo != null && stateInfo.getFileInfo() != null) {
                            SongPlayApmMonitor.getInstance().setSessionTag(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), true));
                            SongPlayApmMonitor.getInstance().setSessionUrl(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), true));
                        }
                        mConfig.updateState(stateInfo != null ? 6 : 7);
                        return;
                    // States 6 and 7 clear the active key and report status 2 with the last known
                    // percent. The tags are marked not done.
                    case 6:
                    case 7:
                        activeDownloadKey = "";
                        SongPlayApmMonitor.getInstance().state1Value = "1";
                        notifyBufferUpdate(event, 2, lastPercent);
                        if (stateInfo != null && stateInfo.getFileInfo() != null) {
                            SongPlayApmMonitor.getInstance().setSessionTag(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), false));
                            SongPlayApmMonitor.getInstance().setSessionUrl(formatProgressTag(stateInfo.getFileInfo().getSize(), stateInfo.getFileInfo().getSize(), false));
                            return;
                        }
                        return;
                    default:
                        // Any other state marks this key as the active download.
                        activeDownloadKey = key;
                        return;
                }
            }

            @Override
            public void onDownloadProgress(String key, long downloaded, long total) {
                if (KGLog.DEBUG) {
                    KGLog.v(logTag, "onDownloadProgressChange key:" + key + " , downloadSize:" + downloaded + " , fileSize:" + total);
                }
                // A file size of 0 means it is not known yet, so the first reported total fills it
                // in.
                if (currentWrapper != null && currentWrapper.getSongFile() != null && currentWrapper.getSongFile().getFileSize() == 0) {
                    currentWrapper.getSongFile().setFileSize(total);
                }
                if (downloaded > 0) {
                    SongPlayApmMonitor.getInstance().setLastSequenceSize(downloaded);
                }
                // A non-positive total is skipped, which avoids dividing by zero. The product is
                // computed in long before the cast. For example, 1500 of 4000 bytes gives 150000 /
                // 4000 = 37.
                if (total > 0) {
                    lastPercent = (int) ((downloaded * 100) / total);
                    notifyBufferUpdate(event, 0, lastPercent);
                }
            }

            @Override
            public boolean isEncryptedFile(String key) {
                return false;
            }
        };
    }

    private void ensureFileDownloaded(KGMusicWrapper wrapper, c_2 disposable) throws Exception {
        mConfig.load(wrapper.getMusic());
    }

    /**
     * 获取播放对应的key
     */
    private String buildPlaybackKey(KGMusicWrapper wrapper) {
        return (wrapper.getSongId() + "--" + wrapper.getQuality()).toLowerCase();
    }

    /**
     * For example, (2048, 4096, true) gives "[2048;4096;1]". When downloaded is 0 or less, the
     * result is null.
     */
    private String formatProgressTag(long downloaded, long total, boolean done) {
        return downloaded > 0 ? "[" + downloaded + ";" + total + ";" + (done ? 1 : 0) + "]" : null;
    }

    public boolean isFeatureEnabled() {
        return PreferenceStore.getInstance().isViperMultitrackOpen();
    }

    public boolean getTrackFlag() {
        return mSeekPending;
    }

    public KGMusicWrapper getCurrentMusic() {
        return getPlayerInfo();
    }

    @Override
    public List<KGMusicWrapper> getQueue() {
        return playQueue.getAll();
    }

    public boolean isFadeOnSeek() {
        return fadeOnSeek;
    }

    @Override
    protected String getThreadName() {
        return "NewSongPlayerManager:playback";
    }

    @Override
    protected void dispatchInfoWithData(int type, int extra, String message) {
        // The base dispatch runs first, and the statistics below are layered on top of it.
        super.dispatchInfoWithData(type, extra, message);
        switch (type) {
            case 0:
                // Stalls that happen while retrying are not counted. From the second counted stall
                // onward, the stall time is stamped.
                if (!isRetrying) {
                    bufferCount++;
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "onBufferNotEnoughPause: 缓冲次数 = " + bufferCount);
                    }
                    if (bufferCount > 1) {
                        SongPlayApmMonitor.getInstance().sequenceBytes = SystemClock.elapsedRealtime();
                    }
                }
                // A stall start is recorded only if playback was running when it hit.
                if (isPlaying()) {
                    SongPlayApmMonitor.getInstance().bufferStartTime = SystemClock.elapsedRealtime();
                    SongPlayApmMonitor.getInstance().stallTime = super.getBufferPercent();
                }
                SongPlayApmMonitor.getInstance().onBufferEnd();
                if (isReady() && isPlaying()) {
                    addSongStatus(2);
                    SongPlayApmMonitor.getInstance().setBufferStats(super.getBufferPercent(), 0, 0);
                    return;
                }
                return;
            case 1:
                SongPlayApmMonitor.getInstance().finishBuffering();
                SongPlayApmMonitor.getInstance().onDataReady(isPlaying());
                if (isReady() && isPlaying()) {
                    addSongStatus(1);
                    SongPlayApmMonitor.getInstance().onPausedState(true);
                    return;
                }
                return;
            case 2:
                switch (extra) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        return;
                    case 5:
                        addSongStatus(1);
                        // The start time is taken on the first occurrence, or whenever it is still
                        // unset. Later occurrences only increase the count.
                        if (mRetryCount == 0 || lastPositionTime <= 0) {
                            lastPositionTime = System.currentTimeMillis();
                        }
                        mRetryCount++;
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "525 mPlayingCount：" + mRetryCount);
                            return;
                        }
                        return;
                    case 7:
                    case 8:
                    case 10:
                        return;
                    default:
                        return;
                }
        }
    }

    public void setTrackFlag(boolean pending) {
        this.mSeekPending = pending;
    }

    public int getEqualizerState() {
        return equalizerState;
    }

    @Override
    public void play() {
        playInternal(0);
    }

    public int getRetryCount() {
        return currentEffectMode;
    }

    @Override
    public int getPlayerState() {
        return super.getPlayerState();
    }

    public void setDisposeOnEnd(boolean autoNext1) {
        autoNextEnabled = autoNext1;
    }

    public boolean isSpatialEnabled() {
        return enableMultiChannel;
    }

    public int getMaxQuality() {
        return mMaxQuality;
    }

    public int getTrialDuration() {
        return trialModeType;
    }

    public void setEffectStrength(int val) {
        ((BaseEffectController) effect).setStrength(val, false);
    }

    public void setEqualizerBands(int[] values) {
        ((BaseEffectController) effect).setBands(values);
    }

    @Override
    public void setEqualizerBand(int index, int gain, boolean last) {
        super.setEqualizerBand(index, gain, last);
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        super.setPlayerListener(listener);
    }

    /**
     * The speed is only stored. The field is volatile so readers on other threads see the latest
     * value.
     */
    @Override
    public void setPlaySpeed(float speed) {
        playbackSpeed = speed;
    }

    public String getPlayingTag() {
        return mCurrentSongId;
    }

    @Override
    public void updateCurPlaySong(String songId, String tag, String hash, String albumId) {
        super.updateCurPlaySong(songId, tag, hash, albumId);
    }

    public void setEffectGain(int val) {
        ((BaseEffectController) effect).setGain(val);
    }

    public void setEffectPreset(int presetId) {
        ((BaseEffectController) effect).setPreset(presetId, false);
    }

    /**
     * Seeks by replaying the current song from the given position.
     */
    public void seekToMillis(long positionMs) {
        rePlayCurrent(positionMs, true);
    }

    public void setCallback(PlaybackCallback feed) {
        this.callback = feed;
    }

    @Override
    public boolean isSeeking() {
        return !isRetrying || super.isSeeking();
    }

    public int getLoopMode() {
        return loopMode;
    }

    @Override
    public int getCurrentIndex() {
        return playQueue.getCurrentIndex();
    }

    @Override
    public int getPlayMode() {
        return super.getPlayMode();
    }

    /**
     * The custom effect is registered under id 10, the same id readCustomEffect loads its saved
     * JSON from.
     */
    public void applyCustomEffect(@o0_2 CustomEffectParams param) {
        effectManager.setEffect(10, new CustomSoundEffect(param));
    }

    public void setPendingKey(String url) {
        mNextUrlKey = url;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public int readCustomEffect(@o0_2 CustomEffectParams param) {
        return CustomEffectParseUtil.readFromParam(PreferenceStore.getInstance().getCeffectJson(10), param);
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public boolean isDisposeOnEnd() {
        return autoNextEnabled;
    }

    private class SongStatus {
        private int index;
        private long timeMs;

        public SongStatus(KGMusicWrapper wrapper, int status, long timeMs) {
            this.index = status;
            this.timeMs = timeMs;
        }
    }

    /**
     * Source retention only, so these constants serve as compile-time markers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    private interface SongUrlCallback {
        void onSongUrl(SongUrl songUrl);

        void onError(int errorCode, String errorMessage);
    }

    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl magicSoundUrl);

        void onError(int errorCode, String errorMessage);
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface VipRefreshCallback {
        void onResult2(boolean isSuccess);
    }

}
