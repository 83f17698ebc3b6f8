package com.zaltatro.ultimatetv;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.manager.RecorderManager;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.entity.AccToSing;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlayStateStatistics;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.FormSourceList;
import com.zaltatro.ultimatetv.framework.entity.EngineProvider;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.lyric.KtvRoleListener;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.widgets.score.SongScoreHelper;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import io.reactivex.g0_2;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {

    private int mvQuality = 2;
    private int mvQuality2 = 2;
    private long lastScoreTime = 0;

    private KGAudioRecordManager audioRecordManager;

    // 高品质伴奏开关，默认关闭
    private boolean hqAcc = false;
    IUltimateKtvPlayer.OnTrialLeftUpdateCallback trialLeftCallback;
    private boolean isCurHqAccQuality = false;

    // 录制完成后是否自动合成
    private boolean autoMerge = false;

    // 总得分开关
    private boolean useTotalScore = false;

    private boolean isPaused = false;

    // 录制模式的播放器
    private KtvRecorderManager ktvRecorderManager;
    // 伴奏
    private Accompaniment accompaniment;

    // 带录制的模式
    private boolean withRecord = false;
    private int recordType = 1;
    private KtvPlayerManager ktvPlayerManager;
    // 计分
    private DafenTool scoreTool;
    private Context context;
    // 歌词
    private ILyricView lyricView;
    // 额外的歌词 view 集合
    private List<ILyricView> lyricViews;
    // 歌词控制
    private LyricManager lyricManager;
    private KtvRoleListener roleListener;
    private boolean isAccReady = false;

    private boolean isAccLoading = false;
    private String accFilePath;
    private String dataSource;
    private List<KGAudioScore> audioScores;
    private String accId;

    // 当前伴奏状态
    private int accState;
    private int accTrackState;
    private int curAccState;
    private int curMvState;
    private int targetMvState;
    private int targetAccState;
    private boolean accPrepared = false;
    private boolean accStarted = false;
    private int mvInfoState = 0;
    private MvInfo mvInfo;
    private boolean hasMv = false;
    private SurfaceHolder surfaceHolder;
    private GLSurfaceView glSurfaceView;
    private MvPlayerManager mvPlayer;
    // 音高视图
    private SongPointView pitchView1;
    private boolean hasPitch = false;
    private ScoreSyncHelper.ScoreSyncController lyricController;
    // 通知回调的Handler
    private Handler mainHandler;
    private Handler handler;
    private HandlerThread handlerThread;
    private Looper handlerLooper;
    private MonitorPlayData monitorData;
    private AccLoader accLoader; // 伴奏加载器
    private AccLoadCallback accCallback;
    @Deprecated
    private KtvCallback ktvCallback;
    private boolean isAccRequesting = false;
    // KTV资源释放
    private boolean isReleased = false;
    // 播放器资源释放
    private boolean released = false;

    /**
     * Volatile, so a write on one thread is seen by readers on another.
     */
    private volatile long lastSyncTimeMs = 0L;

    // 歌曲总时长
    private long durationMs;
    // 歌曲开始播放时间
    private long playStartMs;

    private LyricInfo lyricInfo;
    private boolean isSurfaceReady = false;

    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    /**
     * Copy-on-write, so callbacks can be iterated while others are added or removed.
     */
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();

    private boolean autoStart = true;

    private int extraMvOffset = 0;
    private int extraLyricOffset = 0;

    private int sampleRate = 44100;
    private int recordBufferMs = 0;
    private boolean customAudioRecord = false;

    private boolean mvCacheEnable = false;
    private boolean isMvLyricHidden = false;

    private float accTrackVolume = 0;
    private float recordTrackVolume = 0;

    private void releaseKtv() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseKtv");
        }
        isAccRequesting = false;
        accCallback = null;
        getAccSourceManager2().cancelLoad(accId);

        // Kept before resetState clears the field, so the old accompaniment can still have its
        // play data saved, be moved to the sung queue and be reported further down.
        Accompaniment oldAccompaniment = accompaniment;
        accLoader.onRelease(playStartMs);
        PlayStateStatistics.INSTANCE.report(PlayStateStatistics.State.STOP);
        // Play data is saved only when an accompaniment was set and accState is not 6.
        if(accState != 6 && oldAccompaniment != null){
            savePlayData();
        }

        // Pending messages on both handlers are dropped before the thread quits, so no queued work
        // runs against the state that is reset below.
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        released = false;
        roleListener = null;
        context = null;
        ktvCallback = null;
        callbacks.clear();
        resetState();

        // 删除默认的 LyricView
        lyricManager.removeLyricView(lyricView);
        // 清空额外的 LyricView
        for (ILyricView extraLyricView : lyricViews) {
            lyricManager.removeLyricView(extraLyricView);
        }
        lyricViews.clear();
        lyricView = null;

        // 删除默认的 SongPointView
        SongPointView songPointView = pitchView1;
        if (songPointView != null) {
            songPointView.destroy();
            pitchView1 = null;
        }
        extraMvOffset = 0;
        extraLyricOffset = 0;
        customAudioRecord = false;
        // Only the player of the current mode is released: the recorder when recording, otherwise
        // the audio recorder, the score tool and the plain player.
        if (withRecord) {
            if (ktvRecorderManager != null) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "release ktvRecorderManager, player[" + ktvRecorderManager + "]");
                }
                ktvRecorderManager.release();
                ktvRecorderManager = null;
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "ktvRecorderManager release end");
                }
            }
        } else {
            if (audioRecordManager != null) {
                audioRecordManager.release();
                audioRecordManager = null;
            }

            if (customAudioRecord && scoreTool != null) {
                scoreTool.release();
            }

            if (ktvPlayerManager != null) {
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "release ktvPlayerManager , player[" + ktvPlayerManager + "]");
                }
                ktvPlayerManager.release();
                ktvPlayerManager = null;
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "ktvPlayerManager release end");
                }
            }
        }

        if (audioScores != null) {
            for (KGAudioScore audioScore : audioScores) {
                audioScore.release();
            }
            audioScores.clear();
            audioScores = null;
        }
        if(oldAccompaniment != null){
            removeAccToSing(context,oldAccompaniment.getAccId());
            addToSungQueue(context,oldAccompaniment);
            onAccLoaded(accState,oldAccompaniment);
        }

        // 这是最后释放了
        accId = null;
    }

    private void releaseMv() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "releaseMv， mMvGlsv: " + glSurfaceView);
        }
        isAccLoading = false;
        hasMv = false;
        accStarted = false;
        accPrepared = false;
        if (glSurfaceView != null) {
            // GLSurfaceView is itself a SurfaceHolder.Callback, so it is removed as well as
            // surfaceCallback.
            glSurfaceView.getHolder().removeCallback(glSurfaceView);
            glSurfaceView.getHolder().removeCallback(surfaceCallback);
            glSurfaceView = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }

        if (mvPlayer != null) {
            mvPlayer.release();
        }
    }

    private g0_2 fetchAccToSingRank(List<Accompaniment> accompanimentList) throws Exception {
        // Moves the playing accompaniment to the top when it is in the list. Only the first match
        // counts, and nothing moves without a context or a current accompaniment.
        for (int i = 0; i < accompanimentList.size(); i++) {
            if (context != null && this.accompaniment != null) {
                String accId = this.accompaniment.getAccId();
                if (accId.equals(accompanimentList.get(i).getAccId())) {
                    // 正在播放的伴奏置顶
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "getRankAccToSingList, topAccToSing ");
                    }
                    topAccToSing(context.getApplicationContext(), this.accompaniment);
                    break;
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRankAccToSingList, AccToSing ");
        }
        // The queue is preloaded after the reorder and then returned.
        preloadAccompaniments();
        return AccToSingQueueManager.getInstance().getAccToSingList();
    }

    private void buildMonitorData() {
        MonitorPlayData monitor = new MonitorPlayData();
        monitor.setPlayType(3);
        monitor.setMediaType(3);
        monitor.setPlayQuality(isCurHqAccQuality ? "HQ" : "standard");
        monitor.setTryPlay(0);
        monitor.setPlayApi("");

        Accompaniment accompaniment = this.accompaniment;
        if (accompaniment != null) {
            monitor.setSongId(accompaniment.getAccId());
            monitor.setDuration(accompaniment.getDuration());

            String api = FormSourceList.getFromSourceAddress(accompaniment.getFormSource());
            // An "unknown" source address falls back to the accompany URL path.
            monitor.setApi("unknown".equals(api)
                    ? "/v2/accompany/url" : api);
            monitor.setSourceId(accompaniment.getFromSourceId());
            // The monitored span starts at 0 and ends at the full duration.
            monitor.setStartTime(0L);
            monitor.setEndTime(accompaniment.getDuration());
        }

        this.monitorData = monitor;
    }

    private void onRecordPlayerInfo(int mid, int isMute) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onRecordPlayerInfo, what: " + mid);
        }
        if (mid == 2) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_STATUS_INITIALIZED");
        } else if (mid == 1) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RESUMEPARTRECORD_SUCCESS");
            onAccResumePartRecord();
        } else if (mid == 16) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RESUMERECORD_SUCCESS");
            onAccPlayStart();
            PlayStateStatistics.INSTANCE.report(PlayStateStatistics.State.PLAY);
        } else if (mid == 10) {
            KGLog.i("UltimateKtvPlayer", "onRecordPlayerInfo, KRECORDER_INFO_RECORDER_COMPLETION");
            reportSongScore();
            // With auto merge on, the merge runs only when isPaused is already true. Otherwise
            // this completion only sets isPaused, and the next completion merges and clears it.
            if (autoMerge) {
                if (isPaused) {
                    onRecordPlayerMerge();
                    isPaused = false;
                } else {
                    isPaused = true;
                }
            }
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量
     * @param index  指定轨道，0：伴奏音量，其他：录制音轨音量
     */
    private void setVolume(float volume, int index) {
        // Index 0 is the accompaniment track and any other index is the record track. The volume
        // is kept in a field before it is applied.
        if (index == 0) {
            accTrackVolume = volume;
        } else {
            recordTrackVolume = volume;
        }

        // The manager for the current mode must not be null.
        if (withRecord) {
            ktvRecorderManager.setTrackVolume(volume, index);
        } else {
            ktvPlayerManager.setTrackVolume(volume, index);
        }
    }

    private void resetPlayState() {
        if (KGLog.DEBUG) {
            KGLog.i("UltimateKtvPlayer", "resetPlayState");
        }
        curMvState = 0;
        accState = 0;
        targetMvState = 0;
        targetAccState = 0;
    }

    private void playMvInternal(int progress) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "playMvInternal, mCurMvState: " + curMvState
                    + ", mTargetAccState: " + targetAccState + ", autoStart: " + autoStart
                    + ", isSurfaceViewValid: " + hasMv);
        }
        if (isReleased) {
            return;
        }

        // MV playback is skipped once the accompaniment is prepared, when there is no MV surface,
        // or when the MV info is missing or invalid.
        if (accPrepared || !hasMv || mvInfo == null || mvInfo.isInValid()) {
            return;
        }

        // Target state 2 means playback was already requested, so repeated calls don't restart it.
        if (targetMvState == 2) {
            return;
        }

        String dataSourceMv = getMvQualityUrl2();
        KGLog.d("UltimateKtvPlayer", "playMvInternal, url: " + dataSourceMv);
        // With no URL the states stay unchanged, so a later call can try again.
        if (TextUtils.isEmpty(dataSourceMv)) {
            return;
        }
        curMvState = 1;
        targetMvState = 2;
        accLoader.onMvPlay();
        mvPlayer.playMVFrom(dataSourceMv, progress, false);
        mvPlayer.setVolume(UltimateTv.getInstance().getConfig().mvMuteVolume);
        if (glSurfaceView != null) {
            // GLSurfaceView.onResume restarts its render thread, which a pause would have stopped.
            glSurfaceView.onResume();
        }
    }

    private void resetState() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "resetState");
        }
        accTrackState = 0;
        curAccState = 0;
        isAccReady = false;
        accPrepared = accStarted;
        mvInfoState = 0;
        hasPitch = false;
        resetPlayState();
        lyricInfo = null;
        mvInfo = null;
        accFilePath = null;
        accompaniment = null;
        lastSyncTimeMs = 0;
        // The current HQ flag returns to the hqAcc setting.
        isCurHqAccQuality = hqAcc;
        durationMs = 0;
        playStartMs = 0;
        isMvLyricHidden = false;
    }

    private void onRowScoreUpdate(int row, int score) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onRowScoreUpdate -> row=" + row + "  score=" + score);
        }
        // Row goes in arg1 and score in arg2 of message 2040 on the main handler.
        mainHandler.obtainMessage(2040, row, score).sendToTarget();
    }

    private void restartInternal() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "restartInternal");
        }
        if (isReleased) {
            return;
        }
        accLoader.onRestart();
        // Data of the current play is saved before the players stop.
        savePlayData();
        targetMvState = 4;
        targetAccState = 4;

        if (withRecord) {
            ktvRecorderManager.stop();
        } else {
            ktvPlayerManager.stop();
        }

        if (lyricController != null) {
            lyricController.reset();
        }

        if (audioScores != null) {
            for (KGAudioScore audioScore : audioScores) {
                audioScore.restoreDelegate();
            }
        }

        lyricManager.resetRowIndex();
        lyricManager.syncLyric(0L);
        if (mainHandler != null) {
            // Removed first so that only one 103 message is queued.
            mainHandler.removeMessages(103);
            mainHandler.sendEmptyMessage(103);
        }

        accState = 5;
        // Sends the MV, or null when there is no MV info.
        mainHandler.obtainMessage(1008, mvInfo != null ? mvInfo.toMv() : null).sendToTarget();

        // The MV is restarted only when an MV player exists. The accompaniment is started after
        // it.
        if (mvPlayer != null) {
            playMv(true);
        }
        playAcc();
    }

    private void onAccResLoadError(int errCode, String errMsg) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "onAccResLoadError, code: " + errCode + ", msg: " + errMsg);
        }
        // Error -5 on a high-quality request reports 12/-14 and falls back to standard quality
        // instead of reporting the raw error.
        if (hqAcc && errCode == -5) {
            if (mainHandler != null) {
                mainHandler.obtainMessage(905, 12, -14, errMsg).sendToTarget();
            }
            int ret = setHqAccQuality2(false, true, false);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "setHqAccQuality, ret: " + ret);
            }
        } else {
            if (mainHandler != null) {
                mainHandler.obtainMessage(905, 0, errCode, errMsg).sendToTarget();
            }
        }
    }

    private void removeAccToSingAt(int position, List<AccToSing> accToSings) throws Exception {

        // The position must be within the list, or get throws IndexOutOfBoundsException. A null
        // entry is skipped with no report and no preload.
        AccToSing remove = accToSings.get(position);
        if (remove != null) {
            AccToSingQueueManager.getInstance().remove(remove.getId());
            // 上报微信待唱列表
            WxAppletManager.getInstance().reportToSingSonglist();
            preloadAccompaniments();
        }
    }

    private String getMvQualityUrl2() {
        // Read once into a local, so all later calls see the same info even if the field changes.
        MvInfo tempMvInfo = mvInfo;
        if (tempMvInfo == null) {
            return null;
        }
        // The quality actually played can differ from the requested one. It is kept in mvQuality2,
        // and its size in lastScoreTime.
        int mvRealQuality = getRealPlayMvQuality(tempMvInfo, mvQuality);
        mvQuality2 = mvRealQuality;

        long size = getMvSizeByQuality(tempMvInfo, mvQuality2);
        this.lastScoreTime = size;

        final String dataSource = getMvUrlByQuality(tempMvInfo, mvQuality2);
        KGLog.d("UltimateKtvPlayer", "getMvQualityUrl() 使用画质视频资源：" + dataSource + "  mMvQuality:" + mvQuality + "  mCurMvQuality:" + mvQuality2
                + "  useMvCache:" + mvCacheEnable + " mCurMvSize:" + this.lastScoreTime);

        if (mvCacheEnable) {
            EngineProvider provider = new EngineProvider(tempMvInfo.getMvId(), mvQuality2, dataSource);
            String proxyUrl = FileCacheManager2.getInstance().getProxyUrl(provider, true, 6, true, createDownloadListener(accId));
            // A null or empty proxy URL falls back to the direct source.
            if (proxyUrl != null && !proxyUrl.isEmpty()) {
                FileCacheManager.getInstance().notifyReadFile(proxyUrl);
                if (KGLog.DEBUG) {
                    KGLog.d("UltimateKtvPlayer", "getMvQualityUrl() 使用MV代理地址 proxyUrl = " + proxyUrl);
                }
                return proxyUrl;
            }
        }

        return dataSource;
    }

    private void savePlayData() {
        sendKtvPlayBi();
        MonitorPlayData monitorData = this.monitorData;
        // The field is taken and cleared first, so repeated calls save one set of data at most
        // once.
        this.monitorData = null;
        // Nothing is saved without a song id or before any play time. For example, curPlayTime
        // 90000 and startTime 0 give a playTime of 90000.
        if (monitorData != null && !TextUtils.isEmpty(monitorData.getSongId())
                && monitorData.getCurPlayTime() > 0) {
            monitorData.setPlayTime(monitorData.getCurPlayTime() - monitorData.getStartTime());
            monitorData.setPlayClock(DateUtil.getDateString(System.currentTimeMillis()));
            try {
                PlayDataRecorder.Writer.save(monitorData);
            } catch (Exception e) {
                KGLog.e("UltimateKtvPlayer", "saveAccPlayData Exception:" + e);
            }
        }
    }

    private void onPlayTimeUpdate(long timeMs) {
        updateSongScore(timeMs, false);
        LyricInfo lyricInfo = this.lyricInfo;

        // Lyric time adds the lyric's own adjust and the extra offset. For example, adjust 200,
        // timeMs 10000 and offset -100 give 10100.
        final long lyricPlayTime = (lyricInfo != null ? lyricInfo.getAdjust() : 0) + timeMs + extraLyricOffset;
        // Errors here are only printed, so the refresh and the 3021 message still go out.
        try {
            updateRoles(lyricPlayTime);
            lyricManager.syncLyric(lyricPlayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lyricManager.refreshAll();

        // Removing first keeps at most one 3021 message pending, and it carries the latest time.
        handler.removeMessages(3021);
        handler.obtainMessage(3021, Long.valueOf(timeMs)).sendToTarget();
    }

    private void updateSongScore(long timeMs, boolean isRecordEnd) {
        if (!withRecord && !customAudioRecord) {
            return;
        }
        SongPointView songPointView = pitchView1;
        if (hasPitch && songPointView != null) {
            // Negative times are clamped to 0. With a custom recorder the record buffer is then
            // taken off; for example, 5000 ms with a 300 ms buffer gives 4700.
            if (timeMs <= 0) {
                timeMs = 0;
            }
            if (customAudioRecord) {
                timeMs -= recordBufferMs;
            }

            int score = (int) lyricController.sync(timeMs, () -> getPlayerScoreSafe());
            int pitchNum;
            // Pitch comes from the recorder in record mode and from the score tool otherwise. A
            // missing source gives 0.
            if (withRecord) {
                RecorderManager recorderManager = this.ktvRecorderManager;
                if (recorderManager != null) {
                    pitchNum = recorderManager.getCurrentPitch();
                } else {
                    pitchNum = 0;
                }
            } else {
                DafenTool scoreTool = this.scoreTool;
                if (scoreTool != null) {
                    pitchNum = scoreTool.immediatelyDisplay();
                } else {
                    pitchNum = 0;
                }
            }

            songPointView.setCurrentSongTimeAndPitch(timeMs, pitchNum);
            // 获取评分级别
            String scoreLevel = SongScoreHelper.getScoreRankByAverageScore(score);
            // The field is checked again because releaseKtv destroys the view and sets this field
            // to null.
            if(pitchView1 == null){
                return;
            }
            // Shows the total score when useTotalScore is on, otherwise this sync's score. The
            // rank always comes from the sync score.
            songPointView.setTotalScore(useTotalScore ? getTotalScore() : score, scoreLevel, false);
        }
    }
}
