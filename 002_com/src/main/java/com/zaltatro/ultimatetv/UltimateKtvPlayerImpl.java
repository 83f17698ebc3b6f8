package com.zaltatro.ultimatetv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.PlayerListener2;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.lyric.Role;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;

import io.reactivex.b0_2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import functions.ResponseConsumer;

import playback.PlaybackHub;

import role.RoleData;

import scoresync.ScoreSyncController;

final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private static final int STATE_IDLE = 1;
    private static final int MSG_WORK_3005 = 3005;
    private static final int STATE_PREPARING = 2;
    private static final int MSG_WORK_PAUSE = 3007;
    private static final int STATE_PLAYING = 3;
    private static final int MSG_WORK_3006 = 3006;
    private static final int STATE_PAUSED = 4;
    private static final int MSG_WORK_3008 = 3008;
    private static final int STATE_STOPPED = 5;
    private static final int MSG_WORK_3009 = 3009;
    private static final int STATE_RELEASED = 6;
    private static final int MSG_WORK_3010 = 3010;
    private static final int MODE_NONE = 0;
    private static final int MSG_WORK_3011 = 3011;
    private static final int MODE_LOCAL = 1;
    private static final int MSG_WORK_3012 = 3012;
    private static final int MODE_ONLINE = 2;
    private static final int MSG_WORK_3013 = 3013;
    private static final int PROGRESS_INTERVAL = 100;
    private static final int MSG_WORK_3014 = 3014;
    private static final int ERROR_CODE_BASE = 103;
    private static final int MSG_WORK_3015 = 3015;
    private static final int MSG_900 = 900;
    private static final int MSG_WORK_3020 = 3020;
    private static final int MSG_901 = 901;
    private static final int MSG_WORK_3021 = 3021;
    private static final int MSG_902 = 902;
    private static final int MSG_903 = 903;
    private static final int MSG_904 = 904;
    private static final int MSG_905 = 905;
    private static final int MSG_906 = 906;
    private static final int MSG_907 = 907;
    private static final int MSG_908 = 908;
    private static final int MSG_909 = 909;
    private static final int MSG_MAIN_1001 = 1001;
    private static final int MSG_MAIN_1002 = 1002;
    private static final int MSG_MAIN_1003 = 1003;
    private static final int NO_VALUE = 1004;
    private static final int MSG_MAIN_1005 = 1005;
    private static final int MSG_MAIN_1006 = 1006;
    private static final int MSG_MAIN_COMPLETION = 1007;
    private static final int MSG_MAIN_1008 = 1008;
    private static final int MSG_MAIN_1009 = 1009;
    private static final int MSG_MAIN_1010 = 1010;
    private static final int MSG_MAIN_ERROR = 1011;
    private static final int MSG_MAIN_1012 = 1012;
    private static final int MSG_2001 = 2001;
    private static final int MSG_2002 = 2002;
    private static final int MSG_2003 = 2003;
    private static final int MSG_2004 = 2004;
    private static final int MSG_2005 = 2005;
    private static final int MSG_2006 = 2006;
    private static final int MSG_2007 = 2007;
    private static final int MSG_2008 = 2008;
    private static final int MSG_2009 = 2009;
    private static final int MSG_2010 = 2010;
    private static final int MSG_2011 = 2011;
    private static final int MSG_2012 = 2012;
    private static final int MSG_2040 = 2040;
    private static final int MSG_2041 = 2041;
    private static final int MSG_WORK_3000 = 3000;
    private static final int MSG_WORK_3001 = 3001;
    private static final String LOG_TAG = "UltimateKtvPlayer";
    private static final int MSG_WORK_3002 = 3002;
    private static final int NO_STATE = -1;
    private static final int MSG_WORK_3003 = 3003;
    private static final int STATE_NONE = 0;
    private static final int MSG_WORK_3004 = 3004;
    private boolean accPrepared;
    private boolean pitchViewEnable;
    private MvPlayerManager mvPlayer;//MV播放器
    private ScoreSyncController lyricController;
    private PlayerComponent playerComponent;
    private GLSurfaceView glSurfaceView;
    private String recordFilePath;
    private SurfaceHolder surfaceHolder;
    private String accFilePath;
    private PlayerListener ktvPlayerListener;
    private PlayerListener2 accPlayerListener;
    private long completeTargetMs;
    private PlayerListener accPlayListener;
    @Deprecated
    private KtvCallback ktvCallback;//播放器回调
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftUpdateCallback;
    private IUltimateKtvPlayer.OnScoreUpdateListener scoreUpdateListener;
    private Handler mainHandler;
    private Handler handler;
    private HandlerThread handlerThread;
    private Looper looper;
    private int downloadProgress;
    private String accId;
    private boolean isAccFree;
    private String freeToken;
    private DafenTool scoreTool;
    private String freeTokenExpire;
    private long startTimeMs;
    private KGAudioRecordManager audioRecordManager;//录音的操作类
    private LyricInfo lyricInfo;
    private RecordComponent recordComponent;
    private long durationMs;
    private RoleData lyricSegmentHolder;//歌词角色切换使用的类
    private KtvRoleListener roleListener;//角色监听器
    private LyricManager lyricManager;//文本版歌词显示使用的类
    private int recordMode;
    private MonitorPlayData monitorData;
    private int curMvState;//Mv播放器状态
    private MvInfo mvInfo;
    private int curAccState;
    private Accompaniment accompaniment;
    private KtvPlayerManager ktvPlayerManager;
    private int targetMvState;
    private KtvRecorderManager ktvRecorderManager;
    private int targetAccState;
    private int startPositionMs;
    private boolean isMvLoading;
    private boolean isAccLoading;
    private Context context;//播放器模块上下文
    private ILyricView lyricView;//文本版歌词显示容器
    private List<ILyricView> lyricViews;//内部使用的文本版歌词显示容器
    private List<KGAudioScore> audioScores;
    private SongPointView pitchView;//音高视图
    private int mvQuality = 2;
    private int mvQuality2 = 2;
    private long lastScoreTime = 0L;
    private boolean hqAcc = false;//是否hq标志位
    private boolean isCurHqAccQuality = false;
    private boolean autoMerge = false;
    private boolean useTotalScore = false;
    private boolean isPaused = false;
    private boolean withRecord = false;//录音标志位
    private int recordType = 1;
    private boolean isAccReady = false;
    private boolean isNotPlayMv = false;
    private boolean isNeverPlayMv = false;
    private int mvInfoState = 0;
    private boolean hasMv = false;
    private boolean hasPitch = false;
    private boolean isAccRequesting = false;
    private boolean isReleased = false;
    private List<Role> roles = null;
    private boolean released = false;
    //是否处于seek状态中
    private boolean isSeekPending = false;
    /**
     * volatile makes a write from one thread visible to reads on the handler threads.
     */
    private volatile long lastSyncTimeMs = 0L;
    private int delayMs = 1500;
    private int minSyncMvPositionInterval = 1000;
    private boolean isSurfaceReady = false;
    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    /**
     * Copy-on-write lets callbacks be added or removed while they are being iterated on another
     * thread.
     */
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();
    //是否自启播放
    private boolean isAutoPlay = true;
    private int preferRecordDevice = 0;
    private boolean autoStart = true;
    private boolean scoreEnable = true;
    private boolean accStarted = false;
    private int downloadStepSize = 1;
    private int extraMvOffset = 0;
    private boolean isVolumeAdjust = false;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int recordBufferMs = 0;
    private boolean customAudioRecord = false;
    private int recordDataCount = 0;
    private boolean mvCacheEnable = false;
    private boolean isPartRecordPaused = false;
    private final ReentrantLock lyricLock = new ReentrantLock();
    private boolean isMvInfoPending = false;
    private boolean isMvLyricHidden = false;
    private float accTrackVolume = 0.0F;
    private float recordTrackVolume = 0.0F;
    private final ReentrantLock releaseLock = new ReentrantLock();
    private final Condition releaseCondition = releaseLock.newCondition();
    private final ScoreSyncController.ScoreCallback scoreSyncCallback;

    UltimateKtvPlayerImpl() {
        // Row score updates from the score sync controller are forwarded to onRowScoreUpdate.
        scoreSyncCallback = (score, rows) -> onRowScoreUpdate(score, rows);
    }

    private void stopAll() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopAll");
        }
        if (isReleased) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "stopInternal: return because released is true");
            }
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: cancel load acc");
        }
        getAccSourceManager().cancelLoad(accId);
        isAccRequesting = false;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: move acc to sung");
        }
        // A stopped song leaves the to-sing queue and is added to the sung queue before the play
        // data is saved.
        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }
        savePlayData();
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopInternal: reset handler...");
        }
        // Queued messages on both handlers are dropped before the players stop, so no posted work
        // can restart or update playback after this point.
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, String.format(
                    "stopInternal: isNeverPlayMv is [%b], then stop mv player", isNeverPlayMv));
        }
        if (!isNeverPlayMv) {
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer != null) {
                targetMvState = STATE_NONE;
                curMvState = STATE_NONE;
                mvPlayer.stop();
            }
        }
        // The accompaniment is stopped only when both its target and current states are set. Both
        // are reset to STATE_NONE first, so a second stopAll skips this block.
        if (targetAccState != STATE_NONE && curAccState != STATE_NONE) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG,
                        String.format("stopInternal: stop ktv player; mTargetAccState = [%s];" +
                                " mCurAccState = [%s]", targetAccState, curAccState));
            }
            targetAccState = STATE_NONE;
            curAccState = STATE_NONE;
            // In record mode the recorder manager owns playback. Otherwise the player manager
            // plays and any separate audio recording is stopped along with it.
            if (withRecord) {
                ktvRecorderManager.stopPlayback();
            } else {
                ktvPlayerManager.stop();
                if (audioRecordManager != null) {
                    audioRecordManager.stopRecord();
                }
            }
        }
    }

    //暂停功能 true 仅暂停伴奏音源  false 暂停所有音源
    private void postPause(boolean onlyPauseAcc, boolean byUser) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "pause, onlyAcc: " + onlyPauseAcc + ", byUser: " + byUser);
        }
        // Pause runs on the worker handler: arg1 is 1 to pause only the accompaniment and arg2 is
        // 1 when the user asked for it.
        handler.obtainMessage(MSG_WORK_PAUSE, onlyPauseAcc ? 1 : 0, byUser ? 1 : 0)
                .sendToTarget();
    }

    private boolean hasOfflinePlayResource(AccompanimentInfo accompanimentInfo, AccSourceManager accSourceManager,
                                           boolean hqAcc, boolean ignoreMv) {
        // Offline play needs the URL and the accId, the cached accompaniment file, lyric info and
        // pitch data. The MV cache is checked too unless ignoreMv is set, and the first missing
        // item returns false.
        if (TextUtils.isEmpty(accompanimentInfo.getUrl()) || TextUtils.isEmpty(accompanimentInfo.getAccId())) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource accompanimentInfo invalid:" + accompanimentInfo);
            }
            return false;
        }
        Pair<String, Long> accFile = AccompanimentRepository.getInstance()
                .getAccFileInfo(accompanimentInfo.getAccId(), hqAcc, accompanimentInfo.hasOriginal());
        // If the HQ file has no cache, the standard quality file is tried. The resource then
        // counts as offline only if that file is cached.
        if (hqAcc && !accSourceManager.isAccFileHasCache(accFile)) {
            // no hq cache, fall back to the standard quality file
            accFile = AccompanimentRepository.getInstance()
                    .getAccFileInfo(accompanimentInfo.getAccId(), false, accompanimentInfo.hasOriginal());
        }
        if (!accSourceManager.isAccFileHasCache(accFile)) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no acc local cache, accId:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        if (AccompanimentRepository.getInstance().getLyricInfo(accompanimentInfo.getAccId()) == null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no lyricInfo:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        PitchInfo pitchInfo = AccompanimentRepository.getInstance().getPitchInfo(accompanimentInfo.getAccId());
        // A pitch record without pitch data counts as missing.
        if (pitchInfo == null || pitchInfo.getPitch() == null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource has no pitchInfo:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        if (ignoreMv) {
            if (KGLog.DEBUG) {
                KGLog.i(LOG_TAG, "hasOfflinePlayResource :" + accompanimentInfo.getAccId());
            }
            return true;
        }
        MvInfo localMvInfo = AccompanimentRepository.getInstance().getMvInfo(accompanimentInfo.getAccId());
        if (localMvInfo == null || localMvInfo.isInValid()) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "hasOfflinePlayResource mvInfo invalid:" + accompanimentInfo.getAccId());
            }
            return false;
        }
        // The MV cache path uses the quality actually playable for this MV, which may differ from
        // the preferred mvQuality.
        int realQuality = getRealPlayMvQuality(localMvInfo, mvQuality);
        String mvPath = FileCacheManager2.getInstance()
                .getMvCachePath(localMvInfo.getMvId(), realQuality, 6, StoragePaths.mvCacheDir, false);
        boolean hasMvCache = FileCacheManager2.getInstance().isCacheExist(mvPath);
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "hasOfflinePlayResource result:" + hasMvCache + " accId:" + accompanimentInfo.getAccId());
        }
        return hasMvCache;
    }

    /**
     * Returns 0 when the score source for the current mode is absent, in record or non-record
     * mode.
     */
    private int getPlayerScore() {
        if (withRecord) {
            if (ktvRecorderManager != null) {
                return ktvRecorderManager.getScore();
            }
        } else {
            if (scoreTool != null) {
                return scoreTool.getAudioScore();
            }
        }
        return 0;
    }

    private void stopMvPlayInternal() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stopMvPlayInternal");
        }
        // Marking the MV as not played lets checkIfStart start the accompaniment without waiting
        // for MV readiness.
        isNotPlayMv = true;
        curMvState = STATE_NONE;
        targetMvState = STATE_NONE;
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null) {
            mvPlayer.stop();
        }
        checkIfStart();
    }

    private int getScoreValue() {
        int score;
        if (withRecord) {
            score = ktvRecorderManager.getScore();
        } else {
            score = scoreTool != null ? scoreTool.getAudioScore() : 0;
        }
        return score;
    }

    private void reportPlayResult() {
        // Nothing is reported without a current accompaniment. durationMs is narrowed to int for
        // the report.
        if (accompaniment == null) {
            return;
        }
        String songName = accompaniment.getSongName();
        String krcId = getKrcId();
        int totalScore = getTotalScore();
        float averageScoreFloat = getAverageScoreFloat();
        PlaybackHub.reportScore(songName, "0", songName, "" + accId, (int) durationMs, krcId, totalScore,
                averageScoreFloat, getScoreLevel(), getOffset());
    }

    private int getCurrentScore() {
        if (withRecord) {
            if (ktvRecorderManager != null) {
                return ktvRecorderManager.getScore();
            }
        } else {
            if (scoreTool != null) {
                return scoreTool.getAudioScore();
            }
        }
        return 0;
    }

    // after a short delay, hand the queue of songs to sing to the preload manager
    @SuppressLint("CheckResult")
    private void startPreload() {
        boolean preloadMv;
        if (isPreMvDownloadMode() && isMvCacheEnable()) {
            preloadMv = true;
        } else {
            preloadMv = false;
        }
        // Preloading is skipped unless accompaniments are preloaded or MV preloading is on. MV
        // preloading needs both the pre-download mode and the MV cache.
        if (isPreAccDownloadMode() || preloadMv) {
            // The to-sing queue is read one second later on the io scheduler. Errors are only
            // logged, so a failed read simply skips the preload.
            b0_2.timer(1L, TimeUnit.SECONDS).subscribe(new ResponseConsumer<Long>() {
                private void preload(boolean withMv, List<Accompaniment> list) throws Exception {
                    KtvPreloadManager.getInstance().setPreloadAccompaniments(list,
                            UltimateKtvPlayerImpl.this.isAutoPlay, UltimateKtvPlayerImpl.this.hqAcc, withMv,
                            UltimateKtvPlayerImpl.this.mvQuality);
                }

                @Override
                public void accept(Long delay) throws Exception {
                    UltimateKtvPlayer.getInstance().getAccToSingQueue(null).subscribeOn(KGSchedulers.io())
                            .observeOn(KGSchedulers.io()).subscribe(list -> preload(preloadMv, list),
                            new ResponseConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    KGLog.d(LOG_TAG, throwable.getMessage());
                                }
                            });
                }
            });
        }
    }

    private String getMvUrl(MvInfo info, int quality) {
        // Quality 0 to 4 selects the LD, SD, QHD, HD or FHD URL, and any other value gives an
        // empty string.
        switch (quality) {
            case 0:
                return info.getMvUrlLd();
            case 1:
                return info.getMvUrlSd();
            case 2:
                return info.getMvUrlQHd();
            case 3:
                return info.getMvUrlHd();
            case 4:
                return info.getMvUrlFhd();
            default:
                return "";
        }
    }

    private void checkIfStart() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "checkIfStart, mCurAccState " + curAccState + ", isNotPlayMv: " + isNotPlayMv +
                    ", mCurMvState: " + curMvState +
                    ", mTargetAccState: " + targetAccState);
        }
        boolean canPlayAcc =
                curAccState == STATE_PREPARING || curAccState == STATE_PAUSED || curAccState == STATE_PLAYING;
        boolean canPlayMV =
                curMvState == STATE_PREPARING || curMvState == STATE_PAUSED || curMvState == STATE_PLAYING;
        // The MV counts as absent when it was switched off or when mvInfoState is 2, so the
        // accompaniment does not wait for an MV that will never be prepared.
        boolean hasNoMv = isNotPlayMv || mvInfoState == 2;
        // Both players start together only when the accompaniment is ready, the MV is ready or not
        // going to play, auto start is on and the target is not STOPPED. With curAccState PAUSED,
        // isNotPlayMv true and autoStart true, the accompaniment starts without waiting for the
        // MV.
        if (canPlayAcc && (canPlayMV || hasNoMv) && autoStart && targetAccState != STATE_STOPPED) {
            startAccompaniment();
            startMv();
        }
    }

    private void seekToInternal(int position) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG,
                    "seekToInternal, positionMs: " + position + ", mCurAccState: " + curAccState + ", mCurMvState: "
                            + curMvState + ", mSeeking: " + isSeekPending);
        }
        if (isReleased) {
            return;
        }
        // A seek is applied only while the accompaniment is paused, idle, preparing or stopped; in
        // STATE_PLAYING or STATE_NONE this call changes nothing.
        if (curAccState == STATE_PAUSED || curAccState == STATE_IDLE
                || curAccState == STATE_PREPARING || curAccState == STATE_STOPPED) {
            // Whether playback was running is read before anything is changed, so after the seek
            // the player either resumes or stays paused as it was.
            boolean autoPlayAfterSeek;
            if (withRecord) {
                autoPlayAfterSeek = ktvRecorderManager != null && ktvRecorderManager.isPlaying();
            } else {
                autoPlayAfterSeek = ktvPlayerManager != null && ktvPlayerManager.isPlaying();
            }
            targetAccState = STATE_PAUSED;
            if (withRecord) {
                // In record mode a seek at or past the end is pulled back to 500 ms before the
                // end, e.g. durationMs 200000 and position 200000 give 199500, so the recorder is
                // never restarted with nothing left to play.
                if (position >= durationMs) {
                    position = (int) durationMs - 500;
                }
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setEndOffset(ktvRecorderManager.getPosition());
                    // The recorder does not seek here: it is given its data source again starting
                    // at the new position, after its end offset is set from its current position.
                    ktvRecorderManager.setDataSource(accFilePath, position, 0L, recordFilePath, 10, 0L);
                    ktvRecorderManager.setPlayWhenReady(autoPlayAfterSeek);
                }
                if (pitchView != null && !pitchView.isPlaying()) {
                    pitchView.resume();
                }
            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.seekTo(position);
                    ktvPlayerManager.setPlayWhenReady(autoPlayAfterSeek);
                }
            }
            if (mvPlayer != null && mvPlayer.isReady()) {
                if (mvInfo != null && curMvState != STATE_NONE) {
                    // The MV is kept in step with the accompaniment by adding the MV's own offset,
                    // e.g. position 10000 and offset 300 seek the MV to 10300.
                    mvPlayer.seekTo(position + mvInfo.getOffset());
                    mvPlayer.start();
                }
            }
        }
    }

    private void initRecordFilePath() {
        // The recording always goes to the same temp_m4a file in the record directory, so each
        // recording overwrites the last one.
        recordFilePath = StoragePaths.recordDir + "/temp_m4a";
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "mRecordFilepath\uff1a " + recordFilePath);
        }
        boolean createOrExistsFile = FileUtil.createOrExistsFile(new File(recordFilePath));
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "createOrExistsFile\uff1a " + createOrExistsFile);
        }
        // The file cache manager is told about the write after the file is created or found.
        FileCacheManager.getInstance().notifyWriteFile(recordFilePath);
    }

    private void notifyAccompanimentError(int type, int code) {
        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }
        savePlayData();
        // NO_STATE (-1) is not a playable state, so checkIfStart will not start this accompaniment
        // again after an error.
        curAccState = NO_STATE;
        // The error is delivered on the main handler with type in arg1, code in arg2 and a text
        // form of the code as obj.
        mainHandler
                .obtainMessage(MSG_MAIN_ERROR, type, code, "extra: " + code)
                .sendToTarget();
    }

    // notifies the role listener when the set of roles at the given position differs from the last one
    private void updateRoles(long positionMs) {
        if (lyricSegmentHolder != null && roleListener != null) {
            List<Role> newRoles = lyricSegmentHolder.getRoles(positionMs);
            List<Role> oldRoles = roles;
            KtvRoleListener listener = roleListener;
            boolean changed = false;
            if (newRoles != null || oldRoles != null) {
                // Roles are compared by key in list order. A size difference, or one list null
                // while the other is not, counts as a change, and two null lists do not.
                if (oldRoles != null && newRoles != null && newRoles.size() == oldRoles.size()) {
                    boolean same = true;
                    for (int index = 0; index < newRoles.size(); index++) {
                        same = same && newRoles.get(index).getKey().equals(oldRoles.get(index).getKey());
                    }
                    if (!same) {
                        changed = true;
                    }
                } else {
                    changed = true;
                }
            }
            // The stored roles are updated only when a change is reported, so the next comparison
            // is against the last roles the listener received.
            if (listener != null && changed) {
                roles = newRoles;
                listener.onRolesChanged(newRoles);
            }
        }
    }

    private void onPlayComplete() {
        // The state is set to STOPPED before the completion message is posted, so checkIfStart no
        // longer treats the accompaniment as playable.
        curAccState = STATE_STOPPED;
        mainHandler.sendEmptyMessage(MSG_MAIN_COMPLETION);
        onAccStateChanged(curAccState, accompaniment);
        WxAppletManager.getInstance().playInfoNotify(0);
        if (audioRecordManager != null) {
            audioRecordManager.stopRecord();
        }
    }
}
