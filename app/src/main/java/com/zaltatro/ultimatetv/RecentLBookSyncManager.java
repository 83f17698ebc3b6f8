/*
 * Keeps a local table of long-audio play records, split by user id, and keeps it in step with a
 * remote history service. Records come from a position timer that saves the playing item every 10
 * seconds, from playback behavior events that raise counters, and from a one-time copy of older
 * resource rows; saveLocalRecords merges each batch with stored rows. syncHistory compares a
 * per-user version string kept in preferences and, when it changed, merges remote history and
 * remote deletes into the table. It then hands a newest-first list of anonymous and user rows to
 * the caller's callback. A 2-hour timer reports rows not yet uploaded in batches of 50, and
 * deletions are marked locally before being sent in batches of 200. The singleton starts migration
 * and the upload timer on creation; most work runs on io threads and shares the tracking and sync
 * fields.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.data.entity.RecentResourceInfo;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.LongAudioBehavior;
import com.zaltatro.ultimatetv.entity.LongAudioDeleteHistory;
import com.zaltatro.ultimatetv.entity.LongAudioHistory;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryDeleteResult;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryList;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryVersion;
import com.zaltatro.ultimatetv.entity.ReportLongAudioHistory;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongTraceData;
import com.zaltatro.ultimatetv.entity.StatusResult;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 最近播放长音频数据同步管理器
 * 1.负责缓存最近播放记录
 * 2.同步最近播放记录数据
 * 3.添加或批量添加长音频播放、删除记录
 * 4.上报长音频播放行为数据: 周期性上报
 *
 */
public class RecentLBookSyncManager {
    private static final String LOG_TAG = "RecentLBookSyncManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes the fully constructed
     * instance to other threads.
     */
    private static volatile RecentLBookSyncManager instance;
    private static final int MAX_QUERY_COUNT = 500; //每次缓存最多500条记录
    /**
     * User id stored on rows written while nobody is logged in or the logged-in user has an empty
     * id; getValidRecords, markDeletedLocally and mergeLocalAndRemoteRecords read these rows
     * alongside the current user's.
     */
    private static final String ANONYMOUS_USER = "anonymous";
    /**
     * Handle of the 2-hour upload timer; startPeriodicUpload returns early while it is non-null,
     * and stopTracking disposes it.
     */
    private Disposable hourlyUploadTask = null;
    /**
     * Handle of the 10-second position timer; replaced for each new long audio and disposed by
     * stopTracking or by a non-long-audio item.
     */
    private Disposable positionTrackingTask = null;
    /**
     * Item the position timer saves; each tick reads this field and currentSongInfo afresh, and
     * its unique key stops a second start for the same item.
     */
    private KGMusicWrapper currentWrapper = null;
    private SongInfo currentSongInfo = null;
    /**
     * Callback of the sync in progress: set by syncRecentHistory, cleared by onSyncCompleted or
     * onSyncError. syncHistory treats a non-null value as an unfinished sync.
     */
    private SyncRecentLAudioRecordCallback syncCallback = null;
    /**
     * Subscription of the current sync chain, disposed by syncHistory when a newer sync begins.
     */
    private Disposable syncDisposable = null;

    // 抽象位置提供接口
    public interface PlayPositionProvider {
        /**
         * Called on an io thread at every tracking tick, the first one at once; the value is
         * stored as the record's play position.
         */
        long getPlayPosition();
    }

    //周序号计算的基准时间（秒）
    private static final long EPOCH_START_SECONDS = 1514736000L; // 2018-01-01 00:00:00 (UTC+8)
    private static final long WEEK_SECONDS = 604800L;           // 7*24*3600

    /**
     * Creates the singleton under the class lock once; only that first creation starts the
     * old-data migration and the 2-hour upload timer, both asynchronous, so getInstance returns
     * without waiting for them.
     */
    public static RecentLBookSyncManager getInstance() {
        if (instance == null) {
            synchronized (RecentLBookSyncManager.class) {
                if (instance == null) {
                    instance = new RecentLBookSyncManager();
                    instance.migrateOldVersionData();
                    instance.startPeriodicUpload();
                }
            }
        }
        return instance;
    }

    /**
     * 获取有效数据
     */
    public List<RecentPlayAudio> getValidRecords(List<String> programIds) {
        //先获取匿名用户
        List<RecentPlayAudio> allRecords = new ArrayList<>(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(programIds, ANONYMOUS_USER));
        //再获取登录用户数据并整合
        if (UserManager.getInstance().isLogin()) {
            // Rows of the logged-in user are appended after the anonymous rows, so one program id
            // can appear twice, once per user id; when not logged in only anonymous rows are
            // returned.
            allRecords.addAll(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(programIds, getCurrentUserId()));
        }

        //过滤已标记删除的记录
        Iterator<RecentPlayAudio> iterator = allRecords.iterator();
        // Rows with deleteStatus 1 were marked by markDeletedLocally and stay in the table until
        // removed, so they are hidden here.
        while (iterator.hasNext()) {
            if (iterator.next().getDeleteStatus() == 1) {
                iterator.remove();
            }
        }
        return allRecords;
    }


    /**
     * Same merge and filter as getValidRecords.
     */
    public List<RecentPlayAudio> getLocalRecords(List<String> programIds) {
        //先获取匿名用户数据
        List<RecentPlayAudio> allRecords = new ArrayList<>(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(programIds, ANONYMOUS_USER));
        //再获取登录用户数据并整合
        if (UserManager.getInstance().isLogin()) {
            allRecords.addAll(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(programIds, getCurrentUserId()));
        }
        //过滤已标记删除的记录
        Iterator<RecentPlayAudio> iterator = allRecords.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDeleteStatus() == 1) {
                iterator.remove();
            }
        }
        return allRecords;
    }

    /**
     * 开始跟踪当前长音频的播放进度，每10秒保存一次播放记录
     */
    public void startPositionTracking(KGMusicWrapper wrapper, SongInfo songInfo, PlayPositionProvider provider) {
        // Null arguments leave any running tracking untouched; a wrapper that is not long audio ends it.
        if (wrapper == null || provider == null) return;
        // Switching to an item that is not long audio ends tracking and forgets the wrapper, so a
        // later return to the same long audio starts tracking again.
        if (!wrapper.isLongAudio()) {
            RxUtil.dispose(positionTrackingTask);
            currentWrapper = null;
            return;
        }

        // 避免重复启动
        if (currentWrapper != null &&
                currentWrapper.getUniqueKey().equals(wrapper.getUniqueKey())) {
            // Same unique key as the item already tracked: the running timer and its provider
            // stay, even if songInfo or provider differ.
            return;
        }

        this.currentWrapper = wrapper;
        this.currentSongInfo = songInfo;
        // Disposing the previous timer here keeps a single position timer running at a time.
        RxUtil.dispose(positionTrackingTask);
        // The initial delay is 0, so the first save happens at once. Later saves follow every 10
        // seconds on an io thread until stopTracking runs, an item that is not long audio ends
        // this task or another long audio replaces it.
        positionTrackingTask = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .subscribe(tick -> savePositionRecord(provider, tick));
    }


    private void savePositionRecord(PlayPositionProvider provider, Long tick) {
        // The tick count is not used; each save reads the position now plus the shared fields, so
        // after stopTracking clears them buildPlayRecord returns null and insertRecords skips the
        // empty list.
        long playPosition = provider.getPlayPosition();
        saveCurrentPlayRecord(currentWrapper, currentSongInfo, playPosition);
    }

    /**
     * Builds one fresh record with the wrapper's album as the program, or null when the wrapper or
     * its KGMusic is missing or the item is not long audio. Counters, tags, flags and
     * requestTimeStamp start at zero or empty, and uploadStatus 0 leaves it for the next report.
     */
    private RecentPlayAudio buildPlayRecord(KGMusicWrapper kgMusicWrapper, SongInfo currentSongInfo, long playTime) {
        if (kgMusicWrapper == null || kgMusicWrapper.getKgMusic() == null) {
            return null;
        }
        if (!kgMusicWrapper.isLongAudio()) {//只要长音频数据，不要普通歌曲
            return null;
        }
        KGMusic curKgMusic = kgMusicWrapper.getKgMusic();
        RecentPlayAudio recentPlayAudio = new RecentPlayAudio();
        recentPlayAudio.setProgramId(curKgMusic.getAlbumId());
        recentPlayAudio.setProgramName(curKgMusic.getAlbumName());
        recentPlayAudio.setProgramImg(curKgMusic.getAlbumImg());
        recentPlayAudio.setProgramImgSizable(curKgMusic.getAlbumSizableImg());
        //当前歌曲与 KGMusic 一致时使用 SongInfo 的信息，否则使用 KGMusic 的信息
        if (currentSongInfo != null && currentSongInfo.getSongId().equals(curKgMusic.getSongId())) {
            // SongInfo fields are used only when its song id equals the KGMusic song id; e.g.
            // SongInfo for song A while KGMusic holds song B gives B's KGMusic fields.
            recentPlayAudio.setSongId(currentSongInfo.getSongId());
            recentPlayAudio.setSingerName(currentSongInfo.getSingerName());
            recentPlayAudio.setSongName(currentSongInfo.getSongName());
            recentPlayAudio.setDuration(currentSongInfo.getDuration());
        } else {
            recentPlayAudio.setSongId(curKgMusic.getSongId());
            recentPlayAudio.setSingerName(curKgMusic.getSingerName());
            recentPlayAudio.setSongName(curKgMusic.getSongName());
            recentPlayAudio.setDuration(curKgMusic.getDuration());
        }
        // lastPlayTime decides merges: saveLocalRecords updates a stored row only when this value
        // is later than the row's.
        recentPlayAudio.setLastPlayTime(System.currentTimeMillis());
        recentPlayAudio.setPlayPosition(playTime);
        String userId = getCurrentUserId();
        // An empty id is written for anonymous play, but saveLocalRecords stamps every record with
        // getCurrentUserId() before storing, so anonymous rows end up under ANONYMOUS_USER.
        recentPlayAudio.setUserId(userId.equals(ANONYMOUS_USER) ? "" : userId);
        recentPlayAudio.setUploadStatus(0);
        recentPlayAudio.setDeleteStatus(0);
        recentPlayAudio.setTimeStamp(System.currentTimeMillis());
        recentPlayAudio.setTotal(0);
        recentPlayAudio.setSpecialTag(0);
        recentPlayAudio.setTagId("");
        recentPlayAudio.setAudioIndex(0);
        recentPlayAudio.setFeeType(0);
        recentPlayAudio.setFollow(false);
        recentPlayAudio.setSourceFrom(0);
        recentPlayAudio.setExtSourceFrom(0);
        recentPlayAudio.setCategory(0);
        recentPlayAudio.setAudioHash("");
        recentPlayAudio.setFlag(0);
        recentPlayAudio.setRequestTimeStamp(0);
        return recentPlayAudio;
    }

    public void saveCurrentPlayRecord(KGMusicWrapper kgMusicWrapper, SongInfo currentSongInfo, long playTime) {
        List<RecentPlayAudio> recentPlayAudios = new ArrayList<>();
        RecentPlayAudio item = buildPlayRecord(kgMusicWrapper, currentSongInfo, playTime);
        // A null record leaves the list empty, and insertRecords then returns at once.
        if (item != null) {
            recentPlayAudios.add(item);
        }

        //保存最新一条播放数据
        insertRecords(recentPlayAudios);
    }

    public void addRecords(List<RecentPlayAudio> mCachedData) {
        // Entry for callers holding already-built records; they go through the same merge as timer
        // saves, and every record is restamped with the current user id.
        insertRecords(mCachedData);
    }

    private void insertRecords(List<RecentPlayAudio> cacheData) {
        // Null or empty input starts no background work.
        if (cacheData == null || cacheData.isEmpty()) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "insertRecordInternal...");
        }
        // The merge runs on an io thread and the caller returns at once; a failure is only printed
        // and logged, never passed back to the caller.
        Observable.just(cacheData)
                .subscribeOn(KGSchedulers.io())
                .map(this::saveLocalRecords)
                .subscribe(
                        result -> {
                            if (KGLog.DEBUG) {
                                KGLog.dF(LOG_TAG, "insert result is : [%s]", result);
                            }
                        },
                        throwable -> {
                            if (KGLog.DEBUG) {
                                KGLog.dF(LOG_TAG, "insert error...[%s]", throwable.getMessage());
                            }
                            throwable.printStackTrace();
                        },
                        () -> {
                            if (KGLog.DEBUG) {
                                KGLog.d(LOG_TAG, "insert operations complete");
                            }
                        }
                );
    }

    /**
     * Gives a (changed, remoteVersion) pair. Anonymous users get false with an empty version and
     * no request, so later steps skip the remote fetch; an error from the request or parsing gives
     * the same pair, so the sync chain still reaches the local merge. The second parameter only
     * receives flatMap's item.
     */
    private ObservableSource<Pair<Boolean, String>> fetchHistoryVersion(Observable<Response<LongAudioHistoryVersion>> remote,
                                                                       Object unused) throws Exception {
        // 先检查登录状态：如果是匿名状态，就直接返回 Pair(false,"")，不做网络请求
        if (!UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "no user is login...");
            }
            return Observable.just(new Pair<>(false, ""));
        }
        // 已登录状态，请求远程版本号并解析
        return remote.map(this::parseHistoryVersion)
                .onErrorReturnItem(new Pair<>(false, ""));
    }

    /**
     * Stored versions are a JSON map from user id to version string. With nothing stored the
     * result is true; otherwise the current user's entry is compared: e.g. stored {u1: 5}, user u1
     * and remote 5 gives false, remote 6 gives true, and user u2 gives true because its entry is
     * missing.
     */
    private Pair<Boolean, String> parseHistoryVersion(Response<LongAudioHistoryVersion> response)
            throws Exception {
        // A failed response or missing data gives false, so no history is fetched this round and
        // the stored version stays as it was.
        if (!response.isSuccess() || response.getData() == null) {
            if (KGLog.DEBUG) {
                KGLog.dF(LOG_TAG, "接口请求失败: [%d]", response.getCode());
            }
            return new Pair<>(false, "");
        }
        String remoteVersion = String.valueOf(response.getData().getVersion());
        String localVersionJson = PreferenceStore.getInstance().getRecentLongAudioVersionEntity();
        if (TextUtils.isEmpty(localVersionJson)) {
            if (KGLog.DEBUG) {
                KGLog.dF(LOG_TAG, "首次请求: ");
            }
            return new Pair<>(true, remoteVersion);
        }

        HashMap<String, String> localVersionMap = new HashMap<>(3);
        localVersionMap.putAll(new Gson().fromJson(localVersionJson, localVersionMap.getClass()));
        // A user id missing from the stored map, or one whose stored version differs from
        // remoteVersion, gets true.
        boolean changed = !Objects.equals(localVersionMap.get(getCurrentUserId()), remoteVersion);
        return new Pair<>(changed, remoteVersion);
    }


    /**
     * Merges a batch into the current user's rows by program id. Each input record is restamped
     * with the current user id and starts as an insert; a program that already has a row is taken
     * out of the inserts. That row is updated only when the input's lastPlayTime is later:
     * counters and total play time are summed, position, index, song and lastPlayTime copied, and
     * upload and delete status reset to 0. Example: stored lastPlayTime 1000 with playCount 3,
     * input 2000 with playCount 1, gives a row with 2000 and playCount 4.
     */
    private Boolean saveLocalRecords(List<RecentPlayAudio> recentPlayAudios) throws Exception {
        List<RecentPlayAudio> insertData = new ArrayList<>();
        List<RecentPlayAudio> updateData = new ArrayList<>();
        List<String> programIds = new ArrayList<>();
        Map<String, RecentPlayAudio> cachedDataMap = new HashMap<>(recentPlayAudios.size());
        //缓存数据预设为需要新增的数据
        for (RecentPlayAudio recentPlayAudio : recentPlayAudios) {
            recentPlayAudio.setUserId(getCurrentUserId());
            programIds.add(recentPlayAudio.getProgramId());
            // With duplicate program ids in one batch the map keeps the last record, while
            // insertData keeps all of them.
            cachedDataMap.put(recentPlayAudio.getProgramId(), recentPlayAudio);
            insertData.add(recentPlayAudio);
        }

        // Only rows stored under the current user id are matched, so anonymous rows for the same
        // programs are left alone.
        List<RecentPlayAudio> localData = RecentSyncDatabase.getInstance().recentPlayAudioDao().getByUserAndPrograms(getCurrentUserId(), programIds);
        for (RecentPlayAudio recentPlayAudio : localData) {//区分localData哪些是需要更新的记录
            // Here localPlayAudio is the incoming record and recentPlayAudio is the stored row
            // being updated.
            RecentPlayAudio localPlayAudio = cachedDataMap.get(recentPlayAudio.getProgramId());
            if (cachedDataMap.containsKey(recentPlayAudio.getProgramId())) {
                // An equal or older incoming time changes nothing on the stored row; e.g. stored
                // 2000 and incoming 2000 skips the update.
                if (localPlayAudio != null && localPlayAudio.getLastPlayTime() > recentPlayAudio.getLastPlayTime()) {
                    recentPlayAudio.setPlayCount(localPlayAudio.getPlayCount() + recentPlayAudio.getPlayCount());
                    recentPlayAudio.setUploadStatus(0);
                    recentPlayAudio.setDeleteStatus(0);
                    recentPlayAudio.setUserId(getCurrentUserId());
                    recentPlayAudio.setTimeStamp(System.currentTimeMillis());

                    recentPlayAudio.setPlayPosition(localPlayAudio.getPlayPosition());
                    recentPlayAudio.setTotalPlayTime(localPlayAudio.getTotalPlayTime() + recentPlayAudio.getTotalPlayTime());
                    recentPlayAudio.setAudioIndex(localPlayAudio.getAudioIndex());
                    recentPlayAudio.setLastPlayTime(localPlayAudio.getLastPlayTime());
                    recentPlayAudio.setValidPlayCount(localPlayAudio.getValidPlayCount() + recentPlayAudio.getValidPlayCount());
                    recentPlayAudio.setCompletePlayCount(localPlayAudio.getCompletePlayCount() + recentPlayAudio.getCompletePlayCount());

                    recentPlayAudio.setSongId(localPlayAudio.getSongId());
                    recentPlayAudio.setSongName(localPlayAudio.getSongName());
                    recentPlayAudio.setDuration(localPlayAudio.getDuration());
                    updateData.add(recentPlayAudio);
                }
                // Runs whether or not the row was updated, so a program that already has a row
                // gets no second row from this batch.
                insertData.remove(localPlayAudio);

            }

        }

        if (!insertData.isEmpty()) {
            if (KGLog.DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("新增数据:");
                for (RecentPlayAudio data : insertData) {
                    sb.append(data.getProgramName());
                    sb.append("|");
                }
                KGLog.dF(LOG_TAG, "[%s]\r\n", sb.toString());
            }
            RecentSyncDatabase.getInstance().recentPlayAudioDao().insert(insertData);
        }
        if (!updateData.isEmpty()) {
            if (KGLog.DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("更新数据:");
                for (RecentPlayAudio data : updateData) {
                    sb.append(data.getProgramName());
                    sb.append("|");
                }
                KGLog.dF(LOG_TAG, "[%s]\r\n", sb.toString());
            }
            RecentSyncDatabase.getInstance().recentPlayAudioDao().update(updateData);
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "new data has updated in local dao...");
        }
        // Always true; a database error is thrown instead and reaches the error handler in
        // insertRecords.
        return true;
    }

    public void addPlaybackBehavior(SongTraceData data) {
        if (data == null) {
            return;
        }
        // No scheduler is set, so the lookup and update in incrementPlayCounts run on the calling
        // thread before this method returns; failures are printed and logged, not thrown.
        Observable.just(data)
                .map(this::incrementPlayCounts)
                .subscribe(
                        result -> {
                            if (KGLog.DEBUG) {
                                KGLog.d(LOG_TAG, "addLongAudioPlayBehavior: finished...");
                            }
                        },
                        RecentLBookSyncManager::logBehaviorError);

    }

    /**
     * Adds one play to each stored row of the current user for the played album. Only existing
     * rows change: a program with no saved row gets no counters, and a missing KGMusic queries an
     * empty program id.
     */
    private Object incrementPlayCounts(SongTraceData data) throws Exception {
        String programId = "";
        if (data.getKgMusic() != null) {
            programId = data.getKgMusic().getAlbumId();
        }
        long curPlayTime = data.actualPlayTime;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "addLongAudioBehaviorPlayCount programId = " + programId + ",curPlayTime = " + curPlayTime);
        }
        List<String> list = new ArrayList<>();
        list.add(programId);
        List<RecentPlayAudio> cacheList = RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(list, getCurrentUserId());
        if (cacheList == null || cacheList.isEmpty()) {
            return true;
        }

        for (RecentPlayAudio recentPlayAudio : cacheList) {
            // playState 8 counts as both a valid and a complete play.
            if (data.playState == 8) {
                recentPlayAudio.setValidPlayCount(recentPlayAudio.getValidPlayCount() + 1);
                recentPlayAudio.setCompletePlayCount(recentPlayAudio.getCompletePlayCount() + 1);
            } else {
                // Otherwise a play counts as valid only above 60,000 ms of actual play: 90,000 ms
                // adds one, exactly 60,000 ms does not.
                if (data.actualPlayTime > 60 * 1000) {
                    recentPlayAudio.setValidPlayCount(recentPlayAudio.getValidPlayCount() + 1);
                }
            }
            // playCount rises on every event, including short plays that do not count as valid.
            recentPlayAudio.setPlayCount(recentPlayAudio.getPlayCount() + 1);
            //添加的就是这次播放的总时间而不是播放进度
            recentPlayAudio.setTotalPlayTime(recentPlayAudio.getTotalPlayTime() + curPlayTime);
        }

        RecentSyncDatabase.getInstance().recentPlayAudioDao().update(cacheList);
        return true;
    }

    /**
     * Week number since EPOCH_START_SECONDS, counted from 1. Example: u = EPOCH_START_SECONDS + 3
     * * WEEK_SECONDS + 5 gives 3 + 1 = 4; u equal to the base gives 1; anything earlier gives 0.
     */
    private int toWeekIndex(long u) {
        // 规则：先减去基准时间，再按周计算
        if (u < EPOCH_START_SECONDS) return 0; // 基准时间之前的数据
        return (int) ((u - EPOCH_START_SECONDS) / WEEK_SECONDS) + 1;
    }

    /**
     * 收集播放行为数据，并记录本次请求时间
     */
    public List<LongAudioBehavior> collectPlayBehaviors() {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms; the cutoff is passed to getOldestBefore to pick the
        // rows to report.
        long fourHoursAgo = System.currentTimeMillis() - 4 * 60 * 60 * 1000;
        List<RecentPlayAudio> listPlayAudio = RecentSyncDatabase.getInstance().recentPlayAudioDao().getOldestBefore(fourHoursAgo);
        List<LongAudioBehavior> behaviors = new ArrayList<>();

        // Each row becomes one play behavior; the week index comes from the current time, so
        // behaviors from one call share it, and timeStamp is converted from milliseconds to
        // seconds.
        for (RecentPlayAudio curSingPlay : listPlayAudio) {
            behaviors.add(
                    LongAudioBehavior.forActTypePlay(curSingPlay.getProgramId(),
                            2,
                            curSingPlay.getPlayCount(),
                            curSingPlay.getValidPlayCount(),
                            curSingPlay.getFlag(),
                            toWeekIndex(System.currentTimeMillis() / 1000),
                            curSingPlay.getCompletePlayCount(),
                            curSingPlay.getTotalPlayTime(),
                            curSingPlay.getTimeStamp() / 1000));
            // Marks when this row was last collected; the change is written to the database below.
            curSingPlay.setRequestTimeStamp(System.currentTimeMillis());
        }

        // The write runs on an io thread and may finish after the list is returned; a database
        // error is only printed.
        Observable.just(listPlayAudio)
                .observeOn(KGSchedulers.io())
                .subscribe(
                        recentPlayAudios -> RecentSyncDatabase.getInstance().recentPlayAudioDao().update(recentPlayAudios),
                        Throwable::printStackTrace);

        return behaviors;
    }

    /**
     * Runs once per process, from getInstance. The preference flag is set after the chain emits,
     * also when it was already set; on error the flag stays unset, so the next process start tries
     * again.
     */
    private void migrateOldVersionData() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "migrateOldVersionData... ");
        }
        Observable.create(emitter -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .flatMap(aBoolean -> migrateOldResources(aBoolean))
                .subscribe(aBoolean -> {
                            // insertRecords works asynchronously, so the flag can be set before
                            // the copied rows are stored.
                            PreferenceStore.getInstance().setRecentLongAudioMigration(true);
                            if (KGLog.DEBUG) {
                                KGLog.d(LOG_TAG, "migrateOldVersionData ok.");
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    /**
     * Copies only rows whose resource type is "11" and hands them to insertRecords, which returns
     * at once; an empty selection inserts nothing.
     */
    private Boolean migrateResourceInfos(List<RecentResourceInfo> list) throws Exception {
        List<RecentPlayAudio> recentPlayAudios = new ArrayList<>();
        for (RecentResourceInfo recentResourceInfo : list) {
            if ("11".equals(recentResourceInfo.getResourceType())) {
                recentPlayAudios.add(toRecentPlayAudio(recentResourceInfo));
            }
        }
        insertRecords(recentPlayAudios);
        return true;
    }

    /**
     * Only id, name, singer, image and last play time carry over; the ANONYMOUS_USER id set here
     * is replaced by the current user id in saveLocalRecords, and uploadStatus 0 leaves the row
     * for the next report.
     */
    private RecentPlayAudio toRecentPlayAudio(RecentResourceInfo recentResourceInfo) {
        RecentPlayAudio recentPlayAudio = new RecentPlayAudio();
        recentPlayAudio.setProgramId(recentResourceInfo.getResourceId());
        recentPlayAudio.setProgramName(recentResourceInfo.getResourceName());
        recentPlayAudio.setSingerName(recentResourceInfo.getSingerName());
        recentPlayAudio.setProgramImg(recentResourceInfo.getResourcePic());
        recentPlayAudio.setLastPlayTime(recentResourceInfo.getPlayedTime());
        recentPlayAudio.setUserId(ANONYMOUS_USER);
        recentPlayAudio.setUploadStatus(0);
        recentPlayAudio.setTimeStamp(System.currentTimeMillis());
        return recentPlayAudio;
    }

    /**
     * Falls back to ANONYMOUS_USER when nobody is logged in or the user id is empty, so every DAO
     * query in this class gets a non-empty user id.
     */
    private String getCurrentUserId() {
        User user = UserManager.getInstance().getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            return user.getUserId();
        } else {
            return ANONYMOUS_USER;
        }
    }

    /**
     * With the flag unset, reads every old resource row and migrates it; with the flag set, emits
     * true at once so the flag is simply written again.
     */
    private ObservableSource<Boolean> migrateOldResources(Object aBoolean) throws Exception {
        if (!PreferenceStore.getInstance().isRecentLongAudioMigration()) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "migrateOldVersionData... begin...");
            }
            return HistoryAppDatabase.getInstance().resourceInfoDao().getAllResourceInfo().toObservable()
                    .map(this::migrateResourceInfos);
        } else {
            return Observable.just(true);
        }
    }

    /**
     * 同步最近播放的长音频记录
     */
    public void syncHistory(@NonNull SyncRecentLAudioRecordCallback callback) {

        // Empty by default, so concat goes straight to the new sync when none is running.
        Observable<Boolean> cleanObservable = Observable.empty();

        // A non-null callback means the last sync has not reached onSyncCompleted or onSyncError.
        // Its chain is disposed, and syncRemoteHistory runs a local-only merge that still delivers
        // a list to the old callback and then clears the field before the new sync starts.
        if (syncCallback != null) {
            //如果之前的同步数据里面还有未完成的则清理掉，采用最新的队列
            RxUtil.dispose(syncDisposable);
            cleanObservable = syncRemoteHistory();
        }

        // concat subscribes to the new sync only after the clean-up stream completes, so the old
        // callback is cleared before syncRecentHistory stores the new one.
        Observable.concat(
                        cleanObservable,
                        Observable.just(callback)
                                .map(this::runSyncHistory))
                .observeOn(KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .subscribe();

    }

    /**
     * Adapts the void syncRecentHistory to map; it only starts the chain and returns before the
     * sync finishes.
     */
    private Boolean runSyncHistory(SyncRecentLAudioRecordCallback callback) throws Exception {
        syncRecentHistory(callback);
        return true;
    }

    /**
     * Local-only step: emits once on an io thread, merges stored rows and sends them to
     * syncCallback. An error goes to syncCallback.onError and is replaced by false; doOnComplete
     * follows the error handler, so syncCallback is cleared on both paths.
     */
    private Observable<Boolean> syncRemoteHistory() {
        return Observable.<Boolean>create(emitter -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(KGSchedulers.io())
                .map(this::mergeLocalAndRemoteRecords)
                .onErrorResumeNext(this::handleResumeError)
                .doOnComplete(this::onSyncCompleted);
    }

    /**
     * Runs after the version check and any remote merge, whatever their result, so each sync that
     * gets this far ends with the local merge.
     */
    private ObservableSource<Boolean> syncRemoteAfterMerge(Boolean result) throws Exception {
        return syncRemoteHistory();
    }

    /**
     * One addHistory request per batch; the response becomes its code after handleReportResponse
     * marks the batch uploaded on success.
     */
    private Observable<Integer> reportHistoryBatch(List<ReportLongAudioHistory> batch) {
        return UltimateLongAudioApi.addHistory(batch).map(response -> handleReportResponse(batch, response));
    }

    /**
     * Marking, callback and remote delete all happen asynchronously on an io thread.
     */
    public void deleteRecords(List<String> programIds, SyncRecentLAudioRecordCallback callback) {
        deleteRecentHistory(programIds, callback);
    }

    private void deleteRecentHistory(List<String> programIds, SyncRecentLAudioRecordCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "deleteRecentLAudioHistoryInterval...");
        }
        // Rows are marked locally and the callback told before any network call, so callers see
        // the deletion even offline or when anonymous.
        Observable.just(programIds)
                .subscribeOn(KGSchedulers.io())
                .map(input -> markDeletedLocally(callback, input))
                .flatMap(this::deleteRemoteRecords)
                .subscribe(result -> {
                            if (KGLog.DEBUG) {
                                KGLog.dF(LOG_TAG, "delete result is : [%s]", result);
                            }
                        },
                        throwable -> onDeleteError(callback, throwable),
                        RecentLBookSyncManager::logDeleteAllComplete);
    }

    /**
     * Anonymous users send nothing, leaving the marked rows hidden locally. Ids go out in batches
     * of 200 and concat subscribes to each batch's request after the previous one completes; e.g.
     * 450 ids make requests of 200, 200 and 50.
     */
    private ObservableSource<Integer> deleteRemoteRecords(List<String> deleteHistoryList) throws Exception {
        if (!UserManager.getInstance().isLogin()) {
            return Observable.empty();
        }
        List<List<String>> batches = partition(deleteHistoryList, 200);
        return Observable.concat(
                Observable.fromIterable(batches)
                        .map(RecentLBookSyncManager::deleteHistoryRemote)
        );
    }

    /**
     * Ends the 2-hour upload timer as well as position tracking.
     */
    public void stopTracking() {
        RxUtil.dispose(hourlyUploadTask);
        RxUtil.dispose(positionTrackingTask);
        currentWrapper = null;
        currentSongInfo = null;
    }

    /**
     * Called when the local merge throws; the stream then completes with false, so onSyncCompleted
     * still clears the callback after onError.
     */
    private ObservableSource<Boolean> handleResumeError(Throwable error) throws Exception {
        // 通知同步出错
        if (syncCallback != null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "notify history...error resuming..." + error.getMessage());
            }
            syncCallback.onError(error.getMessage());
        }
        // 返回 false 结束当前流，不向下游抛出异常
        return Observable.just(false);
    }

    /**
     * Reads rows for ANONYMOUS_USER and for the current user, each with MAX_QUERY_COUNT as the
     * limit, keys them by program id and keeps the later lastPlayTime, the user's row winning
     * ties. Example: anonymous 200 against user 100 keeps the anonymous row; 100 against 100 keeps
     * the user row. When nobody is logged in both reads use ANONYMOUS_USER and collapse to one row
     * per program.
     */
    private Boolean mergeLocalAndRemoteRecords(Boolean aBoolean) throws Exception {
        // 第一步：从本地数据库获取数据
        List<RecentPlayAudio> anonymousRecords = RecentSyncDatabase.getInstance().recentPlayAudioDao().getRecentByUser(ANONYMOUS_USER, MAX_QUERY_COUNT);
        List<RecentPlayAudio> recentPlayAudios = RecentSyncDatabase.getInstance().recentPlayAudioDao().getRecentByUser(getCurrentUserId(), MAX_QUERY_COUNT);

        // 第二步：合并本地数据
        Map<String, RecentPlayAudio> recentPlayAudiosMap = new HashMap<>(anonymousRecords.size());
        for (RecentPlayAudio audio : anonymousRecords) {
            recentPlayAudiosMap.put(audio.getProgramId(), audio);
        }

        for (RecentPlayAudio audio : recentPlayAudios) {
            // 检查本地数据中是否已有该记录
            if (recentPlayAudiosMap.containsKey(audio.getProgramId())) {
                // 比较匿名数据和当前用户数据的 lastPlayTime，使用较新的数据
                RecentPlayAudio existingAudio = recentPlayAudiosMap.get(audio.getProgramId());
                if (existingAudio == null || existingAudio.getLastPlayTime() <= audio.getLastPlayTime()) {
                    recentPlayAudiosMap.put(audio.getProgramId(), audio);
                }
            } else {
                recentPlayAudiosMap.put(audio.getProgramId(), audio);
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "sync finished. return newest data...");
        }
        List<RecentPlayAudio> mergedList = new ArrayList<>(recentPlayAudiosMap.values());
        // Sorted by lastPlayTime descending, newest first, before the callback gets it.
        Collections.sort(mergedList, (o1, o2) -> Long.compare(o2.getLastPlayTime(), o1.getLastPlayTime()));
        //返回新的数据
        if (syncCallback != null) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "notify history...");
            }
            syncCallback.notify(mergedList);
        }
        return true;
    }


    /**
     * Clearing the field tells syncHistory that no sync is in flight.
     */
    private void onSyncCompleted() throws Exception {
        syncCallback = null;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "notify history completed...");
        }
    }

    /**
     * 执行同步数据的任务，从本地数据库中获取和远程服务器获取的数据
     */
    private void syncRecentHistory(SyncRecentLAudioRecordCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "syncRecentLAudioHistoryInterval...");
        }
        // Stored before the chain starts so mergeLocalAndRemoteRecords, handleResumeError and
        // onSyncError reach this caller.
        syncCallback = callback;

        // getHistoryFromRemoteSingle is subscribed only when syncRemoteIfNeeded finds a changed
        // version.
        Observable<Response<LongAudioHistoryVersion>> getHistoryVersionFromRemoteSingle = UltimateLongAudioApi.getHistoryVersion()
                .subscribeOn(KGSchedulers.io());
        Observable<Response<LongAudioHistoryList>> getHistoryFromRemoteSingle = UltimateLongAudioApi.getHistory()
                .subscribeOn(KGSchedulers.io());

        // Chain: version check, optional remote history merge, then the local merge that notifies
        // the callback; the first two steps turn their errors into values, so failures there still
        // end in a callback list.
        syncDisposable = Observable.create(emitter -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(KGSchedulers.io())
                .flatMap(o -> fetchHistoryVersion(getHistoryVersionFromRemoteSingle, o))
                .flatMap(pair -> syncRemoteIfNeeded(getHistoryFromRemoteSingle, pair))
                .flatMap(this::syncRemoteAfterMerge)
                .observeOn(KGSchedulers.io())
                .subscribe(
                        RecentLBookSyncManager::logSyncComplete,
                        this::onSyncError
                );
    }

    /**
     * 如果 pair.first 为 true，则调用远程接口同步数据；
     * 同步结束（包括出错）后返回 true
     */
    private ObservableSource<Boolean> syncRemoteIfNeeded(Observable<Response<LongAudioHistoryList>> remote,
                                                         Pair<Boolean, String> pair) throws Exception {
        boolean needSync = pair.first;
        final String newVersion = pair.second;
        // Unchanged version or anonymous user: the history request is skipped.
        if (!needSync) {
            return Observable.just(true);
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "need to sync data from remote...");
        }
        // A request error becomes true, so the chain continues to the local merge and the stored
        // version is not advanced.
        return remote.map(response -> applyRemoteHistory(newVersion, response))
                .onErrorReturnItem(true);
    }


    /**
     * Applies the server's history and delete lists to the current user's rows, then records
     * newVersion for that user. A failed response returns early without storing the version, so
     * the next sync asks again.
     */
    private Boolean applyRemoteHistory(String newVersion, Response<LongAudioHistoryList> response)
            throws Exception {
        if (!response.isSuccess() || response.getData() == null) {
            if (KGLog.DEBUG) {
                KGLog.dF(LOG_TAG, "getHistoryFromRemoteObservable fail: [%d]", response.getCode());
            }
            return true;
        }

        // Either list may be null; each is used only when present.
        List<LongAudioHistory> remoteObjList = response.getData().getLongAudioHistorys();
        List<LongAudioDeleteHistory> remoteDeleteHistory = response.getData().getLongAudioDeleteHistorys();
        Map<String, LongAudioHistory> remoteDataMap = new HashMap<>();
        Map<String, LongAudioDeleteHistory> remoteDeleteDataMap = new HashMap<>();


        // 一个节目Id只对应一个值
        if (remoteObjList != null) {
            // Duplicate program ids keep the last entry in the map.
            for (LongAudioHistory longAudioHistory : remoteObjList) {
                remoteDataMap.put(longAudioHistory.getProgramId(), longAudioHistory);
            }
        }
        if (remoteDeleteHistory != null) {
            for (LongAudioDeleteHistory longAudioDeleteHistory : remoteDeleteHistory) {
                remoteDeleteDataMap.put(longAudioDeleteHistory.getProgramId(), longAudioDeleteHistory);
            }
            //先对比出重复数据，清除掉远程数据中的脏数据
            List<LongAudioDeleteHistory> needDeleteRemoteList = new ArrayList<>();
            // Resolves conflicts inside the server data: a play older than its delete drops the
            // play, otherwise the delete is dropped. Example: play at 1000 and delete at 2000
            // removes the play; play at 3000 and delete at 2000 removes the delete.
            for (LongAudioDeleteHistory deleteHistory : remoteDeleteHistory) {
                if (remoteDataMap.containsKey(deleteHistory.getProgramId())) {
                    LongAudioHistory longAudioHistory = remoteDataMap.get(deleteHistory.getProgramId());
                    if (longAudioHistory == null) {
                        continue;
                    }
                    if (longAudioHistory.getLastPlayTime() < deleteHistory.getDeleteTime()) {
                        //如果远端长音频是旧数据，则从历史播放记录中删掉，认为是脏数据
                        remoteObjList.remove(longAudioHistory);
                    } else {
                        //远端播放记录不早于删除时间，则忽略这条删除记录
                        needDeleteRemoteList.add(deleteHistory);
                    }
                }
            }
            //远端需要删除的列表需要移除脏数据
            remoteDeleteHistory.removeAll(needDeleteRemoteList);
        }
        List<RecentPlayAudio> insertData = new ArrayList<>();
        List<RecentPlayAudio> updateData = new ArrayList<>();
        //获取本地数据，比较本地列表是否存在于历史列表，远端记录更新时则更新本地数据
        List<RecentPlayAudio> localRecentPlayAudios = RecentSyncDatabase.getInstance().recentPlayAudioDao().getRecentByUser(getCurrentUserId(), MAX_QUERY_COUNT);
        StringBuilder deleteLog = new StringBuilder();
        deleteLog.append("删除数据：");
        StringBuilder insertLog = new StringBuilder();
        insertLog.append("新增数据：");
        StringBuilder updateLog = new StringBuilder();
        updateLog.append("更新数据：");

        // For each stored row of the current user, a remote entry with a later lastPlayTime
        // replaces the row's data; e.g. local 5000 and remote 7000 updates, remote 4000 changes
        // nothing. Either way the remote entry leaves the insert list, so no second row is made.
        for (RecentPlayAudio audio : localRecentPlayAudios) {
            if (remoteDataMap.containsKey(audio.getProgramId())) {
                LongAudioHistory remoteHistory = remoteDataMap.get(audio.getProgramId());
                if (remoteHistory != null) {
                    if (remoteHistory.getLastPlayTime() > audio.getLastPlayTime()) {
                        RecentPlayAudio recentPlayAudio = convertHistory(remoteHistory);
                        // Reusing the local id lets update overwrite that row instead of adding
                        // one.
                        recentPlayAudio.setId(audio.getId());
                        updateLog.append(recentPlayAudio.getProgramName());
                        updateLog.append("|");
                        updateData.add(recentPlayAudio);
                    }
                    //更新了则从历史列表中移除，后续直接做批量插入
                    remoteObjList.remove(remoteHistory);
                }
            }
            //还需要在本地数据中找到对应的是否存在需要删除的本地数据，比较与服务端的时间戳
            if (remoteDeleteDataMap.containsKey(audio.getProgramId())) {
                LongAudioDeleteHistory deleteHistory = remoteDeleteDataMap.get(audio.getProgramId());
                // A delete at or before the local play time, e.g. delete 4000 with local play
                // 5000, is dropped so the row survives.
                if (deleteHistory != null && deleteHistory.getDeleteTime() <= audio.getLastPlayTime()) {
                    //服务端删除时间不晚于本地最新的播放记录，则保留本地记录
                    remoteDeleteHistory.remove(deleteHistory);
                }
            }
        }

        //执行数据库更新数据
        List<String> deleteRemoteIds = new ArrayList<>();
        // Whatever remains in the delete list is applied by program id.
        if (remoteDeleteHistory != null) {
            for (LongAudioDeleteHistory deleteHistory : remoteDeleteHistory) {
                deleteLog.append(deleteHistory.programId);
                deleteLog.append("|");
                deleteRemoteIds.add(deleteHistory.getProgramId());
            }
        }
        RecentSyncDatabase.getInstance().recentPlayAudioDao().deleteByProgramIds(deleteRemoteIds);

        // Remote entries not matched to a stored row are inserted as new rows of the current user.
        if (remoteObjList != null) {
            for (LongAudioHistory remoteHistory : remoteObjList) {
                insertLog.append(remoteHistory.getProgramName());
                insertLog.append("|");
                insertData.add(convertHistory(remoteHistory));
            }
        }

        RecentSyncDatabase.getInstance().recentPlayAudioDao().insert(insertData);
        RecentSyncDatabase.getInstance().recentPlayAudioDao().update(updateData);
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "%s\r\n%s\r\n%s", insertLog.toString(), updateLog.toString(), deleteLog.toString());
        }
        // The version map is read again and only the current user's entry replaced, so other
        // users' stored versions survive.
        HashMap<String, String> localVersionMap = new HashMap<>(3);
        String currentVersion = PreferenceStore.getInstance().getRecentLongAudioVersionEntity();
        if (!TextUtils.isEmpty(currentVersion)) {
            localVersionMap.putAll(new Gson().fromJson(currentVersion, localVersionMap.getClass()));
        }
        localVersionMap.put(getCurrentUserId(), newVersion);
        currentVersion = new Gson().toJson(localVersionMap);
        // 更新版本
        PreferenceStore.getInstance().setRecentLongAudioVersionEntity(currentVersion);
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "refresh version: [%s]", currentVersion);
        }
        return true;
    }

    /**
     * 每2小时上报一次待上传的播放记录
     */
    private void startPeriodicUpload() {
        // Guards a second start; getInstance, the only caller, reaches it just on first creation.
        if (hourlyUploadTask != null) return;
        // First run at once, then every 2 hours. Each tick reads the current user's rows not yet
        // uploaded and reports them; uploadReportRecords swallows its own errors so a failed
        // upload does not end the timer.
        hourlyUploadTask = Observable.interval(0L, 2L, TimeUnit.HOURS)
                .map(tick -> queryUserRecords(tick))
                .flatMap(this::uploadReportRecords)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(b -> uploadSyncRemoteTask(b), e -> logUploadError(e));
    }

    /**
     * Runs once per response code emitted by a report batch; it only logs.
     */
    private static void uploadSyncRemoteTask(Object b) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "uploadSyncRemoteTask...");
        }
    }

    /**
     * Uses getCurrentUserId, so an anonymous session reads anonymous rows, which
     * uploadReportRecords then skips.
     */
    private List<RecentPlayAudio> queryUserRecords(Long tick) throws Exception {
        return RecentSyncDatabase.getInstance().recentPlayAudioDao().getUnuploadedByUser(getCurrentUserId());
    }

    /**
     * Marks rows of ANONYMOUS_USER and, when logged in, of the current user with deleteStatus 1,
     * then calls onDeleteCompleted before any remote call; ids with no stored row are still passed
     * on to the remote delete.
     */
    private List<String> markDeletedLocally(SyncRecentLAudioRecordCallback callback, List<String> deleteHistoryList) throws Exception {
        List<RecentPlayAudio> deleteDataList = new ArrayList<>(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(deleteHistoryList, ANONYMOUS_USER));
        if (UserManager.getInstance().isLogin()) {//登录状态下同时标记当前用户的记录
            deleteDataList.addAll(RecentSyncDatabase.getInstance().recentPlayAudioDao().getByProgramIdsAndUser(deleteHistoryList, getCurrentUserId()));
        }
        for (RecentPlayAudio deleteData : deleteDataList) {
            deleteData.setDeleteStatus(1);
        }
        RecentSyncDatabase.getInstance().recentPlayAudioDao().update(deleteDataList);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "deleteRecord in local cache. next step sync delete to remote...");
        }
        if (callback != null) {
            callback.onDeleteCompleted();
        }
        return deleteHistoryList;
    }

    /**
     * Status 1 in a successful response sets uploadStatus 1 on the batch's programs for the
     * current user; any other response leaves them for the next 2-hour run. The code is returned
     * in both cases, and each batch item is cast to ReportLongAudioHistory.
     */
    private Integer handleReportResponse(List batch, Response<StatusResult> response)
            throws Exception {
        if (response.isSuccess() && response.getData() != null && response.getData().getStatus() == 1) {
            List<String> reportedIds = new ArrayList<>();
            for (Object record : batch) {
                reportedIds.add(((ReportLongAudioHistory) record).getProgramId());
            }
            List<RecentPlayAudio> cachedRecords = RecentSyncDatabase.getInstance().recentPlayAudioDao().getByUserAndPrograms(getCurrentUserId(), reportedIds);
            for (RecentPlayAudio item : cachedRecords) {
                item.setUploadStatus(1);
            }
            RecentSyncDatabase.getInstance().recentPlayAudioDao().update(cachedRecords);
        }
        return response.getCode();
    }

    /**
     * Anonymous sessions report nothing this tick. Errors are logged and replaced by an empty
     * stream, so the timer's flatMap is not ended.
     */
    private ObservableSource<Integer> uploadReportRecords(List<RecentPlayAudio> recentPlayAudios) {
        if (!UserManager.getInstance().isLogin()) {
            return Observable.empty();
        }

        return Observable.just(recentPlayAudios)
                .subscribeOn(KGSchedulers.io())
                .map(this::toReportHistories)
                .flatMap(this::uploadReportBatches)
                .doOnError(RecentLBookSyncManager::logUploadError)
                .onErrorResumeNext(Observable.<Integer>empty());
    }

    private List<ReportLongAudioHistory> toReportHistories(List<RecentPlayAudio> recentPlayAudios) throws Exception {
        List<ReportLongAudioHistory> reportHistories = new ArrayList<>(recentPlayAudios.size());
        for (RecentPlayAudio ra : recentPlayAudios) {
            reportHistories.add(toReportHistory(ra));
        }
        return reportHistories;
    }

    /**
     * Only the fields the report needs are copied; counters and play times stay local.
     */
    private ReportLongAudioHistory toReportHistory(RecentPlayAudio recentPlayAudio) {
        ReportLongAudioHistory reportLongAudioHistory = new ReportLongAudioHistory();
        reportLongAudioHistory.setProgramId(recentPlayAudio.getProgramId());
        reportLongAudioHistory.setSongId(recentPlayAudio.getSongId());
        reportLongAudioHistory.setLastPlayTime(recentPlayAudio.getLastPlayTime());
        reportLongAudioHistory.setSongName(recentPlayAudio.getSongName());
        reportLongAudioHistory.setDuration(recentPlayAudio.getDuration());
        reportLongAudioHistory.setPlayPosition(recentPlayAudio.getPlayPosition());
        reportLongAudioHistory.setAudioIndex(recentPlayAudio.getAudioIndex());
        reportLongAudioHistory.setTagId(recentPlayAudio.getTagId());
        return reportLongAudioHistory;
    }

    /**
     * Batches of 50 are sent one after another through concat; e.g. 120 rows make requests of 50,
     * 50 and 20, and an empty list sends none.
     */
    private ObservableSource<Integer> uploadReportBatches(List<ReportLongAudioHistory> listBehavior) throws Exception {
        List<List<ReportLongAudioHistory>> batches = partition(listBehavior, 50);
        return Observable.concat(
                Observable.fromIterable(batches)
                        .map(this::reportHistoryBatch)
        );
    }

    /**
     * On success every program marked deleted is removed, not only this batch's ids; other
     * responses leave marked rows in place.
     */
    private static Integer handleDeleteResponse(Response<LongAudioHistoryDeleteResult> response)
            throws Exception {
        if (response.isSuccess() && response.getData() != null &&
                response.getData().getStatus() == 1) {
            //删除上报成功后清理本地已标记删除的记录
            List<String> deleteIds = RecentSyncDatabase.getInstance().recentPlayAudioDao().getDeleteMarkedProgramIds();
            RecentSyncDatabase.getInstance().recentPlayAudioDao().deleteByProgramIds(deleteIds);
        }
        return response.getCode();
    }

    private static Observable<Integer> deleteHistoryRemote(List<String> batch) throws Exception {
        return UltimateLongAudioApi.deleteHistory(batch)
                .map(RecentLBookSyncManager::handleDeleteResponse);
    }

    /**
     * Splits into consecutive views of size items, the last possibly shorter: total 450 and size
     * 200 gives (450 + 199) / 200 = 3 batches, [0,200), [200,400) and [400,450). An empty list
     * gives no batches. subList views stay backed by the input, so it must not change while they
     * are in use.
     */
    private <T> List<List<T>> partition(List<T> list, int size) {
        int total = list.size();
        int totalBatches = (total + size - 1) / size;
        List<List<T>> batches = new ArrayList<>(totalBatches);
        for (int i = 0; i < totalBatches; i++) {
            int start = i * size;
            int end = Math.min((i + 1) * size, total);
            List<T> batch = list.subList(start, end);
            batches.add(batch);
        }
        return batches;
    }

    private static void logUploadError(Throwable e) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "uploadSyncRemoteTask error...[%s]", e.getMessage());
        }
        e.printStackTrace();
    }

    private static void logBehaviorError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "addLongAudioPlayBehavior: error...[%s]", throwable.getMessage());
        }
    }

    /**
     * When the failure comes from the remote step, the callback has already received
     * onDeleteCompleted before this onError.
     */
    private static void onDeleteError(SyncRecentLAudioRecordCallback callback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "delete error...[%s]", throwable.getMessage());
        }
        throwable.printStackTrace();

        // 提示删除失败
        if (callback != null) {
            callback.onError(throwable.getMessage());
        }
    }

    private static void logDeleteAllComplete() throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "All deleteHistory operations complete");
        }
    }

    private static void logSyncComplete(Boolean result) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "sync records complete: [%b]", result);
        }
    }

    /**
     * Clearing syncCallback after onError makes the next syncHistory skip the clean-up merge.
     */
    private void onSyncError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (KGLog.DEBUG) {
            KGLog.dF(LOG_TAG, "sync records error...[%s]", throwable.getMessage());
        }

        // 通知同步失败
        if (syncCallback != null) {
            syncCallback.onError(throwable.getMessage());
            syncCallback = null;
        }
    }

    /**
     * Builds a current-user row from a remote entry with uploadStatus 1, the value
     * handleReportResponse sets after a successful report. Play counts start at 1 and total play
     * time at 0 because the remote entry supplies neither.
     */
    private RecentPlayAudio convertHistory(LongAudioHistory remoteHistory) {
        RecentPlayAudio recentPlayAudio = new RecentPlayAudio();
        recentPlayAudio.setProgramId(remoteHistory.getProgramId());
        recentPlayAudio.setProgramName(remoteHistory.getProgramName());
        recentPlayAudio.setSingerName(remoteHistory.getSingerName());
        recentPlayAudio.setProgramImg(remoteHistory.getProgramImg());
        recentPlayAudio.setProgramImgSizable(remoteHistory.getProgramImgSizable());

        recentPlayAudio.setTotal(remoteHistory.getTotal());
        recentPlayAudio.setSpecialTag(remoteHistory.getSpecialTag());
        recentPlayAudio.setTagId(remoteHistory.getTagId());
        recentPlayAudio.setSongId(remoteHistory.getSongId());
        recentPlayAudio.setSongName(remoteHistory.getSongName());
        recentPlayAudio.setDuration(remoteHistory.getDuration());
        recentPlayAudio.setLastPlayTime(remoteHistory.getLastPlayTime());
        recentPlayAudio.setPlayPosition(remoteHistory.getPlayPosition());
        recentPlayAudio.setAudioIndex(remoteHistory.getAudioIndex());
        recentPlayAudio.setUserId(getCurrentUserId());
        recentPlayAudio.setUploadStatus(1);
        recentPlayAudio.setPlayCount(1);
        recentPlayAudio.setValidPlayCount(1);
        recentPlayAudio.setCompletePlayCount(1);
        recentPlayAudio.setTotalPlayTime(0);

        recentPlayAudio.setTimeStamp(System.currentTimeMillis());

        return recentPlayAudio;
    }
}
