package com.zaltatro.ultimatetv;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.o0_2;

import merge.DataSourceConfig;
import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.kugouplayer.DafenTool;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.record.IKGAudioRecord;
import com.zaltatro.ultimatetv.record.KGAudioRecordManager;
import com.zaltatro.ultimatetv.score.KGAudioScore;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import scoring.ScoreSyncController;

/**
 * 歌曲播放、歌词加分、录制相关接口实现
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private static final String TAG = "UltimateKtvPlayer";
    private KtvRecorderManager ktvRecorderManager;//录制、播放管理类
    private KGAudioRecordManager audioRecordManager;//录制管理类
    private KtvPlayerManager ktvPlayerManager;//播放管理类
    private DafenTool scoreTool;//歌词打分
    private List<KGAudioScore> audioScores;//音频打分
    private MvPlayerManager mvPlayer;
    private LyricManager lyricManager;//歌词显示管理类
    private ScoreSyncController lyricController;
    private String dataSource;
    private String accId;
    private String freeTokenExpire;
    private List<ILyricView> lyricViews;//通过lyricView方式设置的歌词视图
    private ILyricView lyricView;
    private SongPointView pitchView;
    private long playStartMs;
    private Handler handler;
    private Looper handlerLooper;
    private Handler mainHandler;
    private long completeTargetMs;
    private int accState;
    private boolean isAccReady = false;//伴奏音频文件是否下载完成
    private boolean accPrepared = false;
    private int mvInfoState = 0;//MV视频状态

    private boolean hasMv = false;//窗口是否准备就绪
    private boolean isAccRequesting = false;
    private boolean isReleased = false;
    private boolean isResumeForPaused;//是否主动暂停了
    private int mvQuality = 2;
    private int mvQuality2 = 2;
    private boolean hqAcc = false;
    private boolean autoMerge = false;
    private boolean mIsSeeking = false;
    private boolean withRecord = false;//是否处于录制模式中
    private int recordType = 1;
    private String accFilePath;
    private PlayerListener ktvPlayer;
    private GLSurfaceView glSurfaceView;
    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    private int accTrackState;
    private MvInfo mvInfo;
    private int curMvState;
    private int targetAccState;
    private volatile long lastSyncTimeMs = 0L;
    private int delayMs = 1500;

    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean isAutoPlay = true;
    private int downloadStepSize = 1;
    private static final int MSG_MV_SYNC = 2002;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int recordBufferMs = 0;
    private boolean customAudioRecord = false;

    @Override
    public boolean isPlaying() {
        if (withRecord) {
            return ktvRecorderManager != null && ktvRecorderManager.isStopped();
        } else {
            return ktvPlayerManager != null && ktvPlayerManager.isPlaying();
        }
    }

    @Override
    public synchronized void loadAndPlay(Context context, Accompaniment accompaniment, ILyricView lyricView, SongPointView pitchView) {
        // accompaniment must be non-null, since its fields are read before any check.
        loadAndPlay(context, false, accompaniment, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(),
                accompaniment.getAccId(), accompaniment.getFormSource(), accompaniment.getFromSourceId(), lyricView, pitchView, true);
    }

    @Override
    public void next() {
        next(false);
    }

    @Override
    public void nextTo(@o0_2 Accompaniment accompaniment) {
        nextTo(false, accompaniment);
    }

    private int recordDataCount = 0;

    @Override
    public void processRecordDataForScore(byte[] pcmBuffer, int pcmBufferLen, int latency) {
        recordDataCount++;
        // Logs once per 501 buffers instead of once per buffer.
        if (recordDataCount > 500) {
            recordDataCount = 0;
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "processRecordDataForScore, pcmBufferLen: " + pcmBufferLen);
            }
        }
        // Kept so that buffers from a custom recorder (see onAudioRecording) reuse the last
        // latency reported here.
        recordBufferMs = latency;
        if (scoreTool != null) {
            long currentPosition = getPlayPositionMs();
            // Shifts the position back by the capture latency so the PCM is scored against the
            // moment it was sung. At position 10000 ms with 120 ms latency, the timestamp is 9880.
            scoreTool.process(pcmBuffer, pcmBufferLen, currentPosition - latency);
        }
    }

    @Override
    public void onRecordPlayerMerge() {
        // Merging applies only in record mode; otherwise the call does nothing.
        if (!withRecord) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onRecordPlayerMerge, mOpusDuration: " + completeTargetMs);
        }
        // Merges from 0 to completeTargetMs. Results come back as mainHandler messages: 907
        // carries progress, 909 the error code in arg1, and 908 the dataSource rather than the
        // completion state.
        ktvRecorderManager.openSource(this.dataSource, accFilePath, 0L, completeTargetMs, new DataSourceConfig() {
            @Override
            public void onUpdate(int progress) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onUpdate: progress =" + progress);
                }
                mainHandler.obtainMessage(907, progress).sendToTarget();
            }

            @Override
            public void onError(int errorCode) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onError: errorCode=" + errorCode);
                }
                mainHandler.obtainMessage(909, errorCode, 0, "合成出错").sendToTarget();
            }

            @Override
            public void onCompletion(int state) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "OnMergeSegment onCompletion: status=" + state);
                }
                mainHandler.obtainMessage(908, dataSource).sendToTarget();
            }
        });
    }

    @Override
    public void onViewPause() {
        KGLog.d(TAG, "onViewPause");
        if (this.isReleased) {
            return;
        }
        // Marks that the view was paused; onViewResume clears the mark. Both do nothing after
        // release.
        this.isResumeForPaused = true;
    }

    @Override
    public void onViewResume() {
        KGLog.d(TAG, "onViewResume, isResumeForPaused = " + this.isResumeForPaused);
        if (this.isReleased) {
            return;
        }
        // A resume without an earlier pause changes nothing.
        if (!this.isResumeForPaused) {
            return;
        }
        this.isResumeForPaused = false;
    }


    @Override
    public float percentageOfDefeated() {

        if (pitchView != null && lyricView != null && lyricController != null) {
            int[] result = pitchView.getPitchArray();
            if (result == null || result.length <= 0) {
                return 0;
            }
            // Works on a copy, so the rewrite below never changes the array held by pitchView.
            result = Arrays.copyOf(result, result.length);
            //把中间的打分点修正
            for (int j = 0; j < result.length; j++) {
                if (j % 3 == 2) {
                    int leftValue = result[j - 2];
                    int endValue = result[j - 1] + leftValue;
                    result[j - 1] = (leftValue + endValue) / 2;
                    result[j] = endValue;
                }
            }


            //整首歌可以打分的有效打分数量
            Map<Object, Boolean> totalCount = new TreeMap<>();
            for (int point : result) {
                totalCount.put(lyricController.getPointKey(point), true);
            }
            //整首歌最大可能分数
            int total = 100 * totalCount.size();
            //实际得分
            int score = getTotalScore();
            if (total == 0) {
                return 0;
            } else {
                // Each distinct key is worth 100. With 12 keys (1200 in total) and a score of 900,
                // this gives 75 plus the level value, and the result is capped at 99.99.
                float percent = (score * 100) / (float) total + getScoreLevelValue();
                if (percent > 99.99) {
                    percent = 99.99f;
                }
                return percent;
            }
        }
        return 0;
    }


    @Override
    public void preloadAccompaniment(Accompaniment accompaniment, boolean autoPlay, KtvPreloadListener listener) {
        // A null accompaniment is reported to the listener with an empty id and state 3 instead of
        // throwing.
        if (accompaniment == null) {
            KGLog.e(TAG, "preloadAccompaniment accompaniment is null");
            if (listener != null) {
                listener.onAccPreloadStateChange("", false, 3, "Accompaniment is null");
            }
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "preloadAccompaniment accompaniment:" + accompaniment + " , preloadMv:" + autoPlay);
        }
        // Both the stored isAutoPlay and the autoPlay argument are passed; their order in this
        // call matters.
        KtvPreloadManager.getInstance().preDownloadAcc(accompaniment, isAutoPlay, hqAcc, autoPlay, mvQuality, listener);
    }

    @Override
    public boolean reInitAccPlayerAndRestart(boolean withRecord) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reInitAccPlayerAndRestart, withRecord: " + withRecord);
        }
        // Refuses only when all three hold: released, a request in flight, and the file not yet
        // ready.
        if (isReleased && isAccRequesting && !isAccReady) {
            return false;
        }
        savePlayData();
        if (lyricController != null) {
            lyricController.reset();
        }
        if (audioScores != null) {
            for (KGAudioScore score : audioScores) {
                score.restoreDelegate();
            }
        }

        // When restarting into record mode, the pitch data already drawn is kept.
        if (pitchView != null && !withRecord) {
            pitchView.resetData();
        }

        LyricManager.getInstance().resetRowIndex();
        //重新绘制一下歌词
        LyricManager.getInstance().syncLyric(0L);

        // Clears pending messages on both handlers so nothing queued for the old player acts on
        // the new one. mainHandler may be null here, but handler must not be.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);

        resetPlayState();

        // The old manager is picked with the old mode, because this.withRecord is only replaced
        // further down. Assigning it earlier would release the wrong manager.
        if (this.withRecord) {
            ktvRecorderManager.release();
        } else {
            ktvPlayerManager.release();
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }

        if (mvPlayer != null) {
            // The listener is detached before stop, so the old MV player's stop events are not
            // delivered to ktvPlayer.
            mvPlayer.removePlayerListener(ktvPlayer);
            mvPlayer.stop();
        }

        this.withRecord = withRecord;
        //打分+录音
        if (withRecord) {
            ktvRecorderManager = new KtvRecorderManager();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvRecorderManager + "]");
            }
            ktvRecorderManager.setBitDepth(1);
            ktvRecorderManager.setOutputFormat(-1);
            ktvRecorderManager.setRecordType(recordType);
            ktvRecorderManager.setSilent(false);
        } else {//打分+播放
            ktvPlayerManager = new KtvPlayerManager();
            ktvPlayerManager.setAutoPlay(false);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initPlayer, player[" + ktvPlayerManager + "]");
            }
        }
        initPlayers();
        // A new manager starts with its own defaults, so the stored track state is applied to it
        // again.
        setAccTrackState(accTrackState);

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reInitAccPlayerAndRestart, isAccFileReady: " + isAccReady + ", isNotPlayMv: " + accPrepared
                    + ", mCurMvState: " + curMvState + ", mCurAccState: " + accState);

            KGLog.d(TAG, "reInitAccPlayerAndRestart, isSurfaceViewValid: " + hasMv + ", mvInfoState: " + mvInfoState + ", mMvInfo: " + mvInfo);

        }

        refreshPlayerState();
        playAcc();
        return true;
    }

    @Override
    public synchronized void release() {
        release("");
    }

    @Override
    public void releaseView() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "releaseView， mMvGlsv: " + this.glSurfaceView);
        }
        // lyricManager and lyricViews must be set before this is called.
        lyricManager.removeLyricView(lyricView);
        for (ILyricView v : lyricViews) {
            lyricManager.removeLyricView(v);
        }
        lyricViews.clear();
        this.lyricView = null;

        if (this.glSurfaceView != null) {
            // Both holder callbacks are detached before the view reference is dropped.
            this.glSurfaceView.getHolder().removeCallback(this.glSurfaceView);
            this.glSurfaceView.getHolder().removeCallback(this.surfaceCallback);
            this.glSurfaceView = null;
        }

        if (this.pitchView != null) {
            this.pitchView.destroy();
            this.pitchView = null;
        }
    }

    @Override
    public void removeAccSung(Context context, String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccSung, accId: " + accId);
        }
        AccToSingQueueManager.getInstance().removeSungAcc(accId);
        WxAppletManager.getInstance().reportSungSonglist();
    }

    @Override
    public void removeAccToSing(Context context, String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccToSing, accId: " + accId);
        }
        long start = System.currentTimeMillis();
        AccToSingQueueManager.getInstance().removeToSingAcc(accId);
        // The preload list is refreshed after the removal, and only then is the new queue
        // reported.
        preloadAccompaniments();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeAccToSing, accId: " + accId + ", cost: " + (System.currentTimeMillis() - start));
        }
        WxAppletManager.getInstance().reportToSingSonglist();

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reportToSingSonglist, accId: " + accId + ", cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void removeAudioScore(KGAudioScore audioScore) {
        if (audioScores != null) {
            if (audioScore != null) {
                // The score is released before it is taken out of the list. A null argument is
                // still passed to remove.
                audioScore.release();
            }
            audioScores.remove(audioScore);
        }
    }

    @Override
    public boolean removeCacheFile(String accId) {
        if (TextUtils.isEmpty(accId)) {
            KGLog.e(TAG, "removeCacheFile accId is empty");
            return false;
        }

        // The loaded accompaniment's files are never deleted, and the call returns false for it.
        if (accId.equals(this.accId)) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "removeCacheFile this accId is playing:" + accId);
            }
            return false;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "removeCacheFile accId:" + accId);
        }
        AccompanimentInfo accompaniment = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(accId);
        // Both the HQ and LQ copies are removed. An MV file is deleted from disk only if the cache
        // manager first agreed to drop it.
        if (accompaniment != null) {
            //hq
            Pair hqPair = AccompanimentRepository.getInstance().getLocalAccPath(accId, true, accompaniment.hasOriginal());
            if (hqPair != null && FileUtil.isFileExists((String) hqPair.first)) {
                FileUtil.deleteFile((String) hqPair.first, false);

                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "removeCacheFile acc cache File, accId:" + accId + " , accHqLocalPath:" + (String) hqPair.first);
                }
            }
            //lq
            Pair lqPair = AccompanimentRepository.getInstance().getLocalAccPath(accId, false, accompaniment.hasOriginal());
            if (lqPair != null && FileUtil.isFileExists((String) lqPair.first)) {
                FileUtil.deleteFile((String) lqPair.first, false);
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "removeCacheFile acc cache File, accId:" + accId + " , accLqLocalPath:" + (String) lqPair.first);
                }
            }

            //mv
            List<KGFile> mvFiles = FileAppDatabase.getInstance().getKGFileDao().getFileList(6, accId);
            if (mvFiles != null && mvFiles.size() > 0) {
                for (KGFile file : mvFiles) {
                    if (FileCacheManager2.getInstance().removeFile(file)) {
                        FileUtil.deleteFile(file.getFilePath(), false);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "removeCacheFile mv cache File, accId:" + accId + " , filePath:" + file.getFilePath());
                        }
                    }
                }
            }
        }

        // Returns true even when no record exists or nothing was deleted.
        return true;
    }

    @Override
    public void removeCallback(KtvCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "removeCallback: " + callback);
        }
        callbacks.remove(callback);
    }

    @Override
    public void removeLyricView(ILyricView... views) {
        if (views != null && views.length > 0) {
            for (int i = 0; i < views.length; i++) {
                // A view not in lyricViews is still removed from lyricManager.
                if (lyricViews.contains(views[i])) {
                    lyricViews.remove(views[i]);
                }

                lyricManager.removeLyricView(views[i]);
            }
        }
    }

    @Override
    public void restart() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "restart");
        }
        this.handler.sendEmptyMessage(3009);
    }

    @Override
    public void seekTo(int position) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "seekTo, positionMs: " + position + ", mIsSeeking: " + mIsSeeking);
        }
        // The flag and sync time are set before posting. Only the latest pending seek survives:
        // seeking to 30000 and then 45000 before the first is handled moves only to 45000.
        this.mIsSeeking = true;
        this.lastSyncTimeMs = 0L;
        this.handler.removeMessages(3004);
        this.handler.obtainMessage(3004, position).sendToTarget();
    }

    @Override
    public void setAccTone(int value) {
        // Uses the manager for the current mode, which must be non-null.
        if (this.withRecord)
            this.ktvRecorderManager.setTone(value);
        else {
            this.ktvPlayerManager.setTone(value);
        }
    }

    @Override
    public void setAccTrackState(int trackState) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAccTrackState: " + trackState);
        }
        // Stored even if the manager is null, so a later reInitAccPlayerAndRestart can apply it.
        this.accTrackState = trackState;
        // 1: in record mode the accompaniment track is enabled without AGC; in play mode the
        // player is muted. 2: enabled with AGC in record mode, and nothing changes in play mode.
        // 0: the track is disabled or the player unmuted. Any other value is only stored.
        if (trackState == 1) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(false);
                    ktvRecorderManager.setAccTrackEnabled(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }

            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.setMute(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvPlayerManager==null");
                }
            }
        } else if (trackState == 2) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(true);
                    ktvRecorderManager.setAccTrackEnabled(true);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }
            }
        } else if (trackState == 0) {
            if (this.withRecord) {
                if (ktvRecorderManager != null) {
                    ktvRecorderManager.setAgc(false);
                    ktvRecorderManager.setAccTrackEnabled(false);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvRecorderManager==null");
                }
            } else {
                if (ktvPlayerManager != null) {
                    ktvPlayerManager.setMute(false);
                } else {
                    KGLog.e(TAG, "setAccTrackState ktvPlayerManager==null");
                }
            }
        }
    }

    @Override
    public void setAccVolume(int value) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAccVolume percent:" + value + ", mWithRecord : " + this.withRecord);
        }

        // The same percentage is applied to tracks 0 and 1.
        this.setTrackVolume(value, 0);
        this.setTrackVolume(value, 1);
    }

    @Override
    public void setAudioRecordForScore(IKGAudioRecord audioRecord, int sampleRateInHz, int channelCount, int audioFormat, AudioRecordListener listener) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAudioRecord, audioRecord: " + audioRecord + ", sampleRate：" + sampleRateInHz + ", channelCount: " + channelCount + ", audioFormat: " + audioFormat);
        }

        // A custom recorder is refused while the recorder manager captures audio itself, and the
        // listener gets code 1.
        if (withRecord) {
            KGLog.e(TAG, "Do not setAudioRecord when record with player!");
            if (listener != null) {
                listener.onAudioRecordError(1, "Do not setAudioRecord when record with player!");
            }
            return;
        }
        customAudioRecord = true;
        this.sampleRate = sampleRateInHz;
        this.channelCount = channelCount;
        audioRecordManager = new KGAudioRecordManager();
        // Recorder errors are mapped for the listener: a start error becomes 2, an init error 1,
        // and a runtime error -1.
        audioRecordManager.setAudioRecordListener(new KGAudioRecordManager.AudioRecordListener() {
            @Override
            public void onAudioRecording(byte[] pcmData, int length) {
                processRecordDataForScore(pcmData, length, recordBufferMs);
            }

            @Override
            public void onAudioRecordStartError(int errorCode, String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordStartError, errorCode: " + errorCode + ", " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(2, errorMsg);
                }
            }

            @Override
            public void onAudioRecordInitError(String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordInitError: " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(1, errorMsg);
                }
            }

            @Override
            public void onAudioRecordError(String errorMsg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAudioRecordError: " + errorMsg);
                }
                if (listener != null) {
                    listener.onAudioRecordError(-1, errorMsg);
                }
            }
        });
        audioRecordManager.initRecord(audioRecord, this.sampleRate, this.channelCount, audioFormat);

        // The previous score tool is released before another is obtained, so only one stays in
        // use.
        if (scoreTool != null) {
            scoreTool.release();
        }
        scoreTool = DafenTool.getInstance();
    }

}
