package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.kugouplayer.NativeAudioRecord;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.widgets.score.SongScoreHelper;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private static final String TAG = "UltimateKtvPlayer";

    private static final int MSG_MV_ASYNC_PORT = 3010;
    private static final int MSG_RESET_PLAY_STATE_PORT = 3011;
    private static final int MSG_RESET_PLAY_POSITION_PORT = 3012;
    private static final int MSG_UPDATE_MV_QUALITY_PORT = 3013;
    private static final int MSG_MV_STOP_UNCONDITIONAL_PORT = 3015;
    private static final int MSG_RELEASE_UNCONDITIONAL_PORT = 3020;

    private GLSurfaceView glSurfaceView;
    private SurfaceHolder surfaceHolder;
    private MvPlayerManager mvPlayer;
    private ILyricView lyricView;
    private List<ILyricView> lyricViews;
    private KtvTimer.PlayTimer lyricController;
    private Handler handler;
    private AccLoader accLoader;
    private MvInfo mvInfo;
    private boolean autoMerge = false;
    private boolean useTotalScore = false;
    private boolean withRecord = false;
    private int recordType = 1;
    private boolean isAccReady = false;
    private boolean accPrepared = false;
    private boolean accStarted = false;
    private boolean hasMv = false;
    private boolean isReleased = false;
    private boolean released = false;
    private int delayMs = 1500;
    private int minSyncMvPositionInterval = 1000;
    private Context context;
    @Deprecated
    private KtvCallback ktvCallback;
    private DafenTool scoreTool;
    private KtvRoleListener roleListener;
    private HandlerThread handlerThread;
    private Handler mainHandler;
    private PlayerListener playerListener;
    private boolean isSurfaceReady = false;
    private boolean isAccLoading;
    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();
    private int curAccState;
    private boolean useFFmpegExtractor;
    private boolean initFlag;
    private int preferRecordDevice = 0;
    private KtvPlayerManager ktvPlayerManager;
    private KtvRecorderManager ktvRecorderManager;
    private boolean autoStart = true;
    private int downloadStepSize = 1;
    private LyricManager lyricManager;
    private int extraMvOffset = 0;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private boolean customAudioRecord = false;
    // 增加锁，释放完成才继续执行
    private final ReentrantLock releaseLock = new ReentrantLock();
    private final Condition releaseCondition = releaseLock.newCondition();

    @Override
    public void setAudioStreamType(int streamType) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioStreamType");
                }
                ktvRecorderManager.useAudioStreamType(streamType);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioStreamType");
                }
                ktvPlayerManager.useAudioStreamType(streamType);
            }
        }
    }

    @Override
    public void setAutoStart(boolean isAutoStart) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAutoStart: " + isAutoStart);
        }
        autoStart = isAutoStart;
    }

    @Override
    public void setDownloadStepSize(int downloadStepSize) {
        this.downloadStepSize = downloadStepSize;
        // Also changes the shared preload manager, which affects every user of that singleton.
        KtvPreloadManager.getInstance().setDownloadStepSize(downloadStepSize);
    }

    @Override
    public void setEarBack(boolean earBack) {
        // ktvRecorderManager exists only in record mode. This guard keeps the call from hitting
        // null.
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setEarBack " + earBack);
        }
        ktvRecorderManager.setEarBack(earBack, true);
    }

    @Override
    public void setEarBackVolume(int volume) {
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setEarBackVolume: " + volume);
        }
        ktvRecorderManager.setEarBackVolume(volume, true);
    }

    @Override
    public void setExtraMvOffset(int extraMvOffset) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMvAheadOffset, extraMvOffset: " + extraMvOffset);
        }
        this.extraMvOffset = extraMvOffset;
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView surfaceView) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setGLSurfaceView, surfaceView: " + surfaceView);
        }
        if (accStarted) {
            return;
        }

        // Only the first surface takes effect while isAccLoading stays set. Later calls are
        // ignored.
        if (isAccLoading) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setSurfaceView: already setSurfaceView");
            }
            return;
        }
        isAccLoading = true;
        isSurfaceReady = false;
        surfaceView.setZOrderMediaOverlay(true);
        // The order matters to GLSurfaceView. The client version must be set before setRenderer,
        // and setRenderMode only works after a renderer is set.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new GlRendererCallback());
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // GLSurfaceView registers itself as a callback on its own holder. Removing it hands
        // surface events to surfaceCallback alone.
        surfaceView.getHolder().removeCallback(surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setSurfaceView(surfaceView);
        glSurfaceView = surfaceView;
    }

    @Override
    public void setKtvCallback(KtvCallback callback) {
        // Swaps only the callback set through this method. Other entries in callbacks stay.
        // Passing null just removes the old one.
        if (null != ktvCallback) {
            callbacks.remove(ktvCallback);
        }
        ktvCallback = callback;
        if (null != ktvCallback) {
            callbacks.add(ktvCallback);
        }
    }

    @Override
    public void setKtvRoleListener(KtvRoleListener listener, boolean isReleased) {
        // A null listener is ignored, and the released flag is left unchanged too.
        if (listener == null) {
            return;
        }
        this.released = isReleased;
        this.roleListener = listener;
    }

    @Override
    public void setMaxMvPositionOffset(int maxMvPositionOffset) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMaxMvPositionOffset, maxMvPositionOffset: " + maxMvPositionOffset);
        }
        // Stored as delayMs, which defaults to 1500.
        this.delayMs = maxMvPositionOffset;
    }

    @Override
    public void setMinSyncMvPositionInterval(int minInterval) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setMinSyncMvPositionInterval, minSyncMvPositionInterval: " + minInterval);
        }
        this.minSyncMvPositionInterval = minInterval;
    }

    @Override
    public synchronized boolean setMvQuality(int mvQuality) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setMvQuality, mvQuality: " + mvQuality);
        }
        // Handled asynchronously on the worker handler, so true only means the request was queued.
        // handler is null until init runs.
        handler.obtainMessage(MSG_UPDATE_MV_QUALITY_PORT, mvQuality).sendToTarget();
        return true;
    }

    @Override
    public void setPlayerType(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPlayerType, playerType： " + playerType);
        }
        if (withRecord) {
            return;
        }
        // Without record mode this assumes init has created ktvPlayerManager.
        ktvPlayerManager.setPlayerType(playerType);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setPreferRecordDevice(int type) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPreferRecordDevice deviceType:" + type);
        }
        if (!withRecord) {
            return;
        }
        preferRecordDevice = type;
    }

    @Override
    public void setPreferredPlayDevice(int preferredDevice) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredPlayDevice: device is [%d]", preferredDevice));
        }
        if (null != ktvPlayerManager) {
            ktvPlayerManager.setPreferredDevice(preferredDevice);
        }
    }

    @Override
    public void setPreferredRecordDevice(int preferredDevice) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredRecordDevice: device is [%d]", preferredDevice));
        }
        if (null != ktvRecorderManager) {
            ktvRecorderManager.setPreferredDevice(preferredDevice);
        }
    }

    @Override
    public void setRecordAudioSource(int audioSource) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPreferRecordDevice setRecordAudioSource:" + audioSource);
        }
        if (!withRecord) {
            return;
        }
        NativeAudioRecord.setRecordAudioSource(audioSource);
    }

    @Override
    public void setRecordParamsForScore(int sampleRate, int channels) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecordParamsForScore, sampleRate: " + sampleRate + ", channels: " + channels);
        }
        // 验证
        if (KGLog.DEBUG && customAudioRecord && withRecord) {
            throw new IllegalArgumentException("Wrong call, cant setRecordParamsForScore when ktv with record!");
        }
        this.sampleRate = sampleRate;
        this.channelCount = channels;
        customAudioRecord = true;
        // Free the previous score tool before taking a new instance.
        if (null != scoreTool) {
            scoreTool.release();
        }
        scoreTool = DafenTool.getInstance();
    }

    @Override
    public void setRecordSampleRateAndChannels(int sampleRate, int channels) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSampleRateAndChannels sampleRate:" + sampleRate + " channels:" + channels);
        }
        if (!withRecord) {
            return;
        }
        ktvRecorderManager.setSampleRateAndChannels(sampleRate, channels);
    }

    @Override
    public void setRecordType(int recordType) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecordType, recordType： " + recordType);
        }
        if (!withRecord) {
            return;
        }
        // recordType is kept only in record mode. Otherwise it stays at its previous value.
        this.recordType = recordType;
        ktvRecorderManager.setRecordType(recordType);
    }

    @Override
    public synchronized void setReusedGLSurfaceView(GLSurfaceView reusedSurfaceView) {
        KGLog.d(TAG, "setReusedGLSurfaceView, surfaceView: " + reusedSurfaceView);

        if (accStarted) {
            return;
        }

        hasMv = true;
        isAccLoading = true;
        // Detach both callbacks from the previous view so it stops reporting surface events here.
        if (null != glSurfaceView) {
            glSurfaceView.getHolder().removeCallback(glSurfaceView);
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
            glSurfaceView = null;
        }
        isSurfaceReady = false;
        // Bind the MV player right away only if the new surface is already valid and the player's
        // state is not 3. Otherwise binding waits for surface events.
        if (null != reusedSurfaceView.getHolder() && null != reusedSurfaceView.getHolder().getSurface() && reusedSurfaceView.getHolder().getSurface().isValid()) {
            if (null != mvPlayer) {
                int playerState = mvPlayer.getPlayState();
                if (playerState != 3) {
                    mvPlayer.setDisplay(reusedSurfaceView.getHolder());
                }
            }
        }
        setSurfaceView(reusedSurfaceView);
        glSurfaceView = reusedSurfaceView;

    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSurfaceHolder, SurfaceHolder: " + surfaceHolder);
        }
        // Marked as loading even when the holder is null, which blocks a later setGLSurfaceView.
        isAccLoading = true;
        this.surfaceHolder = surfaceHolder;
        if (surfaceHolder != null) {
            this.surfaceHolder.addCallback(surfaceCallback);
        }

    }

    @Override
    public void setTrackVolume(int trackVolume, int trackIndex) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setTrackVolume:" + trackVolume + ",trackIndex:" + trackIndex);
        }
        // Maps the input onto -5..5 around a midpoint of 50, then stretches the negative side by
        // 5, so the value passed on lies in -25..5. For example, 50 gives 0, 100 gives 5, 30 gives
        // -10, 0 gives -25, and 120 is clamped to 5.
        float floatValue = (trackVolume / 10.0f) - 5.0f;
        if (floatValue > 5.0f)
            floatValue = 5.0f;
        else if (floatValue < -5.0f)
            floatValue = -5.0f;
        float dbValue = floatValue >= 0.0f ? floatValue : floatValue * 5.0f;
        setVolume(dbValue, trackIndex);
    }


    @Override
    public void setUseAudioTrackPlayer(boolean z) {
        if (!withRecord) {
            return;
        }
        ktvRecorderManager.setUseAudioTrackPlayer(z);
    }

    @Override
    public void start() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "start, set autoStart = true.");
        }
        // Also turns on auto start for later loads.
        autoStart = true;
        startAccompaniment();
        startMv();
    }

    @Override
    public void startMvPlay() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startMvPlay");
        }
        // Clear accPrepared before refreshing so the state refresh does not treat the
        // accompaniment as already prepared.
        accPrepared = false;
        refreshPlayerState();
    }

    @Override
    public void stop() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "stop");
        }
        handler.sendEmptyMessage(MSG_MV_STOP_UNCONDITIONAL_PORT);
    }

    @Override
    public void stopMvPlay() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "stopMvPlay");
        }

        // Ignored once the accompaniment has started, which includes the video-disabled mode.
        if (accStarted) {
            return;
        }
        handler.sendEmptyMessage(MSG_MV_ASYNC_PORT);
    }

    @Override
    public boolean topAccToSing(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "topAccToSing, index: " + index);
        }
        Accompaniment playingAcc = getPlayingAcc();
        Accompaniment firstAccToSing = getFirstAccToSing(context);
        boolean changed;
        // If the playing song is already first in the queue, the target goes right after it and
        // false is returned. Otherwise it moves by index and true is returned.
        if (playingAcc != null && firstAccToSing != null && playingAcc.getAccId().equals(firstAccToSing.getAccId())) {
            AccToSingQueueManager.getInstance().topAfterPlaying(firstAccToSing, index);
            changed = false;
        } else {
            AccToSingQueueManager.getInstance().topByIndex(index);
            changed = true;
        }
        preloadAccompaniments();
        WxAppletManager.getInstance().reportToSingSonglist();
        return changed;
    }

    @Override
    public void useAudioContentType(int contentType) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioContentType");
                }
                ktvRecorderManager.useAudioContentType(contentType);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioContentType");
                }
                ktvPlayerManager.useAudioContentType(contentType);
            }
        }
    }

    @Override
    public void useAudioUsage(int audioUsage) {
        if (withRecord) {
            if (null != ktvRecorderManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvRecorderManager.useAudioUsage");
                }
                ktvRecorderManager.useAudioUsage(audioUsage);
            }
        } else {
            if (null != ktvPlayerManager) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "ktvPlayerManager.useAudioUsage");
                }
                ktvPlayerManager.useAudioUsage(audioUsage);
            }
        }
    }

    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd) {
        return addToSingQueue(context, accompaniment, repeatToAdd, true);
    }

    /**
     * 初始化播放器接口
     *
     * @param callerId     调用方标识
     * @param withRecord   是否集成录音
     * @param disableVideo 是否不使用视频控件
     *                     <p>
     *                     注：如果不使用视频控件，则设置为true以降低内存
     * @return 是否初始化成功
     */
    @Override
    public synchronized boolean init(String callerId, boolean withRecord, boolean disableVideo) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "init, " + UltimateLibInfo.string());
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "init, callerId: " + callerId + ", withRecord: " + withRecord + ", isNeverPlayMv: " + disableVideo);
        }
        this.withRecord = withRecord;
        initFlag = false;
        hasMv = false;
        // Disabling video sets accStarted, which makes the surface setters and stopMvPlay return
        // at once. No MV surface is ever wired up in that mode.
        this.accStarted = disableVideo;
        lyricController = new KtvTimer.PlayTimer();
        accLoader = new AccLoader(this);
        this.isReleased = false;
        lyricViews = new ArrayList<>();
        resetState();
        createRecordFile();
        // Only one audio manager is created: the recorder when recording, otherwise the player.
        // Setters that touch only one of them check withRecord first, because the other stays
        // null.
        if (this.withRecord) {
            this.ktvRecorderManager = new KtvRecorderManager();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvRecorderManager + "]");
            }
            ktvRecorderManager.setRecordMode(1);
            ktvRecorderManager.setStartOffset(-1);
            ktvRecorderManager.setRecordType(0);
            ktvRecorderManager.setAutoSave(false);
        } else {
            this.ktvPlayerManager = new KtvPlayerManager();
            ktvPlayerManager.setAutoPlay(false);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvPlayerManager + "]");
            }
        }

        // mvPlayer exists only when video is enabled. Code that uses it must handle null.
        if (!disableVideo) {
            int decodeMode = UltimateTv.getInstance().getConfig().forceMvPlayerDecodeMode;
            useFFmpegExtractor = UltimateTv.getInstance().getConfig().useFFmpegExtractor;
            mvPlayer = new MvPlayerManager(decodeMode);
            mvPlayer.setUseFFmpegExtractor(useFFmpegExtractor);
        }

        // Clears the custom-record mark so that setRecordParamsForScore does not trip its debug
        // check on the first call after init.
        if (this.withRecord) {
            customAudioRecord = false;
        }
        initPlayers();
        initPlaybackHandlers();
        lyricManager = LyricManager.newInstance();
        // Always reports success. No step above returns false.
        return true;
    }

    @Override
    public void next(boolean isAccFree) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "next, isAccFree: " + isAccFree);
        }

        // Needs a prior loadAndPlay. Without a context or lyric view, the call is reported as a
        // load error with code -8.
        if (context == null && lyricView == null) {
            onAccResLoadError(-8, "Next call only between loadAndPlay and release!");
            return;
        }

        // Reset state first, then drop every pending message on both handlers so stale work cannot
        // run after the switch, and only then queue the reset.
        resetPlayState();
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(MSG_RESET_PLAY_STATE_PORT, isAccFree).sendToTarget();
    }

    @Override
    public void nextTo(boolean isAccFree, @NonNull Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "nextTo, isAccFree: " + isAccFree + ", accompaniment: " + accompaniment);
        }
        if (context == null && lyricView == null) {
            onAccResLoadError(-8, "NextTo call only between loadAndPlay and release!");
            return;
        }
        resetPlayState();
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // isAccFree travels as arg1 (1 or 0) and the accompaniment as obj.
        handler.obtainMessage(MSG_RESET_PLAY_POSITION_PORT, isAccFree ? 1 : 0, 0, accompaniment).sendToTarget();
    }

    @Override
    public synchronized void release(String callerId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release, callerId: " + callerId);
        }

        // The lock serialises release calls. The await below gives up the lock while waiting, so
        // the condition can be signalled under the same lock.
        releaseLock.lock();
        try {
            // Nothing to do if already released or the worker thread has died. A dead thread could
            // never handle the release message, so waiting on it would only burn the timeout.
            if (isReleased || (handlerThread != null && !handlerThread.isAlive())) {
                return;
            }
            if (null != handler && handlerThread != null && handlerThread.isAlive()) {
                // Drop any release still queued so the worker handles only one, carrying the
                // latest callerId.
                handler.removeMessages(MSG_RELEASE_UNCONDITIONAL_PORT);
                handler.obtainMessage(MSG_RELEASE_UNCONDITIONAL_PORT, callerId).sendToTarget();
                // 增加最长超时机制，超时之后自动放行
                releaseCondition.await(3000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early. The finally block still unlocks.
            e.printStackTrace();
        } finally {
            releaseLock.unlock();
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release end, callerId: " + callerId);
        }
    }

    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment, boolean repeatToAdd, boolean delayToReport) {
        if (KGLog.DEBUG) {
            // Calls toString on accompaniment in debug builds, so a null one throws here.
            KGLog.d(TAG, "addToSingQueue, accompaniment: " + accompaniment.toString() + ", isRepeatToAdd: " + repeatToAdd);
        }
        boolean added = AccToSingQueueManager.getInstance().addAcc(accompaniment, repeatToAdd);
        int result = 0;
        // Returns 0 when added and 1 when the queue manager refuses it. The song list is reported
        // only when delayToReport is set.
        if (added) {
            if (delayToReport) {
                WxAppletManager.getInstance().reportToSingSonglist();
            }
            reportSongHistory(accompaniment, 0, 0);
            // 预加载伴奏
            preloadAccompaniments();
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public String getScoreLevelTipsText(Context context, int level) {
        // Levels are available only with recording or custom record params. Otherwise the result
        // is null.
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevelTipsText(context, level);
    }

    @Override
    public String getScoreLevel(int level) {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevel(level);
    }

    @Override
    public synchronized void loadAndPlay(Context context, boolean isFinished, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView) {
        // These overloads always play. The one below lets the caller choose and passes isFinished
        // as false.
        loadAndPlay(context, isFinished, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(), accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, true);
    }

    @Override
    public synchronized void loadAndPlay(Context context, boolean isFinished, String freeToken, String expire, String accId, String formSource, String fromSourceId, ILyricView lyricView, SongPointView pitchView) {
        // No Accompaniment object is available on this path, so null is passed and the ids are
        // given separately.
        loadAndPlay(context, isFinished, null, freeToken, expire, accId, formSource, fromSourceId, lyricView, pitchView, true);
    }

    @Override
    public void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView, boolean isPlay) {
        loadAndPlay(context, false, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(), accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, isPlay);
    }

    @Override
    public int topAccToSing(Context context, Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "topAccToSing, accompaniment: " + accompaniment);
        }
        int result = AccToSingQueueManager.getInstance().topAcc(accompaniment);
        // A result of 0 means the move took place. Only then is the list reported and preloaded.
        if (result == 0) {
            WxAppletManager.getInstance().reportToSingSonglist();
            // 预加载伴奏
            preloadAccompaniments();
        }
        return result;
    }
}
