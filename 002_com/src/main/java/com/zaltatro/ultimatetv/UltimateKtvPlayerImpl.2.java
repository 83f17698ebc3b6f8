package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// KTV 播放与录制：伴奏和MV的播放、暂停、MV进度同步、音质切换和释放
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private static final int MSG_MV_EVENT = 2002;
    private MvPlayerManager mvPlayer;
    private AccCallback accCallback;
    private GLSurfaceView glSurfaceView;
    private String dataSource;
    private String accFilePath;
    private PlayerListener playerListener;
    private long completeTargetMs;
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftUpdateCallback;
    private Handler mainHandler;
    private Handler handler;
    private Looper looper;
    private String accId;
    private boolean isAccFree;
    private String freeToken;
    private DafenTool scoreTool;
    private String freeTokenExpire;
    private long currentPositionMs;
    private KGAudioRecordManager audioRecordManager;
    private LyricInfo lyricInfo;
    private AccLoader accLoader;
    private long durationMs;
    private LyricManager lyricManager;
    private int accTrackState;
    private MonitorPlayData monitorPlayData;
    private int curMvState;
    private MvInfo mvInfo;
    private int accState;
    private Accompaniment accompaniment;
    private KtvPlayerManager ktvPlayerManager;
    private int targetMvState;
    private KtvRecorderManager ktvRecorderManager;
    private int targetAccState;
    private int curAccState;
    private boolean hasAccRecord;
    private Context context;
    private List<KGAudioScore> audioScores;
    private SongPointView pitchView;
    private int mvQuality = 2;
    private boolean hqAcc = false;
    private boolean isCurHqAccQuality = false; // 当前生效的伴奏音质
    private boolean autoMerge = false;
    private boolean isPaused = false;
    private boolean withRecord = false; // 是否边录边唱，默认为不录制
    private int playMode = 1;
    private boolean isAccReady = false;
    private boolean isNotPlayMv = false;
    private boolean accStarted = false;
    private int mvInfoState = 0;
    private boolean hasMv = false;
    private boolean isAccRequesting = false;
    private boolean isReleased = false; // 是否已经释放了Ktv资源
    private boolean isPartRecordPaused = false;
    /**
     * It is volatile because it is read and written by the sync check, which may run on a
     * different thread from other readers.
     */
    private volatile long lastSyncTimeMs = 0L; // 上次同步时间
    /**
     * This is the drift in ms between the MV and the accompaniment that is tolerated before the MV
     * is re-seeked.
     */
    private int delayMs = 1500;
    /**
     * This is the minimum time in ms between two MV re-seeks, so repeated seeks do not stall
     * playback.
     */
    private int minSyncMvPositionInterval = 1000; // 最小同步MV位置间隔
    private boolean isAutoPlay = true;
    private int preferRecordDevice = 0;
    private boolean autoStart = true;
    private boolean autoPlay = true;
    private int extraMvOffset = 0;
    private boolean isVolumeAdjust = false;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int recordBufferMs = 0;
    private boolean customAudioRecord = false;
    private boolean isSeekPending = false;
    private final ReentrantLock releaseLock = new ReentrantLock();
    private final Condition releaseCondition = releaseLock.newCondition();

    /**
     * 重请求伴奏
     */
    private void switchAccQualityInternal(String accId, boolean isHqAccQuality) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "switchAccQualityInternal, isAccFree: " + isAccFree + ", freeToken: " + freeToken
                    + ", freeTokenExpire: " + freeTokenExpire + ", accId: " + accId + ", isCurHqAccQuality: "
                    + isCurHqAccQuality + ", isHqQuality: " + isHqAccQuality);
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (mvPlayer != null && mvPlayer.isPlaying()) {
            mvPlayer.seekTo(0);
            mvPlayer.pause();
        }
        if (withRecord) {
            if (ktvRecorderManager != null) {
                ktvRecorderManager.setEqBands(new int[]{}, 0);
                ktvRecorderManager.setAudioFlags(true, true);
                ktvRecorderManager.resume();
            }
        } else {
            ktvPlayerManager.stop();
        }
        if (pitchView != null) {
            pitchView.resetData();
        }
        lyricManager.syncLyric(0L);
        mainHandler.removeMessages(103);
        mainHandler.sendEmptyMessage(103);
        // The accompaniment state and file are cleared before the new source is requested, so
        // callbacks for the old one see state 0.
        curAccState = 0;
        isAccReady = false;
        accFilePath = null;
        accompaniment = null;
        accState = 0;
        targetAccState = 0;
        // Without autoStart both targets stay 0, so the new accompaniment is loaded but not
        // played.
        if (autoStart) {
            targetMvState = 4;
            targetAccState = 4;
        }
        // While this is true, setHqAccQuality2 with switchImmediately returns -2 instead of
        // starting another request.
        isAccRequesting = true;

        getAccSourceManager2().preloadSource(context, accId, isAutoPlay, isHqAccQuality, isAccFree, freeToken,
                freeTokenExpire, accCallback, hasAccRecord, false, accStarted, isAccDeviceMediaAssets(), false);
    }

    private void onAccPlayStart() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccPlayStart mCurAccState: " + accState);
        }
        // While accState is 0, as switchAccQualityInternal leaves it, a start callback is ignored,
        // and recording and the 100 message are not started.
        if (accState == 0) {
            return;
        }
        accState = 4;
        // Removing before sending keeps at most one pending 100 message. onAccPlayComplete and
        // pauseInternal2 cancel it.
        mainHandler.removeMessages(100);
        mainHandler.sendEmptyMessage(100);
        mainHandler.sendEmptyMessage(1005);
        if (audioRecordManager != null) {
            audioRecordManager.startRecord();
        }
        onAccLoaded(accState, accompaniment);
    }

    private void onAccPlayComplete(boolean isReset) {
        accState = 6;
        mainHandler.removeMessages(100);
        savePlayData();

        // The song moves from the to-sing list to the sung queue only when an accompaniment is
        // known.
        if (accompaniment != null) {
            removeAccToSing(context, accompaniment.getAccId());
            addToSungQueue(context, accompaniment);
        }

        if (mvPlayer != null) {
            mvPlayer.stop();
        }
        if (withRecord) {
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, mDuration: " + durationMs);
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, getDuration(): " + (ktvRecorderManager != null ? ktvRecorderManager.getDuration() : -1L));
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, mCurrentPosition: " + currentPositionMs);
                KGLog.d("UltimateKtvPlayer", "onAccPlayComplete, getCurrentPosition(): " + (ktvRecorderManager != null ? ktvRecorderManager.getCurrentPosition() : -1L));
            }
            // On a reset the recorder is moved to the full duration. Otherwise it is moved to the
            // last known position, as completeRecordInternal does.
            if (isReset) {
                completeTargetMs = durationMs;
            } else {
                completeTargetMs = currentPositionMs;
            }
            ktvRecorderManager.seekTo(completeTargetMs);
            mainHandler.sendEmptyMessage(1010);
            if (autoMerge) {
                // With autoMerge, isPaused acts as a two-step flag here. The first completion only
                // sets it, and the next one merges and clears it.
                if (isPaused) {
                    onRecordPlayerMerge();
                    isPaused = false;
                } else {
                    isPaused = true;
                }
            }
        } else {
            if (audioRecordManager != null) {
                audioRecordManager.stopRecord();
            }
            ktvPlayerManager.stop();
            mainHandler.sendEmptyMessage(1010);
        }
        onAccLoaded(accState, accompaniment);
    }

    /**
     * @param onlyAcc 仅操作伴奏播放器
     */
    private void pauseInternal2(boolean onlyAcc, boolean byUser) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "pauseInternal, onlyAcc: " + onlyAcc + ", mCurAccState: " + accState
                    + ", mTargetAccState: " + targetAccState + ", byUser: " + byUser);
        }
        if (isReleased) {
            return;
        }
        // Target state 5 makes repeated pause calls no-ops until something sets another target. It
        // is set before the players are paused.
        if (targetAccState == 5) {
            return;
        }
        targetAccState = 5;
        mainHandler.removeMessages(100);
        if (withRecord) {
            if (pitchView != null && pitchView.isPlaying()) {
                pitchView.pause();
            }
            ktvRecorderManager.pause();
            ktvRecorderManager.setAudioFlags(true, true);
        } else {
            ktvPlayerManager.pause();
        }
        // With onlyAcc, the MV player and its surface keep running.
        if (!onlyAcc) {
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer != null) {
                targetMvState = 5;
                if (mvPlayer.isPlaying()) {
                    mvPlayer.pause();
                }
            }
        }
    }

    private void stopRecordAndNotify() {
        WxAppletManager.getInstance().playInfoNotify(0);
        if (audioRecordManager != null) {
            audioRecordManager.stopRecord();
        }
    }

    private void onAccResumePartRecord() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccResumePartRecord, mCurMvState: " + curMvState);
        }
        // Clearing this flag lets syncToMVPosition resume MV syncing.
        isPartRecordPaused = false;
        mainHandler.removeMessages(1009);
        mainHandler.sendEmptyMessage(1009);
    }

    private void onPlayerPrepared() {
        durationMs = getPlayDurationMs();
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mDuration: " + durationMs);
        }
        buildMonitorData();
        // Both states become prepared (2) before checkIfStart decides whether to start playing.
        accState = 2;
        curMvState = 2;
        // 设置伴奏声道
        setAccTrackState(accTrackState);
        mainHandler.sendEmptyMessage(1001);
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mCurMvState: " + curMvState + ", mTargetMvState："
                    + targetMvState + ", isNotPlayMv: " + isNotPlayMv
                    + ", mvInfoState: " + mvInfoState + ", volumeAdjust: " + isVolumeAdjust);
        }
        //加载完毕之后，设置伴奏和原唱音量
        if (isVolumeAdjust) {
            // accompaniment must be non-null here whenever isVolumeAdjust is set.
            AccompanimentInfo accompanimentInfo = AccAppDatabase.getInstance()
                    .getAccompanimentDao()
                    .getAccompanimentInfo(accompaniment.getAccId());
            if (accompanimentInfo == null) {
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, volume adjust,accVolume:"
                        + accompanimentInfo.getAccAdjustVolume() + ",originVolume:"
                        + accompanimentInfo.getOriginAdjustVolume());
            }
            // Float.MAX_VALUE marks a volume that has no stored adjustment. By the log labels,
            // track 0 is the accompaniment and track 1 the original vocal.
            if (accompanimentInfo.getAccAdjustVolume() != Float.MAX_VALUE) {
                setVolume(accompanimentInfo.getAccAdjustVolume(), 0);
            }
            if (accompanimentInfo.getOriginAdjustVolume() != Float.MAX_VALUE) {
                setVolume(accompanimentInfo.getOriginAdjustVolume(), 1);
            }
        }

        if (withRecord) {
            if (pitchView != null && pitchView.getPitchArray() != null) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setEqBands(pitchView.getPitchArray(), 0);
                }
                pitchView.play();
            }
            if (this.ktvRecorderManager != null) {
                this.ktvRecorderManager.setLooping(true);
            }
        } else {
            // The score tool is set up only for custom audio recording with pitch data available,
            // using the configured sample rate and channel count.
            if (customAudioRecord && scoreTool != null && pitchView != null && pitchView.getPitchArray() != null) {
                final int scoreToolInitResult = scoreTool
                        .init(sampleRate, channelCount, pitchView.getPitchArray(), 0, 0);
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, ScoreTool.init, ret: " + scoreToolInitResult
                            + "， mSampleRate: " + sampleRate
                            + ", mChannelCount: " + channelCount + ", mLyric.getAdjust(): " + (lyricInfo == null ? 0 : lyricInfo.getAdjust()));
                }
                pitchView.play();
            }

            // 自动计算分数
            if (pitchView != null && pitchView.getPitchArray() != null && audioScores != null) {
                for (KGAudioScore audioScore : audioScores) {
                    audioScore.setPitchDataAndLyricOffset(pitchView.getPitchArray(), 0);
                    audioScore.start();
                }
            }
        }

        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onPlayerPrepared, mCurMvState: " + curMvState + ", mTargetMvState："
                    + targetMvState + ", mTargetAccState：" + targetAccState + ", isNotPlayMv: " + isNotPlayMv
                    + ", autoStart: " + autoStart);
        }
        checkIfStart();
    }

    /**
     * 取有播放地址的MV质量，当前质量没有地址时向下查找
     *
     * @param mvInfo    MV信息
     * @param mvQuality 期望的MV质量
     * @return 实际播放的MV质量，都没有地址时为 -1
     */
    private int getRealPlayMvQuality(MvInfo mvInfo, int mvQuality) {
        int realQuality = mvQuality;
        // The inner loop walks down from mvQuality and stops at the first level whose URL is
        // non-empty. For example, with mvQuality 2 and only level 0 having a URL, it tries 2, then
        // 1, then 0 and returns 0. If mvQuality itself has a URL, it is returned unchanged. The
        // outer loop is only entered while realQuality > 0 and the current level has no URL.
        for (int index = 0; index < mvQuality + 1 && TextUtils.isEmpty(getMvUrlByQuality(mvInfo, realQuality))
                && realQuality > 0; index++) {
            for (realQuality = mvQuality; realQuality >= 0
                    && TextUtils.isEmpty(getMvUrlByQuality(mvInfo, realQuality)); realQuality--) {
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRealPlayMvQuality：" + realQuality);
        }
        return realQuality;
    }

    private void playAcc() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAcc");
        }
        handler.sendEmptyMessage(3001);
    }

    private float getScoreLevelValue() {
        // S maps to 3, SS to 4 and SSS to 5. A null level or any other value gives 0.
        String level = getScoreLevel();
        if (level != null) {
            if (level.equals("S")) {
                return 3;
            } else if (level.equals("SS")) {
                return 4;
            } else if (level.equals("SSS")) {
                return 5;
            }
        }
        return 0;
    }

    private void completeRecordInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "completeRecordInternal");
        }
        // Passing false makes the recorder seek to the current position rather than the full
        // duration.
        accLoader.complete();
        onAccPlayComplete(false);
    }

    private void playAccInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAccInternal, mCurAccState: " + accState + "  mTargetAccState:" + targetAccState);
        }
        if (isReleased) { // 资源释放则不播放
            return;
        }
        accState = 1;
        // A pause requested before playback started (target 5) is kept. Otherwise the target
        // becomes 2.
        if (targetAccState != 5) {
            targetAccState = 2;
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playAcc, mWithRecord: " + withRecord);
        }
        accLoader.start();
        if (withRecord) {
            // The record file is created first, so accFilePath is set for startRecord.
            createRecordFile();
            ktvRecorderManager.startRecord(accFilePath, 0L, 0L, dataSource, 10, 0L,
                    "", preferRecordDevice);
        } else {
            ktvPlayerManager.play(accFilePath);
        }
    }

    private void setMvQualityInternal(int mvQuality) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setMvQualityInternal, mvQuality: " + mvQuality);
        }
        if (this.mvQuality == mvQuality) {
            return;
        }
        // The new quality is stored before the early returns, so it is kept even when no MV switch
        // happens now, including when the URL is empty.
        this.mvQuality = mvQuality;
        if (isNotPlayMv) {
            return;
        }
        if (!hasMv) {
            return;
        }

        // 切换MV，确保伴奏已经加载好了
        if (isAccReady) {
            String mvQualityUrl = getMvQualityUrl2();
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "setMvQualityInternal, url: " + mvQualityUrl);
            }
            if (TextUtils.isEmpty(mvQualityUrl)) { // url为空直接return
                return;
            }
            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            if (mvPlayer.isPlaying()) {
                mvPlayer.pause();
            }
            // The new source starts at the current accompaniment position, so the MV does not jump
            // back to the start on a quality switch.
            int position = (int) UltimateKtvPlayer.getInstance().getPlayPositionMs();
            // 重置设置，开始播放
            mvPlayer.setDataSource(mvQualityUrl, position, false);
            mvPlayer.setVolumeLevel(UltimateTv.getInstance().getConfig().mvMuteVolume);
        }
    }

    /**
     * 在原唱伴奏切换时是否使用高音质
     *
     * @param isHqAccQuality    是否使用高音质
     * @param switchImmediately 是否立即生效
     * @param isUserSet         是否是用户设置
     * @return 0 成功，-1 非vip，-2 伴奏请求中，不能切换音质
     */
    private synchronized int setHqAccQuality2(boolean isHqAccQuality, boolean switchImmediately, boolean isUserSet) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "setHqAccQuality, isHqAccQuality: " + isHqAccQuality + ", switchImmediately: "
                    + switchImmediately + ", isUserSet: " + isUserSet + ", this.isHqAccQuality: "
                    + hqAcc + ", isCurHqAccQuality: " + isCurHqAccQuality);
        }

        // 如果非vip用户直接返回
        if (isHqAccQuality && !(UserManager.getInstance().isVipForKSing())) {
            return -1;
        }

        if (isUserSet) {
            // 设置对用户设置的值
            hqAcc = isHqAccQuality;
        }
        // The effective quality is updated even when the call then returns -2 because a request is
        // in flight. Only a user setting changes hqAcc.
        isCurHqAccQuality = isHqAccQuality;
        if (switchImmediately) {
            if (isAccRequesting) {
                return -2;
            }
            postAccEvent(accId, isHqAccQuality);
        }

        return 0;
    }

    private long getMvSizeByQuality(MvInfo mvInfo, int quality) {
        long size = 0;
        // Levels 0 to 4 go from lowest to highest resolution. Any other quality gives size 0.
        // mvInfo must be non-null.
        switch (quality) {
            case 0:
                size = mvInfo.getMvSizeLd();
                break;
            case 1:
                size = mvInfo.getMvSizeSd();
                break;
            case 2:
                size = mvInfo.getMvSizeQHd();
                break;
            case 3:
                size = mvInfo.getMvSizeHd();
                break;
            case 4:
                size = mvInfo.getMvSizeFhd();
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * 同步视频播放进度
     *
     * @param position 伴奏播放进度
     */
    private void syncToMVPosition(long position) {
        if (accStarted) {
            return;
        }
        if (isNotPlayMv) { // 不播放MV
            return;
        }
        if (isPartRecordPaused) {
            return;
        }
        if (mvInfo == null) {
            return;
        }
        if (!hasMv) {
            return;
        }
        // The MV target is the MV's own offset plus the accompaniment position plus extraMvOffset.
        // For example, offset 2000, position 30000 and extra 0 give 32000. With the MV at 30200
        // the gap is 1800, which is over delayMs (1500), so a seek follows if more than 1000 ms
        // have passed since lastSyncTimeMs.
        long mvExpectPosition = mvInfo.getOffset() + position + extraMvOffset;
        if (mvPlayer.isPlaying() || accState == 4) {
            int mvCurrentPos = mvPlayer.getCurrentPosition();
            // 用伴奏播放进度同步视频播放进度
            if (mvExpectPosition > 0 && mvCurrentPos > 0 && curMvState == 4
                    && Math.abs(mvCurrentPos - mvExpectPosition) > delayMs
                    && System.currentTimeMillis() - lastSyncTimeMs > minSyncMvPositionInterval) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, mv expect pos: " + mvExpectPosition);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, mv curr pos: " + mvCurrentPos);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, lastSyncTime: " + lastSyncTimeMs);
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition1, position: " + position);
                }
                // Only the newest 2041 message stays queued. It carries the MV position before the
                // seek in arg1 and the expected position in obj.
                mainHandler.removeMessages(2041);
                Message msg = mainHandler.obtainMessage(2041, mvCurrentPos, 0, Long.valueOf(mvExpectPosition));
                msg.sendToTarget();
                mvPlayer.seekTo((int) (mvExpectPosition));
                lastSyncTimeMs = System.currentTimeMillis();
            }
        } else {
            // MV未播放时，在伴奏播放中且MV已准备好时重新定位并开始播放
            if (isPlaying() && mvPlayer.isReady() && curMvState != 6) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "syncToMVPosition2, position： " + position
                            + ", mvExpectPosition: ");
                }
                if (mvExpectPosition > 0) {
                    mvPlayer.seekTo((int) (mvExpectPosition));
                    mvPlayer.start();
                }
            }
        }
    }


    private void releaseInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseInternal");
        }
        releaseKtv();
        releaseMv();

        // isReleased is set and waiters are signalled only after releaseKtv and releaseMv have
        // run. A thread waiting on releaseCondition therefore sees both already released.
        // pauseInternal2, playAccInternal and playMv all return early once isReleased is true.
        releaseLock.lock();
        try {
            isReleased = true;
            releaseCondition.signalAll();
        } finally {
            releaseLock.unlock();
        }
    }

    private MvQualityInfo buildMvQualityInfo(int quality, long size) {
        MvQualityInfo mvQualityInfo = new MvQualityInfo();
        mvQualityInfo.quality = quality;
        mvQualityInfo.qualitySize = size;
        return mvQualityInfo;
    }

    /**
     * 仅当 MV 数据已经获得和 MV 准备好之后才会进行播放
     *
     * @param immediately 是否立刻播放
     */
    private void playMv(boolean immediately) {
        if (isReleased) {
            return;
        }
        if (isNotPlayMv) { // 不播放MV
            return;
        }
        if (accStarted) {
            return;
        }
        if (!hasMv) {
            return;
        }
        if (mvInfoState != 1) {
            return;
        }
        // 如果不是立刻播放并且当前MV状态为播放中，退出
        if (!immediately && curMvState == 4) {
            return;
        }

        if (mvInfo != null && !mvInfo.isInValid()) {
            // 多媒体播放进度
            int mediaPosition = (int) getPlayPositionMs();
            // A negative MV offset can push the start before zero, so it is clamped. For example,
            // position 1000 with offset -3000 starts at 0.
            int playStartTime = Math.max(mediaPosition + mvInfo.getOffset(), 0);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "playMv, startMs: " + playStartTime + ", mCurMvState: " + curMvState);
            }
            handler.obtainMessage(3002, Integer.valueOf(playStartTime)).sendToTarget();
        }
    }

}
