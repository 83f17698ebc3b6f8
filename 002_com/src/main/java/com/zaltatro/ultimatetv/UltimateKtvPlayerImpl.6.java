package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccToSing;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.KtvPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.KtvRecorderManager;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.widgets.score.SongScoreHelper;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;

import io.reactivex.b0_2;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import score.PlayTimer;

/**
 * Playback requests are posted to handler as what-codes and run in handleMessage, so the *Internal
 * methods run on the handler's thread, not on the caller's.
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {
    private long lastScoreTime = 0;
    private String freeTokenExpire;
    private KtvPlayerManager ktvPlayerManager;
    private KtvRecorderManager ktvRecorderManager;
    //工作线程，处理播放相关业务，功能等
    private Handler handler;
    private boolean hasMv = false;//是否有mv视频

    private Accompaniment accompaniment;
    private int accState;

    private MvInfo mvInfo;
    private MvPlayerManager mvPlayer;
    private GLSurfaceView glSurfaceView;//当前使用的渲染SurfaceView
    private long playStartMs;

    private boolean hasPitch = false;//是否有录制的音准数据
    private PlayTimer lyricController;//计算演唱得分
    private SongPointView pitchView;//呈现音准

    private List<ILyricView> lyricViews;
    private LyricManager lyricManager;//歌词显示管理器
    private LyricInfo lyricInfo;//歌词信息
    /**
     * Copy-on-write lets callbacks be added from any thread while others iterate a snapshot,
     * without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();

    private boolean released;
    private String playingAccId;
    private boolean playOriginal;
    private boolean hqAcc = false;
    private boolean withRecord = false;
    private boolean accPrepared = false;
    private boolean accStarted = false;
    private boolean mvPrepared = false;
    private boolean mvPlaying = false;
    private boolean autoPlayNext = true;
    private boolean paused = false;
    private boolean customAudioRecord = false;
    private boolean mvCacheEnable = false;
    private boolean isSeekPending = false;

    @Override
    public void addCallback(KtvCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "addCallback: " + callback);
        }
        callbacks.add(callback);
    }

    @Override
    public void addLyricView(ILyricView... lyricViews) {
        if (lyricViews != null && lyricViews.length > 0) {
            for (int i = 0; i < lyricViews.length; i++) {
                if (!this.lyricViews.contains(lyricViews[i])) {
                    this.lyricViews.add(lyricViews[i]);
                }
                lyricManager.addLyricView(lyricViews[i]);
            }
        }
    }

    @Override
    public int addToSingQueue(Context context, Accompaniment accompaniment) {
        return addToSingQueue(context, accompaniment, false);
    }

    @Override
    public void addToSungQueue(Context context, Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "addToSungQueue, accompaniment: " + accompaniment);
        }
        // Without an accId and a song name the call is silently ignored.
        if (accompaniment == null || TextUtils.isEmpty(accompaniment.getAccId()) || TextUtils.isEmpty(accompaniment.getSongName())) {
            return;
        }
        AccToSingQueueManager.getInstance().addSungAcc(accompaniment);
        WxAppletManager.getInstance().reportSungSonglist();

        //录音且有得分时，上报点播记录
        if (withRecord && getTotalScore() > 0) {
            reportSongHistory(accompaniment, getTotalScore(), 1);
        }
    }

    @Override
    public void cancelAccDownload(Accompaniment accompaniment) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "cancelAccDownload : " + accompaniment);
        }
        if (accompaniment != null) {
            getAccSourceManager().cancelLoad(accompaniment.getAccId());
        }
    }

    @Override
    public void clearAccSungQueue(Context context) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "clearAccSungQueue");
        }
        AccToSingQueueManager.getInstance().clearSungQueue();
    }

    @Override
    public void clearAccToSingQueue(Context context) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "clearAccToSingQueue");
        }
        AccToSingQueueManager.getInstance().clearToSingQueue();

        preloadAccompaniments();

        //上报变化
        WxAppletManager.getInstance().reportToSingSonglist();
    }

    @Override
    public void clearAllCacheFile() {
        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile");
        //清除所有伴奏文件
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(false);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo item : accompanimentInfos) {
                if (item == null) {
                    continue;
                }
                if (FileUtil.isFileExists(item.getHqLocalPath())) {
                    FileUtil.deleteFile(item.getHqLocalPath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile, hq accId:" + item.getAccId());
                    }
                }
                if (FileUtil.isFileExists(item.getLocalPath())) {
                    FileUtil.deleteFile(item.getLocalPath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile, lq accId:" + item.getAccId());
                    }
                }
            }
        }

        //清除所有MV文件
        List<KGFile> kgFiles = FileAppDatabase.getInstance().getKGFileDao().getFilesByType(6);
        if (kgFiles != null && kgFiles.size() > 0) {
            for (KGFile kgFile : kgFiles) {
                // Only files that still match their cached record are deleted.
                if (FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile)) {
                    FileUtil.deleteFile(kgFile.getFilePath(), false);
                    if (KGLog.DEBUG) {
                        KGLog.d("UltimateKtvPlayer", "clearAllCacheFile mv cache File, filePath:" + kgFile.getFilePath());
                    }
                }
            }
        }
    }

    @Override
    public void completeRecord() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "completeRecord");
        }
        // Returns at once; completeRecordInternal runs later on the handler thread.
        handler.sendEmptyMessage(3014);
    }

    @Override
    public void deleteToSingAcc(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "deleteToSingAcc, index: " + index);
        }
        // Asynchronous: the list is loaded and the entry removed on the io scheduler, and errors
        // go to onReportError. The caller gets no result, unlike deleteToSingAccSync.
        AccToSingQueueManager.getInstance()
                .loadToSingList()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(accToSingList -> removeAccToSingAt(index, accToSingList), UltimateKtvPlayerImpl::onReportError);
    }

    @Override
    public void deleteToSingAccSync(Context context, int index) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "deleteToSingAccSync, index: " + index);
        }
        List<AccToSing> toSingList = AccToSingQueueManager.getInstance().getToSingList();
        // index must lie within the current to-sing list, otherwise List.get throws. A null entry
        // skips the delete, the report and the preload.
        AccToSing accToSing = toSingList.get(index);
        if (accToSing != null) {
            AccToSingQueueManager.getInstance().deleteToSing(accToSing.getId());
            WxAppletManager.getInstance().reportToSingSonglist();
            preloadAccompaniments();
        }
    }

    @Override
    public void doNotPlayMv() {
        if (KGLog.DEBUG) {
            KGLog.i("UltimateKtvPlayer", "doNotPlayMv");
        }
        // accPrepared is set before stopMvPlay runs.
        accPrepared = true;
        stopMvPlay();
    }

    @Override
    public void enableMvCache(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "enableMvCache:" + enable);
        }

        mvCacheEnable = enable;
    }

    @Override
    public void enableSupportOfflineToSing(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "enableSupportOfflineToSing:" + enable);
        }
        isSeekPending = enable;
    }

    @Override
    public boolean getAccTrackState() {
        if (withRecord) {
            return ktvRecorderManager != null && ktvRecorderManager.isAccTrackOn();
        } else {
            return ktvPlayerManager != null && ktvPlayerManager.isBuffering();
        }
    }

    @Override
    public List<String> getAllCacheAccIds() {
        List<String> accIds = new ArrayList<>();
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(true);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo info : accompanimentInfos) {
                if (info == null) {
                    continue;
                }
                // In HQ mode a complete HQ file counts. The normal file is checked only when there
                // is no HQ path at all, so a set but incomplete HQ file leaves the entry out even
                // if the normal file is complete.
                if (hqAcc) {
                    String hqSavePath = info.getHqLocalPath();
                    long hqFileSize = info.getHqLocalFileSize();
                    if (getAccSourceManager().isLocalFileComplete(hqSavePath, hqFileSize)) {
                        accIds.add(info.getAccId());
                        if (KGLog.DEBUG) {
                            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, hq accId:" + info.getAccId());
                        }
                    } else if (TextUtils.isEmpty(hqSavePath)) {
                        //没有高品质路径时，检查普通品质文件
                        String lqSavePath = info.getLocalPath();
                        long lqFileSize = info.getLocalFileSize();
                        if (getAccSourceManager().isLocalFileComplete(lqSavePath, lqFileSize)) {
                            accIds.add(info.getAccId());
                            if (KGLog.DEBUG) {
                                KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, lq accId:" + info.getAccId());
                            }
                        }
                    }
                } else {
                    String savePath = info.getLocalPath();
                    long fileSize = info.getLocalFileSize();
                    if (getAccSourceManager().isLocalFileComplete(savePath, fileSize)) {
                        accIds.add(info.getAccId());
                        if (KGLog.DEBUG) {
                            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds, accId:" + info.getAccId());
                        }
                    }
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getAllCacheAccIds:" + accIds.size());
        }
        return accIds;
    }

    @Override
    public List<String> getAllSupportOfflineAccIds() {
        List<String> accIds = new ArrayList<>();
        List<AccompanimentInfo> accompanimentInfos = AccompanimentRepository.getInstance().getAllAccompanimentInfos(false);
        if (accompanimentInfos != null && !accompanimentInfos.isEmpty()) {
            for (AccompanimentInfo info : accompanimentInfos) {
                if (info == null) {
                    continue;
                }
                // The result depends on hqAcc and accStarted as they are at the moment of the
                // call.
                boolean hasLocal = hasOfflinePlayResource(info, getAccSourceManager(), hqAcc, accStarted);
                if (hasLocal) {
                    accIds.add(info.getAccId());
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getAllSupportOfflineAccIds:" + accIds.size());
        }
        return accIds;
    }

    @Override
    public int getAudioSessionId(int audioTrackIndex) {
        // audioTrackIndex is used only while recording; without a manager the result is 0.
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getAudioSessionId(audioTrackIndex) : 0;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getAudioSessionId() : 0;
        }
    }

    @Override
    public int getAudioTrackCount() {
        if (withRecord) {
            // Falls back to one track even while recording if the recorder manager is missing.
            return ktvRecorderManager != null ? ktvRecorderManager.getAudioTrackCount() : 1;
        }

        //单音轨
        return 1;
    }

    @Override
    public float getAverageScoreFloat() {
        // The score is 0 unless recording or custom audio recording is on.
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }

        if (lyricController == null) {
            return 0;
        }

        // The score source is passed in, so the controller asks for the player score at the given
        // position.
        float scoreFloat = lyricController.getAverageScore(getPlayPositionMs(), this::getPlayerScore);
        // Truncates to two decimals without rounding: 87.456 becomes 8745 after the int cast, then
        // 87.45.
        return (int) (scoreFloat * 100) / 100f; //保留两位小数
    }

    @Override
    public int getCurrentTimeScore() {
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }
        // Unlike getAverageScoreFloat, lyricController is not null-checked here; it must exist
        // once either record flag is on.
        return lyricController.getCurrentScore(getPlayPositionMs(), this::getPlayerScoreOrZero);
    }

    @Override
    public int getDecodeMode() {
        // -1 means there is no MV player.
        if (mvPlayer != null) {
            return mvPlayer.getForceDecodeMode();
        }
        return -1;
    }

    @Override
    public String getKrcId() {
        // Falls back to the string "0" when no lyric info is loaded.
        return lyricInfo != null ? lyricInfo.getKrcId() : "0";
    }

    @Override
    public int getLyricAdjust() {
        return lyricInfo != null ? lyricInfo.getAdjust() : 0;
    }

    @Override
    public int getLyricBeginTimeMs() {
        // -1 when no pitch view is attached; the same applies to the end time.
        return pitchView != null ? pitchView.getPitchBeginTime() : -1;
    }

    @Override
    public int getLyricEndTimeMs() {
        return pitchView != null ? pitchView.getPitchEndTime() : -1;
    }

    @Override
    public int getOffset() {
        // Returns the same adjust value as getLyricAdjust.
        return lyricInfo != null ? lyricInfo.getAdjust() : 0;
    }

    @Override
    public long getPlayDurationMs() {
        // withRecord picks the recorder or the player as the source; -1 means that manager is
        // missing.
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getDuration() : -1;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getDuration() : -1;
        }
    }

    @Override
    public long getPlayPositionMs() {
        if (withRecord) {
            return ktvRecorderManager != null ? ktvRecorderManager.getPosition() : -1;
        } else {
            return ktvPlayerManager != null ? ktvPlayerManager.getBufferPercent() : -1;
        }
    }

    @Override
    public int getPlayableCode() {
        return accompaniment != null ? accompaniment.getPlayableCode() : -1;
    }

    @Override
    public b0_2<List<Accompaniment>> getRankAccToSingList() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getRankAccToSingList mCurAccState:" + accState);
        }
        // In this branch preloadAccompaniments runs at once, when the method is called, not when
        // the caller subscribes. In the other branch each emitted list is passed through
        // fetchAccToSingRank on the io scheduler.
        if (!isPlaying() && accState != 5) {
            preloadAccompaniments();
            return AccToSingQueueManager.getInstance().getRankToSingList();
        } else {
            return AccToSingQueueManager.getInstance()
                    .getRankToSingList()
                    .subscribeOn(KGSchedulers.io())
                    .flatMap(UltimateKtvPlayerImpl.this::fetchAccToSingRank)
                    .subscribeOn(KGSchedulers.io());
        }
    }

    @Override
    public List<Integer> getRowsScore() {
        // Returns null, not an empty list, when there is no controller.
        return lyricController != null ? lyricController.getRowsScore() : null;
    }

    @Override
    public String getScoreLevel() {
        // null rather than a level when neither recording mode is on.
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevel(getAverageScoreFloat());
    }

    @Override
    public String getScoreLevelTipsText(Context context) {
        if (!withRecord && !customAudioRecord) {
            return null;
        }
        return SongScoreHelper.getLevelTipsText(context, getAverageScoreFloat());
    }

    @Override
    public List<Integer> getSupportQualities() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getSupportQualities, mMvInfo: " + mvInfo);
        }
        // Returns null when there is no MV info, but an empty list when MV info has no URLs. Codes
        // run in ascending order: 0 Ld, 1 Sd, 2 QHd, 3 Hd, 4 Fhd.
        if (mvInfo == null) {
            return null;
        }
        List<Integer> qualities = new ArrayList<>();
        if (!TextUtils.isEmpty(mvInfo.getMvUrlLd())) {
            qualities.add(0);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlSd())) {
            qualities.add(1);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlQHd())) {
            qualities.add(2);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlHd())) {
            qualities.add(3);
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlFhd())) {
            qualities.add(4);
        }
        return qualities;
    }

    @Override
    public List<MvQualityInfo> getSupportQualityInfoList() {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateKtvPlayer", "getSupportQualityInfoList, mMvInfo: " + mvInfo);
        }
        if (mvInfo == null) {
            return null;
        }
        // Codes and order must stay the same as in getSupportQualities.
        List<MvQualityInfo> qualities = new ArrayList<>();
        if (!TextUtils.isEmpty(mvInfo.getMvUrlLd())) {
            qualities.add(buildMvQualityInfo(0, this.mvInfo.getMvSizeLd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlSd())) {
            qualities.add(buildMvQualityInfo(1, this.mvInfo.getMvSizeSd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlQHd())) {
            qualities.add(buildMvQualityInfo(2, this.mvInfo.getMvSizeQHd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlHd())) {
            qualities.add(buildMvQualityInfo(3, this.mvInfo.getMvSizeHd()));
        }
        if (!TextUtils.isEmpty(mvInfo.getMvUrlFhd())) {
            qualities.add(buildMvQualityInfo(4, this.mvInfo.getMvSizeFhd()));
        }
        return qualities;
    }

    @Override
    public int getTotalScore() {
        if (!withRecord && !this.customAudioRecord) {
            return 0;
        }
        // Same rule as getCurrentTimeScore: lyricController must be set once withRecord or
        // customAudioRecord is true.
        return lyricController.getTotalScore();
    }

    //================= HandlerCallback:子线程处理播放，取伴奏、歌词、MV等业务 ===================

    @Override
    public boolean handleMessage(Message msg) {
        // Every message returns true, including unknown codes, so nothing falls back to another
        // handler. Codes 3002, 3004 and 3013 need an Integer obj, 3021 a Long and 3011 a Boolean;
        // a null obj fails on unboxing.
        boolean result = true;
        int msgWhat = msg.what;
        switch (msgWhat) {
            case 3001:
                playAccInternal();
                break;
            case 3002:
                playMvInternal((int) msg.obj);
                break;
            case 3003:
                // Here the flag is arg1 > 0, while 3007 and 3012 treat only the value 1 as true.
                switchAccQualityInternal((String) msg.obj, msg.arg1 > 0);
                break;
            case 3004:
                seekToInternal((int) msg.obj);
                break;
            case 3014:
                completeRecordInternal();
                break;
            case 3006:
                startAcc();
                break;
            case 3007:
                pauseInternal2(msg.arg1 == 1, msg.arg2 == 1);
                break;

            case 3008:
                startMvInternal();
                break;


            case 3021:
                syncToMVPosition((long) msg.obj);
                break;

            case 3009:
                restartInternal();
                break;

            case 3010:
                stopMvPlayInternal();
                break;
            case 3011:
                nextInternal((boolean) msg.obj);
                break;
            case 3012:
                nextToInternal(msg.arg1 == 1, (Accompaniment) msg.obj);
                break;
            case 3013:
                setMvQualityInternal((int) msg.obj);
                break;
            case 3015:
                stopAll();
                break;
            case 3020:
                releaseInternal();
                return true;
        }

        return result;
    }

    @Override
    public synchronized boolean init(String accId, boolean isOriginal) {
        return init(accId, isOriginal, false);
    }

    @Override
    public boolean invokeMediaPlayerAddSurface(Surface surface) {
        if (mvPlayer != null) {
            return mvPlayer.setVideoSurface(surface);
        }
        return false;
    }

    @Override
    public boolean isAccFileMatchLocalCache(Accompaniment accompaniment) {
        // A null accompaniment or empty accId gives false without touching the database.
        if (accompaniment == null || TextUtils.isEmpty(accompaniment.getAccId())) {
            if (KGLog.DEBUG) {
                KGLog.e("UltimateKtvPlayer", "isAccFileMatchLocalCache accompaniment is null or accId is empty:" + accompaniment);
            }
            return false;
        }
        String accId = accompaniment.getAccId();
        AccompanimentInfo accompanimentInfo = AccAppDatabase.getInstance().getAccompanimentDao().getAccompanimentInfo(accId);
        if (accompanimentInfo != null) {
            boolean hasOriginal = accompanimentInfo.hasOriginal();
            // The stored hasOriginal, together with hqAcc, selects which local file is checked.
            Pair<String, Long> pair = AccompanimentRepository.getInstance().getLocalAccFile(accId, hqAcc, hasOriginal);
            boolean hasCache = getAccSourceManager().isAccFileHasCache(pair);
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "isAccFileMatchLocalCache accId:" + accId
                        + " , hasOriginal: " + hasOriginal
                        + " , result: " + hasCache);
            }
            return hasCache;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d("UltimateKtvPlayer", "isAccFileMatchLocalCache can not find accompanimentInfo, accId:" + accId);
            }
            return false;
        }
    }

    @Override
    public boolean isHasOriginal() {
        // false when no accompaniment is set.
        return accompaniment != null ? accompaniment.hasOrigin() : false;
    }

    @Override
    public boolean isMvFileMatchLocalCache(String songId, int qualityType) {
        // Builds a KGFile probe in memory only; nothing is stored. It matches only if buildFileKey
        // gives the key the cached file was saved under.
        String path = CacheDirManager.mvDir;
        String fileKey = FileCacheManager2.getInstance().buildFileKey(songId, qualityType, 6, path, false);
        KGFile kgFile = new KGFile();
        kgFile.setSongId(songId);
        kgFile.setQualityType(qualityType);
        kgFile.setFileKey(fileKey);
        kgFile.setFileType(6);

        boolean hasLocalCache = FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
        KGLog.d("UltimateKtvPlayer", "mvFileHasLocalCache mvId:" + songId + " , quality:" + qualityType + " , result:" + hasLocalCache);
        return hasLocalCache;
    }

}
