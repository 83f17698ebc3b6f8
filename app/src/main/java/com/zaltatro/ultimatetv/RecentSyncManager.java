/*
 * Keeps a recently played song history in three local tables and syncs it with a server. The
 * tables are local plays per owner, a per-user cloud mirror and a combined merge table. Plays and
 * deletes are written to all three tables at once, and cloud rows flagged not-uploaded are
 * reported through RecentHistoryApi until the server accepts them. A query first runs a one-time
 * song id repair. For a logged-in user it then rebuilds the merge table from local and cloud rows,
 * answers the callbacks from it, pages through server records on a dedicated HandlerThread, and
 * answers the same callbacks again. Callbacks wait in waitingCallbacks until the repair ends and
 * in pendingCallbacks until a sync ends, and isSyncing lets only one sync run while later callers
 * join its results.
 */
package com.zaltatro.ultimatetv;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.api.RecentHistoryApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSongCloud;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.RecentSongMerge;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.RecentSyncDataList;
import com.zaltatro.ultimatetv.entity.RecentUploadData;
import com.zaltatro.ultimatetv.entity.RecentUploadResultList;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.CommonUtil;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single instance reached through getInstance. Its fields are read and written from caller
 * threads, RxJava io threads and the sync HandlerThread.
 */
public class RecentSyncManager {
    /**
     * Owner id for plays recorded with no known user. getLoginUserId keeps returning it until a
     * device-connect or login id is first seen, and again after clearAll.
     */
    private static final String ANONYMOUS_USER = "anonymous";
    private static final String TAG = "RecentSyncManager";
    /**
     * 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms. Record opTimes are stored in seconds and are
     * multiplied by 1000 before being compared with this value.
     */
    private static final long EXPIRE_MS = 60L * 24 * 60 * 60 * 1000; // 60天
    /**
     * Upper bound on syncedCount in a limited sync: paging stops once more than this many raw
     * server records have arrived.
     */
    private static final long SIZE_LIMIT = 100000;
    /**
     * Server code that onFetchResponse treats as a normal end of paging, so the sync finishes
     * instead of reporting an error.
     */
    private static final int NO_MORE_RECORDS_CODE = 200006;



    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static RecentSyncManager instance;

    /**
     * Last known owner id. getLoginUserId updates it and keeps the previous value when neither a
     * device-connect id nor a login id is available.
     */
    private String userId = ANONYMOUS_USER;
    private final Gson gson = new Gson();
    /**
     * When true, the next merge reads every local and cloud row (lstTime -1). mergeAllRecords
     * clears it, and clearAll and setShowLocalOnly(false) set it again.
     */
    private boolean isFirstMerge = true;
    /**
     * Logged-in callers waiting for the current sync. onMergeComplete notifies them without
     * removing them. The handler drains them on fetch finish or error, and onMergeError clears
     * them after reporting.
     */
    private ConcurrentLinkedQueue<SyncRecentRecordCallback> pendingCallbacks;
    /**
     * Callers waiting for fixSyncCache to end. The list is touched under the manager's lock and
     * emptied by the drain methods, which pass each callback to queryRecentRecords.
     */
    private List<SyncRecentRecordCallback> waitingCallbacks;
    /**
     * Dedicated thread whose looper runs SyncHandler, so paging steps and the finish and error
     * handling run one at a time in message order.
     */
    private HandlerThread handlerThread = null;
    private SyncHandler handler = null;
    /**
     * When true, cloud rows are left out of the merge and no server fetch follows it.
     * setShowLocalOnly persists the value through PreferenceStore.
     */
    private boolean isShowLocalOnly = true;
    /**
     * Gate checked by reportUnuploaded. While it is false, not-uploaded cloud rows keep their flag
     * and nothing is sent.
     */
    private boolean userAllowUpload = true;
    /**
     * Set by the last getRecentRecords call. When true, queries read only rows newer than the
     * stored per-user op time instead of all rows.
     */
    private boolean hasLocalOpTime = false;
    /**
     * Set when a logged-in query starts the merge, and cleared on finish, on error or by clearAll.
     * While it is set, new logged-in queries only join pendingCallbacks.
     */
    private final AtomicBoolean isSyncing = new AtomicBoolean(false);
    /**
     * Row cap for merge queries; a value of 0 or less means no cap. queryRecentRecords reloads it
     * from PreferenceStore on every call, replacing any value given to setResultLimit.
     */
    private int resultLimit = -1;
    /**
     * Raw count of server records received in a limited sync, duplicates included. It is reset
     * when a sync starts.
     */
    private long syncedCount = 0;

    /**
     * Newest server record per song id in a limited sync. shouldStopFetch uses it to count
     * distinct played songs.
     */
    private final Map<String, RecentSyncDataList.RecentSyncData> syncedRecords = new HashMap<>();
    /**
     * Set by interruptSync and the bulk delete methods. It is checked before each next page is
     * fetched and reset when a new sync starts.
     */
    private final AtomicBoolean syncInterrupted = new AtomicBoolean(false);

    /**
     * One handle per kind of stream, so starting a new stream of a kind disposes only the previous
     * stream of that same kind.
     */
    private Disposable queryDisposable;
    private Disposable fetchDisposable;
    private Disposable reportDisposable;
    private Disposable uploadDisposable;

    /**
     * Per-user paging cursor persisted as JSON. Its value is the server's bpFinished, which
     * refreshCurrentBp uses to resume a later sync.
     */
    private Map<String, String> bpMap;
    /**
     * Cursor sent with the next fetch. It is set from bpMap when a sync starts and then from
     * nextBp of each received page.
     */
    private String currentBp;
    /**
     * True after getRecentRecordsLimited and false after getRecentRecords. When true it enables
     * the stop rules in shouldStopFetch, the syncedRecords tracking and a 60-day window on merge
     * queries.
     */
    private boolean limitSync = false;


    /**
     * Per-user time in seconds, stored as a string, of the last local read or finished sync. It is
     * persisted so that hasLocalOpTime queries read only newer rows.
     */
    private Map<String, String> opTimeMapLocal;
    /**
     * Same kind of per-user time for the merge table. notifyMergeRecords reads it, and clearAll
     * resets it to -1.
     */
    private Map<String, String> opTimeMapMerge;
    /**
     * True while a song id repair is being set up or run. Calls arriving meanwhile get an empty
     * fixSyncCache, so their callbacks are served by the running repair's drain.
     */
    private boolean cacheFixing = false;

    /**
     * Starts the sync thread, then loads the persisted cursors, the two op-time maps and the
     * local-only flag. Gson parses each stored JSON string into a plain HashMap; an empty stored
     * string leaves the map empty.
     */
    private RecentSyncManager() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("thread-sync-recent");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new SyncHandler(handlerThread.getLooper());
        }
        String bpStr = PreferenceStore.getInstance().getRecentSyncBpCacheMap();
        bpMap = new HashMap<>();
        if (!TextUtils.isEmpty(bpStr)) {
            bpMap = gson.fromJson(bpStr, bpMap.getClass());
        }
        currentBp = "";
        /*
         * 本地播放记录显示策略
         */
        isShowLocalOnly = PreferenceStore.getInstance().isRecentSyncShowLocalOnly();

        String opTimeCacheStr = PreferenceStore.getInstance().getRecentOpTimeCacheOfLocalMap();
        opTimeMapLocal = new HashMap<>();
        if (!TextUtils.isEmpty(opTimeCacheStr)) {
            opTimeMapLocal = gson.fromJson(opTimeCacheStr, opTimeMapLocal.getClass());
        }
        String opTimeMergeStr = PreferenceStore.getInstance().getRecentOpTimeCacheOfMergeMap();
        opTimeMapMerge = new HashMap<>();
        if (!TextUtils.isEmpty(opTimeMergeStr)) {
            opTimeMapMerge = gson.fromJson(opTimeMergeStr, opTimeMapMerge.getClass());
        }

        pendingCallbacks = new ConcurrentLinkedQueue<>();
        waitingCallbacks = new ArrayList<>();
    }

    /**
     * The lock is taken only while no instance exists. The second check stops two racing threads
     * from both constructing one.
     */
    public static RecentSyncManager getInstance() {
        if (instance == null) {
            synchronized (RecentSyncManager.class) {
                if (instance == null) {
                    instance = new RecentSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户id
     */
    private String getLoginUserId() {
        // The device-connect id wins when that mode is in use and the auth carries a non-empty id,
        // and it is also stored in userId. Otherwise a non-empty login id replaces userId. An
        // empty login id leaves userId as it was, so after a logout this still returns the last
        // user until clearAll.
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceAuth deviceAuth = DeviceConnectAuthManager.getInstance().getDeviceAuth();
            if (deviceAuth != null) {
                String deviceConnectUserId = deviceAuth.getUserid();
                if (KGLog.isDevelopDebugMode() && KGLog.DEBUG) {
                    KGLog.d(TAG, "getLoginUserId from deviceAuth deviceUserId:" + deviceConnectUserId);
                }
                if (!TextUtils.isEmpty(deviceConnectUserId)) {
                    userId = deviceConnectUserId;
                    return deviceConnectUserId;
                }
            }
        }
        String loginUserId = UserManager.getInstance().getLoginUser() != null ? UserManager.getInstance().getLoginUser().getUserId() : "";
        if (!loginUserId.equals(userId) && !TextUtils.isEmpty(loginUserId)) {
            userId = loginUserId;
        }
        if (KGLog.isDevelopDebugMode() && KGLog.DEBUG) {
            KGLog.d(TAG, "getLoginUserId loginUserId:" + userId);
        }
        return userId;
    }


    /**
     * With no extra arguments, params is an empty array rather than null, so String.format still
     * runs on msg.
     */
    private void log(String msg, Object... params) {
        if (KGLog.isDevelopDebugMode() && KGLog.DEBUG) {
            if (params == null) {
                KGLog.d(TAG, msg);
            } else {
                KGLog.d(TAG, String.format(msg, params));
            }
        }
    }

    /**
     * Requests one page from the current cursor. Disposing the previous subscription keeps only
     * one fetch in flight. The user id is captured at request time as bp, so onFetchResponse can
     * tell whether the account changed before it writes.
     */
    private void fetchCloudRecords() {
        log("begin fetch records from server! bp = [%s]", currentBp);
        RxUtil.dispose(fetchDisposable);
        final String bp = getLoginUserId();
        fetchDisposable = RecentHistoryApi.getRecentSyncData(currentBp)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        r -> onFetchResponse(bp, r),
                        this::onFetchError
                );
    }

    /**
     * Runs on an io thread and first saves the page cursors. It then upserts the page into the
     * cloud and merge tables, where a server opTime equal to or newer than the stored one wins,
     * and tracks records for a limited sync. Finally it posts either the next fetch or the finish
     * message to the handler. A failed response with NO_MORE_RECORDS_CODE also finishes; other
     * failures post MSG_FETCH_ERROR with the code and message. A success with null data posts no
     * message.
     */
    private void onFetchResponse(String bp, Response<RecentSyncDataList> r) throws Exception {
        if (r.isSuccess()) {
            if (r.getData() != null) {
                RecentSyncDataList recentSyncDataList = r.getData();
                log("finish fetch data in bp[%s]; size = %s", currentBp, recentSyncDataList.getList().size());
                // nextBp drives the next page of this sync, while bpFinished is stored per user as
                // the point a later sync resumes from.
                currentBp = r.getData().getNextBp();
                bpMap.remove(getLoginUserId());
                bpMap.put(getLoginUserId(), r.getData().getBpFinished());
                PreferenceStore.getInstance().setRecentSyncBpCacheMap(gson.toJson(bpMap));
                if (recentSyncDataList.getList().size() != 0) {
                    List<RecentSongCloud> cloudInsertList = new LinkedList<>();
                    List<RecentSongCloud> cloudUpdateList = new LinkedList<>();
                    List<RecentSongMerge> mergeInsertList = new LinkedList<>();
                    List<RecentSongMerge> mergeUpdateList = new LinkedList<>();
                    Map<String, RecentSongCloud> cloudTable = new HashMap<>();
                    Map<String, RecentSongLocal> localAnonymousTable = new HashMap<>();
                    Map<String, RecentSongLocal> localUserTable = new HashMap<>();
                    Map<String, RecentSongMerge> mergeTable = new HashMap<>();

                    // Each table is loaded with one query for all of the page's song ids and
                    // indexed by id, so the loop below does no per-record database reads.
                    List<String> songIds = new ArrayList<>();
                    for (RecentSyncDataList.RecentSyncData itemData : recentSyncDataList.getList()) {
                        songIds.add(itemData.getSongId());
                    }

                    // Local rows of both the anonymous owner and the current user are loaded, so
                    // merge rows can combine plays from before and after login.
                    List<RecentSongLocal> localAnonymousList = RecentSyncDatabase.getInstance().recentSongLocalDao()
                            .getByUserIdAndSongIds(ANONYMOUS_USER, songIds);
                    List<RecentSongLocal> localUserList = RecentSyncDatabase.getInstance().recentSongLocalDao()
                            .getByUserIdAndSongIds(getLoginUserId(), songIds);
                    List<RecentSongCloud> cloudList = RecentSyncDatabase.getInstance().recentSongCloudDao()
                            .getByUserIdAndSongIds(getLoginUserId(), songIds);
                    List<RecentSongMerge> mergeList = RecentSyncDatabase.getInstance().recentSongMergeDao()
                            .getBySongIds(songIds);
                    for (RecentSongLocal songAnonymous : localAnonymousList) {
                        localAnonymousTable.put(songAnonymous.getSongId(), songAnonymous);
                    }
                    for (RecentSongLocal songUser : localUserList) {
                        localUserTable.put(songUser.getSongId(), songUser);
                    }
                    for (RecentSongCloud song : cloudList) {
                        cloudTable.put(song.getSongId(), song);
                    }
                    for (RecentSongMerge song : mergeList) {
                        mergeTable.put(song.getSongId(), song);
                    }

                    for (RecentSyncDataList.RecentSyncData itemData : recentSyncDataList.getList()) {
                        log("insert or Update cloud table after fetch data; ");
                        RecentSongCloud song = cloudTable.get(itemData.getSongId());
                        RecentSongCloud songCloud;
                        // A new cloud row is copied entirely from the server record and marked
                        // uploaded, because it already exists on the server.
                        if (song == null) {
                            songCloud = new RecentSongCloud();
                            songCloud.setUpload(true);
                            songCloud.setSongId(itemData.getSongId());
                            songCloud.setIsVipSong(itemData.getIsVipSong());
                            songCloud.setSongName(itemData.getSongName());
                            songCloud.setSingerName(itemData.getSingerName());
                            songCloud.setPlayCount(itemData.getPlayCount());
                            songCloud.setOpTime(itemData.getOpTime());
                            songCloud.setAction(itemData.getActionType());
                            songCloud.setUserId(getLoginUserId());
                            songCloud.setAlbumId(itemData.getAlbumId());
                            songCloud.setAlbumName(itemData.getAlbumName());
                            songCloud.setPlayableCode(itemData.getPlayableCode());
                            songCloud.setDeviceType(itemData.getDeviceType());
                            songCloud.setDevicesInfo(gson.toJson(itemData.getDevicesInfo()));
                            log("insert; %s", songCloud);
                            cloudInsertList.add(songCloud);
                        } else {
                            // For an existing row, only play count, opTime, action and device
                            // fields are overwritten, and only when the server opTime is equal or
                            // newer. Otherwise the row keeps its local values and is not written
                            // back, though its in-memory upload flag is still set.
                            songCloud = song;
                            songCloud.setUpload(true);
                            log("update after compare opTime; %s-%s", itemData.getOpTime(), songCloud.getOpTime());
                            if (itemData.getOpTime() >= songCloud.getOpTime()) {
                                songCloud.setPlayCount(itemData.getPlayCount());
                                songCloud.setOpTime(itemData.getOpTime());
                                songCloud.setAction(itemData.getActionType());
                                songCloud.setDeviceType(itemData.getDeviceType());
                                songCloud.setDevicesInfo(gson.toJson(itemData.getDevicesInfo()));
                                log("update; %s", songCloud);
                                cloudUpdateList.add(songCloud);
                            }
                        }

                        log("insert or Update merge table after fetch data; ");
                        RecentSongMerge songInMerge = mergeTable.get(itemData.getSongId());
                        // A song with no merge row gets one built from whichever of the anonymous
                        // local, user local and cloud rows exist; the missing ones are passed as
                        // null.
                        if (songInMerge == null) {
                            RecentSongMerge songMerge = new RecentSongMerge(localAnonymousTable.get(itemData.getSongId()),
                                    localUserTable.get(itemData.getSongId()),
                                    songCloud);
                            log("insert; %s", songMerge);
                            mergeInsertList.add(songMerge);
                        } else {
                            RecentSongMerge songMerge = songInMerge;
                            log("update after compare opTime; %s-%s", itemData.getOpTime(), songMerge.getOpTime());
                            // The merge row is updated only when the server opTime is equal to or
                            // newer than its own.
                            if (itemData.getOpTime() >= songMerge.getOpTime()) {
                                songMerge.setOpTime(itemData.getOpTime());
                                songMerge.setAction(itemData.getActionType());
                                songMerge.setDeviceType(itemData.getDeviceType());
                                songMerge.setDevicesInfo(gson.toJson(itemData.getDevicesInfo()));
                                int anonCount = localAnonymousTable.containsKey(itemData.getSongId()) ? localAnonymousTable.get(itemData.getSongId()).getPlayCount() : 0;
                                int userCount = localUserTable.containsKey(itemData.getSongId()) ? localUserTable.get(itemData.getSongId()).getPlayCount() : 0;

                                // For action 0, the delete flag that deleteRecord writes, the
                                // count becomes the local plays only, and any local play revives
                                // the row as action 1. Example: anonymous 2 and user 3 give count
                                // 5 with action 1, while 0 and 0 leave action 0. For action 1,
                                // only the anonymous count is added to the server count: 7 + 2
                                // gives 9. Any other action keeps the old count.
                                switch (itemData.getActionType()) {
                                    case 0:
                                        songMerge.setPlayCount(anonCount + userCount);
                                        if (songMerge.getPlayCount() > 0) {
                                            songMerge.setAction(1);
                                        }
                                        break;
                                    case 1:
                                        songMerge.setPlayCount(itemData.getPlayCount() + anonCount);
                                        break;
                                }
                                log("update; %s", songMerge);
                                mergeUpdateList.add(songMerge);
                            }
                        }
                    }

                    // Writes happen only while the account that sent the request is still current,
                    // so a page fetched for one user is not stored after a switch to another.
                    if (bp.equals(getLoginUserId())) {
                        RecentSyncDatabase.getInstance().recentSongCloudDao().insert(cloudInsertList);
                        RecentSyncDatabase.getInstance().recentSongCloudDao().update(cloudUpdateList);
                        log("insert or Update cloud table after fetch data; finish!");

                        RecentSyncDatabase.getInstance().recentSongMergeDao().insert(mergeInsertList);
                        RecentSyncDatabase.getInstance().recentSongMergeDao().update(mergeUpdateList);
                        log("insert or Update merge table after fetch data; finish!");
                    }
                    // Keeps the newest record per song id, with a tie going to the later record,
                    // and counts every record. Both feed shouldStopFetch.
                    if (limitSync) {
                        for (RecentSyncDataList.RecentSyncData originSongInfo : recentSyncDataList.getList()) {
                            if (!syncedRecords.containsKey(originSongInfo.getSongId())) {
                                syncedRecords.put(originSongInfo.getSongId(), originSongInfo);
                            } else {
                                if (syncedRecords.get(originSongInfo.getSongId()) != null
                                        && originSongInfo.getOpTime() >= syncedRecords.get(originSongInfo.getSongId()).getOpTime()) {
                                    syncedRecords.put(originSongInfo.getSongId(), originSongInfo);
                                }
                            }
                        }
                        syncedCount += recentSyncDataList.getList().size();
                    }
                }

                // Only the page's first record is passed to shouldStopFetch for the age check.
                if (r.getData().getHasMore() && !shouldStopFetch(recentSyncDataList.getList().get(0))) {
                    // Clearing queued messages first leaves only one next step pending on the
                    // handler.
                    handler.removeCallbacksAndMessages(null);
                    Message msg = Message.obtain(handler, SyncHandler.MSG_FETCH_RECORDS);
                    msg.sendToTarget();
                } else {
                    handler.removeCallbacksAndMessages(null);
                    Message msg = Message.obtain(handler, SyncHandler.MSG_FETCH_FINISH);
                    msg.sendToTarget();
                }
            } else {
                log("fetchRecentHistory >> getData is null");
            }
        } else {
            log("fetchRecentHistory fail response>>%s %s", r.getCode(), r.toString());
            // The error text carries the server code and message, and the handler forwards it
            // unchanged to every pending callback.
            if (r.getCode() == NO_MORE_RECORDS_CODE) {
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain(handler, SyncHandler.MSG_FETCH_FINISH);
                msg.sendToTarget();
            } else {
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain(handler, SyncHandler.MSG_FETCH_ERROR, String.format("拉取云端记录异常[%s]：[%s]", r.getCode(), r.getMsg()));
                msg.sendToTarget();
            }

        }
    }

    /**
     * Network or parse failures arrive here on an io thread. The message is handed to the handler,
     * so error callbacks run on the sync thread like the other outcomes.
     */
    private void onFetchError(Throwable throwable) throws Exception {
        log("fetchRecentHistory throwable>>%s", throwable.toString());
        Message msg = Message.obtain(handler, SyncHandler.MSG_FETCH_ERROR, String.format("拉取云端记录异常：[%s]", throwable.getMessage()));
        msg.sendToTarget();
    }

    /**
     * Returns the song id repair as an Observable. A repair already in progress yields an empty
     * Observable: the caller's map step never runs, and its callback waits for the running
     * repair's drain. Once the preference says the ids are fixed, it emits true at once. Otherwise
     * the chain collects, rewrites and marks the ids on io threads. Any error is printed and
     * turned into true, so waiting callbacks are still drained.
     */
    private Observable<Boolean> fixSyncCache() {
        if (cacheFixing) {
            return Observable.empty();
        }
        cacheFixing = true;
        if (!PreferenceStore.getInstance().isRecentOpSongIdFixed()) {
            log("fix sync records cache start...");
            return Observable.<Boolean>create(e -> {
                        e.onNext(true);
                        e.onComplete();
                    })
                    .observeOn(KGSchedulers.io())
                    .subscribeOn(KGSchedulers.io())
                    .map(b -> collectEncodedSongIds(b))
                    .map(list -> fixEncodedSongIds(list))
                    .map(b -> onCacheFixFinished(b))
                    .onErrorResumeNext(throwable -> {
                        throwable.printStackTrace();
                        return Observable.just(true);
                    });
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Scans every song id in the local and merge tables and returns a pair: encoded local ids
     * first, then encoded merge ids. The Boolean argument only triggers the step.
     */
    private static Pair collectEncodedSongIds(Boolean throwable) throws Exception {
        List<String> encodedLocal = new ArrayList<>();
        List<String> encodedRemote = new ArrayList<>();
        List<String> localIds = RecentSyncDatabase.getInstance().recentSongLocalDao().getAllSongIds();
        for (String op : localIds) {
            if (CommonUtil.checkSongIdIsEncoded(op)) {
                encodedLocal.add(op);
            }
        }
        List<String> remoteIds = RecentSyncDatabase.getInstance().recentSongMergeDao().getAllSongIds();
        for (String op : remoteIds) {
            if (CommonUtil.checkSongIdIsEncoded(op)) {
                encodedRemote.add(op);
            }
        }
        return new Pair(encodedLocal, encodedRemote);
    }

    /**
     * Each encoded row whose id decodes to a non-empty value is handled in one of two ways. If no
     * row holds the decoded id, the row is renamed; the local check is per owner, the merge check
     * is global. Otherwise the encoded row is deleted and folded into the existing row. Writes go
     * in batches of 500, with deletions before updates.
     */
    private Boolean fixEncodedSongIds(Pair pair) throws Exception {
        List<RecentSongLocal> tbLocal = new ArrayList<>(RecentSyncDatabase.getInstance().recentSongLocalDao().getBySongIds((List<String>) pair.first));
        List<RecentSongMerge> tbMerge = new ArrayList<>(RecentSyncDatabase.getInstance().recentSongMergeDao().getBySongIds((List<String>) pair.second));
        List<String> deleteLocal = new ArrayList<>();
        List<String> deleteMerge = new ArrayList<>();
        List<RecentSongLocal> updateLocal = new ArrayList<>();
        List<RecentSongMerge> updateMerge = new ArrayList<>();

        for (RecentSongLocal recentSongLocal : tbLocal) {
            String n = CommonUtil.decodeSongId(recentSongLocal.getSongId());
            // Ids that decode to empty are left unchanged.
            if (TextUtils.isEmpty(n)) {
                continue;
            }
            RecentSongLocal in = RecentSyncDatabase.getInstance().recentSongLocalDao().getByUserIdAndSongId(recentSongLocal.getUserId(), n);
            if (in == null) {
                recentSongLocal.setSongId(n);
                updateLocal.add(recentSongLocal);
            } else {
                deleteLocal.add(recentSongLocal.getSongId());
                // Folding keeps the later playedTime and opTime and adds the play counts, so 3
                // existing plays plus 2 encoded plays give 5.
                in.setPlayedTime(Math.max(in.getPlayedTime(), recentSongLocal.getPlayedTime()));
                in.setOpTime(Math.max(in.getOpTime(), recentSongLocal.getOpTime()));
                in.setPlayCount(in.getPlayCount() + recentSongLocal.getPlayCount());
                updateLocal.add(in);
            }
        }

        for (RecentSongMerge recentSongMerge : tbMerge) {
            String n = CommonUtil.decodeSongId(recentSongMerge.getSongId());
            if (TextUtils.isEmpty(n)) {
                continue;
            }
            RecentSongMerge in = RecentSyncDatabase.getInstance().recentSongMergeDao().getBySongId(n);
            if (in == null) {
                recentSongMerge.setSongId(n);
                updateMerge.add(recentSongMerge);
            } else {
                deleteMerge.add(recentSongMerge.getSongId());
                // The action is taken from the encoded row only when its opTime is strictly later;
                // counts are still added in every case.
                if (recentSongMerge.getOpTime() > in.getOpTime()) {
                    in.setOpTime(recentSongMerge.getOpTime());
                    in.setAction(recentSongMerge.getAction());
                }
                in.setPlayedTime(Math.max(in.getPlayedTime(), recentSongMerge.getPlayedTime()));
                in.setPlayCount(in.getPlayCount() + recentSongMerge.getPlayCount());
                updateMerge.add(in);
            }
        }
        // Each DAO call gets at most 500 items.
        for (List<String> dl : partition(deleteLocal, 500)) {
            RecentSyncDatabase.getInstance().recentSongLocalDao().deleteBySongIds(dl);
        }
        for (List<RecentSongLocal> dl : partition(updateLocal, 500)) {
            RecentSyncDatabase.getInstance().recentSongLocalDao().update(dl);
        }
        for (List<String> dl : partition(deleteMerge, 500)) {
            RecentSyncDatabase.getInstance().recentSongMergeDao().deleteBySongIds(dl);
        }
        for (List<RecentSongMerge> dl : partition(updateMerge, 500)) {
            RecentSyncDatabase.getInstance().recentSongMergeDao().update(dl);
        }
        return true;
    }

    /**
     * Skips the request when nothing is pending, which also ends the chain of reports started by
     * onReportResponse.
     */
    private void uploadRecordList(List<RecentUploadData> list) throws Exception {
        if (!list.isEmpty()) {
            uploadRecords(list.toArray(new RecentUploadData[0]));
        }
    }

    /**
     * Disposing the previous upload means only the latest report's response is handled.
     */
    private void uploadRecords(RecentUploadData[] datas) {
        log("begin to report; size = %s", datas.length);
        RxUtil.dispose(uploadDisposable);
        uploadDisposable = RecentHistoryApi.uploadRecent(datas)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        this::onReportResponse,
                        this::onUploadError
                );
    }

    /**
     * Upload failures are only logged. The rows keep upload=false and go out with the next report.
     */
    private void onUploadError(Throwable throwable) throws Exception {
        log("reportRecentHistory throwable>>%s", throwable.toString());
    }

    private void onReportError(Throwable throwable) throws Exception {
        log(throwable.getMessage());
    }

    /**
     * Marks the current user's cloud rows as uploaded for each result with code 1. A failed
     * response or a null list is only logged.
     */
    private void onReportResponse(Response<RecentUploadResultList> response) throws Exception {
        if (response.isSuccess()) {
            if (response.getData() != null && response.getData().getList() != null) {
                List<String> songIds = new ArrayList<>();
                for (RecentUploadResultList.RecentUploadResult songInfo : response.getData().getList()) {
                    // Only result code 1 marks a song as uploaded. Other songs keep upload=false
                    // and are sent again by a later report.
                    if (songInfo.getCode() == 1) {
                        // 更新cloud表
                        log("update song[%s] of cloud table after upload success", songInfo.getSongId());
                        songIds.add(songInfo.getSongId());
                    } else {
                        log("this song upload fail; %s", songInfo);
                    }
                }
                // Rows are reloaded by id for the user who is current now, so rows of a user who
                // switched away meanwhile are not touched.
                List<RecentSongCloud> songs = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndSongIds(getLoginUserId(), songIds);
                for (RecentSongCloud songCloud : songs) {
                    songCloud.setUpload(true);
                }
                RecentSyncDatabase.getInstance().recentSongCloudDao().update(songs);
                // After a report that marked rows as uploaded, a new report is started for rows
                // still not uploaded. uploadRecordList makes no request for an empty list.
                if (!songs.isEmpty()) {
                    reportUnuploaded();
                }
            }
        } else {
            log("reportRecentHistory fail response>>%s %s", response.getCode(), response.toString());
        }
    }

    /**
     * 上报未上报成功的记录
     */
    private void reportUnuploaded() {
        // Reads every cloud row of the current user with upload=false, converts them to upload
        // data and sends them in one request. Each new call disposes the previous read. Plays,
        // deletes and successful reports all trigger it.
        if (!userAllowUpload) {
            log("user refuse to upload");
            return;
        }
        log("begin to report; sync data which is not upload");
        RxUtil.dispose(reportDisposable);
        reportDisposable = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndUpload(getLoginUserId(), false).toObservable()
                .map(RecentSyncManager.this::convertCloudToUpload)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        this::uploadRecordList,
                        this::onReportError
                );
    }

    /**
     * Builds the merge step in order: anonymous local rows, then the user's local rows, then the
     * user's pending cloud rows unless local-only mode is on, each taken from what the DAO returns
     * for lstTime. Each step fills a map keyed by song id, and mergeAllRecords combines the maps.
     * lstTime is -1 on the first merge and otherwise the newest merge opTime.
     */
    private Observable<Integer> buildMergeObservable() {
        // Emits 1 so the chain still completes; queryRecentRecords only reaches this method for a
        // logged-in user.
        if (!UserManager.getInstance().isLogin()) {
            log("no user is login; no need to merge; ");
            return Observable.just(1);
        }
        // The user id is captured once, so mergeAllRecords can detect an account switch during the
        // merge.
        final String currentUserId = getLoginUserId();
        final Map<String, RecentSongCloud> cloudTable = new HashMap<>();
        final Map<String, RecentSongLocal> localAnonymousTable = new HashMap<>();
        final Map<String, RecentSongLocal> localUserTable = new HashMap<>();
        final long lstTime = isFirstMerge ? -1 : RecentSyncDatabase.getInstance().recentSongMergeDao().getLatestOpTime();
        log("merge table; begin; some info: isFirstMerge= [%s] and lstTime = [%s]", isFirstMerge, lstTime);
        return RecentSyncDatabase.getInstance().recentSongLocalDao()
                .getSinceOpTime(ANONYMOUS_USER, lstTime).toObservable()
                .subscribeOn(KGSchedulers.io())
                .map(list -> putLocalIntoMap(localAnonymousTable, list))
                .flatMap(r -> queryLocalAfter(currentUserId, lstTime, r))
                .map(list -> putMergeIntoMap(localUserTable, list))
                .flatMap(r -> queryCloudAfter(currentUserId, lstTime, r))
                .map(list -> putCloudIntoMap(cloudTable, list))
                .map(r -> mergeAllRecords(localAnonymousTable, localUserTable, cloudTable, currentUserId, r));
    }

    /**
     * Indexes rows by song id, a later row with the same id replacing an earlier one. It returns 1
     * only to feed the next step.
     */
    private static Integer putLocalIntoMap(Map<String, RecentSongLocal> map, List<RecentSongLocal> local) throws Exception {
        for (RecentSongLocal song : local) {
            map.put(song.getSongId(), song);
        }
        return 1;
    }

    private static Integer putMergeIntoMap(Map<String, RecentSongLocal> map, List<RecentSongLocal> merge) throws Exception {
        for (RecentSongLocal song : merge) {
            map.put(song.getSongId(), song);
        }
        return 1;
    }

    private static Integer putCloudIntoMap(Map<String, RecentSongCloud> map, List<RecentSongCloud> cloud) throws Exception {
        for (RecentSongCloud song : cloud) {
            map.put(song.getSongId(), song);
        }
        return 1;
    }

    /**
     * 判断是否应该中断拉取
     *
     * @param records 本页拉取的第一条记录
     * @return 是否应该中断拉取
     */
    private boolean shouldStopFetch(RecentSyncDataList.RecentSyncData records) {
        // An interrupt always stops paging. Without limitSync nothing else does. In a limited
        // sync, paging stops on too many distinct played songs, too many raw records, or a first
        // record older than the window.
        if (syncInterrupted.get()) {
            log("syncInterrupted is true.");
            return true;
        }

        if (!limitSync) {
            log("limit for sync interrupt is set to not do.");
            return false;
        }

        long playCounts = 0;
        for (RecentSyncDataList.RecentSyncData recentSyncData : syncedRecords.values()) {
            if (recentSyncData.getActionType() == 1) {
                playCounts++;
            }
        }
        log("records has synced is [%d], total counts is [%s]", playCounts, syncedCount);
        // Example with resultLimit 500: 501 distinct songs with action 1 stop paging, while 500 do
        // not. A resultLimit of 0 or less skips this check.
        if (resultLimit > 0 && playCounts > resultLimit) {
            log("record is [%d], more than %d", playCounts, resultLimit);
            return true;
        }

        boolean countMoreThanLimit = syncedCount > SIZE_LIMIT;
        // opTime is in seconds, so × 1000 gives ms. If now minus that exceeds 5,184,000,000 ms,
        // the record is older than the window and paging stops.
        boolean opTimeProblem = (System.currentTimeMillis() - records.getOpTime() * 1000L) > EXPIRE_MS;
        if (countMoreThanLimit || opTimeProblem) {
            log("count is [%s] more than %s, or opTime of record is [%s] in recent 60 days", syncedCount, SIZE_LIMIT, DateUtil.getDateString(records.getOpTime() * 1000L));
            return true;
        }
        return false;
    }

    /**
     * Cloud rows are merged only when local-only mode is off; otherwise an empty list keeps the
     * chain going.
     */
    private ObservableSource<List<RecentSongCloud>> queryCloudAfter(String currentUserId, long lstTime, Integer aInteger) throws Exception {
        if (!isShowLocalOnly) {
            return RecentSyncDatabase.getInstance().recentSongCloudDao().getPendingSince(currentUserId, lstTime).toObservable();
        } else {
            log("isShowLocalOnly is true; so no need to merge cloud data");
            return Observable.just(new ArrayList<RecentSongCloud>());
        }
    }

    private static ObservableSource<List<RecentSongLocal>> queryLocalAfter(String currentUserId, long lstTime, Integer aInteger) throws Exception {
        return RecentSyncDatabase.getInstance().recentSongLocalDao().getSinceOpTime(currentUserId, lstTime).toObservable();
    }

    /**
     * Marks the repair done in preferences so later calls skip it. This step is not reached when
     * the repair chain errors, so a failed repair runs again on the next call.
     */
    private Boolean onCacheFixFinished(Boolean throwable) throws Exception {
        log("fix sync records cache finished.");
        PreferenceStore.getInstance().setRecentOpSongIdFixed(true);
        return true;
    }

    /**
     * Ends the repair phase under the manager's lock. It clears cacheFixing, then copies and
     * empties waitingCallbacks before passing each callback to queryRecentRecords.
     */
    private synchronized Boolean onCacheFixedDrain(Boolean throwable) throws Exception {
        cacheFixing = false;
        List<SyncRecentRecordCallback> temp = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (SyncRecentRecordCallback waitingCallback : temp) {
            queryRecentRecords(waitingCallback);
        }
        return true;
    }

    /**
     * Same steps as onCacheFixedDrain; getRecentRecords uses this one.
     */
    private synchronized Boolean onFixCacheDoneAndQuery(Boolean throwable) throws Exception {
        cacheFixing = false;
        List<SyncRecentRecordCallback> temp = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (SyncRecentRecordCallback waitingCallback : temp) {
            queryRecentRecords(waitingCallback);
        }
        return true;
    }

    /**
     * Resumes paging from the cursor stored for the current user, or from the empty cursor when
     * none is stored.
     */
    private void refreshCurrentBp() {
        String user = getLoginUserId();
        if (bpMap.containsKey(user)) {
            currentBp = bpMap.get(user);
        } else {
            currentBp = "";
        }
        log("refreshCurrentBp currentBp = [%s]", currentBp);
    }

    /**
     * Stores newTime under the current user and also under the KGUser key, then persists the whole
     * map.
     */
    private void refreshLocalOpTime(long newTime) {
        String user = getLoginUserId();
        if (user == null) {
            user = "KGUser";
        }
        opTimeMapLocal.remove(user);
        opTimeMapLocal.put(user, String.valueOf(newTime));

        opTimeMapLocal.remove("KGUser");
        opTimeMapLocal.put("KGUser", String.valueOf(newTime));
        PreferenceStore.getInstance().setRecentOpTimeCacheOfLocalMap(gson.toJson(opTimeMapLocal));
        log("refreshOpTimeOfUsersLocal opTime = [%s]", newTime);
    }

    /**
     * Persists the merge query time for the current user; clearAll passes -1 here.
     */
    private void refreshMergeOpTime(long newTime) {
        String user = getLoginUserId();
        if (user == null) {
            return;
        }
        opTimeMapMerge.remove(user);
        opTimeMapMerge.put(user, String.valueOf(newTime));
        PreferenceStore.getInstance().setRecentOpTimeCacheOfMergeMap(gson.toJson(opTimeMapMerge));
        log("refreshOpTimeOfUsersMerge opTime = [%s]", newTime);
    }

    /**
     * Returns the stored seconds for the current user, parsed with Long.parseLong, or -1 when none
     * is stored.
     */
    private long getLocalOpTime() {
        String user = getLoginUserId();
        if (user == null) {
            user = "KGUser";
        }
        long tmpOpTime = -1;
        if (opTimeMapLocal.containsKey(user)) {
            tmpOpTime = Long.parseLong(opTimeMapLocal.get(user));
        }
        log("getCurrentOpTimeOfUserInLocal tmpOpTime = [%s]", tmpOpTime);
        return tmpOpTime;
    }

    private long getMergeOpTime() {
        String user = getLoginUserId();
        long tmpOpTime = -1;
        if (opTimeMapMerge.containsKey(user)) {
            tmpOpTime = Long.parseLong(opTimeMapMerge.get(user));
        }
        log("getCurrentOpTimeOfUserInMerge tmpOpTime = [%s]", tmpOpTime);
        return tmpOpTime;
    }

    /**
     * Errors reading local rows reach the callback as a formatted message; a null callback is
     * skipped.
     */
    private void onLocalReadError(SyncRecentRecordCallback callback, Throwable e) throws Exception {
        String throwable = e.getMessage();
        log("read local dao crash: [%s]", throwable);
        if (callback != null) {
            callback.onError(String.format("读取本地数据库时异常：[%s]", throwable));
        }
    }

    private void onMergeReadError(SyncRecentRecordCallback callback, Throwable e) throws Exception {
        String throwable = e.getMessage();
        log("get merge dao crash: [%s]", throwable);
        callback.onError(String.format("读取聚合数据库时异常：[%s]", throwable));
    }

    /**
     * A loaded list moves the local query time to now in seconds, so a later hasLocalOpTime query
     * reads only newer rows.
     */
    private void onLocalDataLoaded(SyncRecentRecordCallback callback, List<RecentSongLocal> local) throws Exception {
        if (local != null) {
            refreshLocalOpTime(System.currentTimeMillis() / 1000);
            if (callback != null) {
                callback.notify(local);
            }
        }
    }

    /**
     * Reports the merge failure to every pending callback and ends the sync, so the next query can
     * start a fresh one.
     */
    private void onMergeError(Throwable throwable) throws Exception {
        String ex = throwable.getMessage();
        log("merge local and cloud dao crash: [%s]", ex);
        for (SyncRecentRecordCallback pendingCallback : pendingCallbacks) {
            if (pendingCallback != null) {
                pendingCallback.onError(String.format("聚合数据库时异常：[%s]", ex));
            }
        }
        isSyncing.set(false);
        pendingCallbacks.clear();
    }

    /**
     * Collects the union of song ids, anonymous first, then user, then cloud. Example: anonymous
     * {a, b}, user {b} and cloud {c} give a, b, c, with b built from both local rows. One merge
     * row is built per id from up to three rows, missing ones null. Only those ids are replaced in
     * the merge table, so ids unchanged since the last merge keep their rows. isFirstMerge is
     * cleared even when the write is skipped.
     */
    private Integer mergeAllRecords(Map<String, RecentSongLocal> localTable1, Map<String, RecentSongLocal> localTable2, Map<String, RecentSongCloud> cloudTable, String currentUserId, Integer result) throws Exception {
        List<String> songIdList;
        List<RecentSongMerge> resultList = new LinkedList<>();
        songIdList = new ArrayList<>();
        for (String songId : localTable1.keySet()) {
            if (!songIdList.contains(songId)) {
                songIdList.add(songId);
            }
        }
        for (String songId : localTable2.keySet()) {
            if (!songIdList.contains(songId)) {
                songIdList.add(songId);
            }
        }
        for (String songId : cloudTable.keySet()) {
            if (!songIdList.contains(songId)) {
                songIdList.add(songId);
            }
        }
        for (String songId : songIdList) {
            RecentSongMerge song = new RecentSongMerge(localTable1.get(songId),
                    localTable2.get(songId),
                    cloudTable.get(songId));
            resultList.add(song);
        }

        // merge数据库表格将全部被替换成新的合并数据
        // 如果正在merge时候，切换了账号就没必要替换了
        if (currentUserId.equals(getLoginUserId())) {
            // Old rows for these ids are deleted in batches of 500 before the new rows are
            // inserted.
            for (List<String> dl : partition(songIdList, 500)) {
                RecentSyncDatabase.getInstance().recentSongMergeDao().deleteBySongIds(dl);
            }
            log("merge table delete old data; finish ");

            for (List<RecentSongMerge> dl : partition(resultList, 500)) {
                RecentSyncDatabase.getInstance().recentSongMergeDao().insert(dl);
            }
            log("merge table insert new data; finish ");
        }
        isFirstMerge = false;
        return 1;
    }

    /**
     * Answers every pending callback from the merge table without removing it. With cloud data
     * shown, it posts message 1, which is MSG_FETCH_RECORDS, to start paging, and the same
     * callbacks are answered again on fetch finish. In local-only mode the sync ends here.
     */
    private void onMergeComplete(Integer aInteger) throws Exception {
        for (SyncRecentRecordCallback pendingCallback : pendingCallbacks) {
            if (pendingCallback != null) {
                notifyMergeRecords(pendingCallback);
            }
        }
        if (!isShowLocalOnly) {
            log("get recent record; show local and remote data");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1);
            }
        } else {
            isSyncing.set(false);
            pendingCallbacks.clear();
        }
    }

    /**
     * Runs under the manager's lock. Without login, it reads anonymous local rows and answers only
     * this callback; with hasLocalOpTime it reads only rows newer than the stored local time. With
     * login, the callback joins pendingCallbacks. If a sync is running, the callback gets that
     * sync's results. Otherwise a new sync resets the limited-sync counters and the interrupt
     * flag, loads the cursor and starts the merge.
     */
    private synchronized void queryRecentRecords(final SyncRecentRecordCallback callback) {
        resultLimit = PreferenceStore.getInstance().getSongRecentSyncMax();
        log("get recent record interval. limit is [%d]", resultLimit);

        //如果用户没有登录 则只显示本地数据
        if (!UserManager.getInstance().isLogin()) {
            log("get recent record; show local data");
            RxUtil.dispose(queryDisposable);
            Single<List<RecentSongLocal>> single;
            if (hasLocalOpTime) {
                single = RecentSyncDatabase.getInstance().recentSongLocalDao().getSinceOpTime(ANONYMOUS_USER, getLocalOpTime());
            } else {
                single = RecentSyncDatabase.getInstance().recentSongLocalDao().getByUserId(ANONYMOUS_USER);
            }
            queryDisposable = single.toObservable()
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .subscribe(
                            list -> onLocalDataLoaded(callback, list),
                            throwable -> onLocalReadError(callback, throwable)
                    );
        } else {
            pendingCallbacks.offer(callback);
            // 当第一次查询触发事件未回调前，此处为了性能优化不会执行第二次网络合并查询
            // 直接回调给第一次查询的监听者，保持查询请求一致性
            if (isSyncing.get()) {
                log("no need to repeat to do more.");
                return;
            }

            // Set before the merge starts, so callers arriving after this point wait for its
            // results instead of merging again.
            isSyncing.set(true);

            refreshCurrentBp();

            syncedCount = 0;
            syncedRecords.clear();
            syncInterrupted.set(false);
            // Disposing the previous query drops any local read or merge still running.
            RxUtil.dispose(queryDisposable);
            queryDisposable = buildMergeObservable()
                    .observeOn(KGSchedulers.io())
                    .subscribe(
                            this::onMergeComplete,
                            this::onMergeError
                    );
        }
    }

    /**
     * Only id, action, play count and opTime are sent; name and album fields are not included.
     */
    private List<RecentUploadData> convertCloudToUpload(List<RecentSongCloud> source) throws Exception {
        List<RecentUploadData> target = new LinkedList<>();
        for (RecentSongCloud recentSongCloud : source) {
            RecentUploadData recentUploadData = new RecentUploadData();
            recentUploadData.setSongId(recentSongCloud.getSongId());
            recentUploadData.setActionType(recentSongCloud.getAction());
            recentUploadData.setPlayCount(recentSongCloud.getPlayCount());
            recentUploadData.setOpTime(recentSongCloud.getOpTime());
            target.add(recentUploadData);
        }
        log("data which is not upload; size = [%s]", target.size());
        return target;
    }

    /**
     * Each merge row becomes a RecentSongLocal, so callbacks receive one type whatever the rows'
     * source.
     */
    private List<RecentSongLocal> convertMergeToLocal(List<RecentSongMerge> source) throws Exception {
        List<RecentSongLocal> target = new LinkedList<>();
        for (RecentSongMerge recentSongMerge : source) {
            RecentSongLocal recentSongLocal = RecentSongLocal.fromRecentSongMerge(recentSongMerge);
            target.add(recentSongLocal);
        }
        log("target size is " + target.size());
        return target;
    }

    /**
     * 通知聚合表的最新数据
     */
    private void notifyMergeRecords(SyncRecentRecordCallback callback) {
        // Queries merge rows with action 1 above a lower time bound, capped by a positive
        // resultLimit, and passes them converted to callback.notify. The bound is -1 by default,
        // or the stored merge time with hasLocalOpTime. For a limited sync it is instead now minus
        // 5,184,000,000 ms, divided by 1000, which is 5,184,000 seconds earlier.
        log("get merge table and notify; ");
        long tmpOpTime = -1;
        if (hasLocalOpTime) {
            tmpOpTime = getMergeOpTime();
        }
        if (limitSync) {
            tmpOpTime = (System.currentTimeMillis() - EXPIRE_MS) / 1000;
        }

        Single<List<RecentSongMerge>> single;
        if (resultLimit > 0) {
            single = RecentSyncDatabase.getInstance().recentSongMergeDao().observeRecentByTypeLimit(1, tmpOpTime, resultLimit);
        } else {
            single = RecentSyncDatabase.getInstance().recentSongMergeDao().observeByTypeAfter(1, tmpOpTime);
        }
        single.toObservable()
                .map(RecentSyncManager.this::convertMergeToLocal)
                .observeOn(KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .subscribe(callback::notify,
                        throwable -> onMergeReadError(callback, throwable));
    }

    /**
     * Empties the merge table and resets the sync state. The merge time goes to -1, the owner id
     * to anonymous and the next merge becomes a full one. The cursor is cleared, queued handler
     * messages are dropped, and pending callbacks are discarded without an answer. Local and cloud
     * tables, bpMap and the local op times are untouched.
     */
    public void clearAll() {
        log("clear merge table; ");
        RxUtil.dispose(queryDisposable);
        RxUtil.dispose(fetchDisposable);
        RecentSyncDatabase.getInstance().recentSongMergeDao().deleteAll();
        refreshMergeOpTime(-1);
        userId = ANONYMOUS_USER;
        isFirstMerge = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        currentBp = "";
        pendingCallbacks.clear();
        isSyncing.set(false);
        syncedRecords.clear();
    }

    /**
     * The value lasts only until the next queryRecentRecords call, which reloads it from
     * PreferenceStore.
     */
    public void setResultLimit(int limit) {
        log("setResultLimit limit is [%d]", limit);
        this.resultLimit = limit;
    }

    /**
     * Turns on limitSync for the whole manager, queues the callback and runs the repair, whose
     * drain performs the query. limitSync is one shared flag, so a later getRecentRecords call
     * turns it off for a sync that is still running.
     */
    public synchronized void getRecentRecordsLimited(final SyncRecentRecordCallback callback) {
        log("get recent record; just return 500 records or records in recent 60 days");
        limitSync = true;
        waitingCallbacks.add(callback);
        fixSyncCache()
                .map(this::onCacheFixedDrain)
                .subscribe(RecentSyncManager::ignoreResult, Throwable::printStackTrace);
    }

    /**
     * The repair chain's result is not needed, because the drain step already ran the queries.
     */
    private static void ignoreResult(Boolean b) throws Exception {
    }

    /**
     * Clears limitSync and records whether queries read only rows newer than the stored op times.
     * It then queues the callback and runs the repair, whose drain performs the query.
     */
    public synchronized void getRecentRecords(final SyncRecentRecordCallback callback, final boolean isWithLocalOpTime) {
        log("get recent record; ");
        limitSync = false;
        hasLocalOpTime = isWithLocalOpTime;
        waitingCallbacks.add(callback);
        fixSyncCache()
                .map(this::onFixCacheDoneAndQuery)
                .subscribe(RecentSyncManager::ignoreFixResult, Throwable::printStackTrace);
    }

    private static void ignoreFixResult(Boolean b) throws Exception {
    }

    /**
     * 记录一次播放记录
     *
     * @param songLocal local表记录数据
     */
    public void recordPlay(RecentSongLocal songLocal) {
        RecentSongCloud songCloud = null;
        if (CommonUtil.checkSongIdIsEncoded(songLocal.getSongId())) {
            String n = CommonUtil.decodeSongId(songLocal.getSongId());
            if (!TextUtils.isEmpty(n)) {
                songLocal.setSongId(n);
            }
        }
        log("insert or Update local table; ");
        songLocal.setUserId(getLoginUserId());
        RecentSongLocal songInTable = RecentSyncDatabase.getInstance().recentSongLocalDao().getByUserIdAndSongId(songLocal.getUserId(), songLocal.getSongId());
        // A new local row is inserted as given, play count included. An existing row gets +1, the
        // new playedTime, and opTime set to now in seconds.
        if (songInTable == null) {
            log("insert; %s", songLocal);
            RecentSyncDatabase.getInstance().recentSongLocalDao().insert(songLocal);
        } else {
            songInTable.setPlayCount(songInTable.getPlayCount() + 1);
            songInTable.setPlayedTime(songLocal.getPlayedTime());
            songInTable.setOpTime(System.currentTimeMillis() / 1000);
            songInTable.setHasAccompany(songLocal.getHasAccompany());
            log("update; %s", songInTable);
            RecentSyncDatabase.getInstance().recentSongLocalDao().updateOne(songInTable);
        }

        log("insert or Update cloud table; ");
        // Cloud rows are kept for a logged-in user or in device-connect mode. Otherwise songCloud
        // stays null and the merge row is built without it.
        if (UserManager.getInstance().isLogin() || UltimateDeviceConnectManager.getInstance().isUsing()) {
            songCloud = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndSongId(this.getLoginUserId(), songLocal.getSongId());
            if (songCloud == null) {
                songCloud = new RecentSongCloud();
                songCloud.setAction(1);
                songCloud.setOpTime(System.currentTimeMillis() / 1000);
                songCloud.setSongId(songLocal.getSongId());
                songCloud.setPlayCount(1);
                songCloud.setUserId(getLoginUserId());
                songCloud.setSongName(songLocal.getSongName());
                songCloud.setSingerName(songLocal.getSingerName());
                songCloud.setIsVipSong(songLocal.getIsVipSong());
                songCloud.setPlayableCode(songLocal.getPlayableCode());

                songCloud.setAlbumId(songLocal.getAlbumId());
                songCloud.setAlbumName(songLocal.getAlbumName());
                songCloud.setUpload(false);
                log("insert; %s", songCloud);
                RecentSyncDatabase.getInstance().recentSongCloudDao().insertOne(songCloud);
            } else {
                // Replaying a song whose row carries the delete flag restores action 1 with count
                // 0 + 1 = 1. upload=false queues the row for the report below.
                songCloud.setAction(1);
                songCloud.setUpload(false);
                songCloud.setPlayCount(songCloud.getPlayCount() + 1);
                songCloud.setOpTime(System.currentTimeMillis() / 1000);
                log("update; %s", songCloud);
                RecentSyncDatabase.getInstance().recentSongCloudDao().updateOne(songCloud);
            }
            log("report cloud table; ");
            reportUnuploaded();
        }

        log("insert or Update merge table; ");
        RecentSongMerge songMerge = RecentSyncDatabase.getInstance().recentSongMergeDao().getBySongId(songLocal.getSongId());
        // The play fills the anonymous or the user slot of a new merge row, depending on the owner
        // id set above.
        if (songMerge == null) {
            if (songLocal.getUserId().equals(ANONYMOUS_USER)) {
                songMerge = new RecentSongMerge(songLocal, null, songCloud);
            } else {
                songMerge = new RecentSongMerge(null, songLocal, songCloud);
            }
            log("insert; %s", songMerge);
            RecentSyncDatabase.getInstance().recentSongMergeDao().insertSong(songMerge);
        } else {
            // An existing merge row gets +1 and action 1 whatever its previous action, so a
            // flagged row comes back.
            songMerge.setAction(1);
            songMerge.setPlayCount(songMerge.getPlayCount() + 1);
            songMerge.setOpTime(System.currentTimeMillis() / 1000);
            songMerge.setHasAccompany(songLocal.getHasAccompany());

            log("update; %s", songMerge);
            RecentSyncDatabase.getInstance().recentSongMergeDao().updateSong(songMerge);
        }
    }

    /**
     * 删除一条数据
     */
    public void deleteRecord(String songId) {
        // Removes the song's local rows (anonymous, plus the user's when logged in) and its merge
        // row. For a logged-in user, the cloud row becomes a delete flag: action 0, count 0,
        // opTime now, upload=false, and it is reported. A missing cloud row or one already at
        // action 0 is left alone and nothing is reported.
        log("delete from local table; ");
        log("delete; %s", songId);
        if (!UserManager.getInstance().isLogin()) {
            RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongId(ANONYMOUS_USER, songId);
        } else {
            RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongId(ANONYMOUS_USER, songId);
            RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongId(getLoginUserId(), songId);
        }
        log("delete from merge table; %s", songId);
        RecentSyncDatabase.getInstance().recentSongMergeDao().deleteById(songId);
        if (!UserManager.getInstance().isLogin()) {
            log("not login so not need to update cloud table; ");
            return;
        }
        RecentSongCloud songCloud = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndSongId(getLoginUserId(), songId);
        if (songCloud == null || songCloud.getAction() == 0) {
            return;
        }
        songCloud.setOpTime(System.currentTimeMillis() / 1000);
        songCloud.setAction(0);
        songCloud.setPlayCount(0);
        songCloud.setUpload(false);
        log("update delete flag in cloud table; %s", songCloud);
        RecentSyncDatabase.getInstance().recentSongCloudDao().updateOne(songCloud);
        log("sync delete flag in server; ");
        reportUnuploaded();
    }

    /**
     * Stops only further paging: shouldStopFetch sees the flag before the next page is requested.
     * A page already requested is still processed, and the sync then finishes.
     */
    public void interruptSync() {
        syncInterrupted.set(true);
    }

    /**
     * Stops paging and cancels the fetch and query subscriptions, then deletes in batches of 500
     * ids using the same per-row rules as deleteRecord. Each batch starts its own report. Returns
     * false on the first failing batch; batches before it stay deleted.
     */
    public boolean deleteRecords(List<String> songIds) {
        interruptSync();
        RxUtil.dispose(fetchDisposable);
        RxUtil.dispose(queryDisposable);
        log("delete from local table; ");
        log("delete songIds; count is %d", songIds.size());
        for (List<String> dl : partition(songIds, 500)) {
            try {
                if (!UserManager.getInstance().isLogin()) {
                    RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongIds(ANONYMOUS_USER, dl);
                } else {
                    RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongIds(ANONYMOUS_USER, dl);
                    RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserIdAndSongIds(getLoginUserId(), dl);
                }
                log("delete songIds from merge table; count is %s", dl.size());
                RecentSyncDatabase.getInstance().recentSongMergeDao().deleteBySongIds(dl);
                if (!UserManager.getInstance().isLogin()) {
                    continue;
                }
                List<RecentSongCloud> songCloudList = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndSongIds(getLoginUserId(), dl);
                if (songCloudList == null || songCloudList.size() <= 0) {
                    continue;
                }
                // Rows already flagged are skipped here but still written back with the batch.
                for (RecentSongCloud songCloud : songCloudList) {
                    if (songCloud.getAction() == 0) {
                        continue;
                    }
                    songCloud.setOpTime(System.currentTimeMillis() / 1000);
                    songCloud.setAction(0);
                    songCloud.setPlayCount(0);
                    songCloud.setUpload(false);
                }
                RecentSyncDatabase.getInstance().recentSongCloudDao().update(songCloudList);
                log("sync delete flag in server; ");
                reportUnuploaded();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 播放过程中更新Media播放信息
     */
    public void updateMediaInfo(RecentSongLocal songLocal) {
        // Copies media fields from a playing song onto the user's cloud row and then onto its
        // merge row: mv id as a string, plus the album images. The accompany flag goes to the
        // merge row only. Nothing happens without login or without a cloud row, and a missing
        // merge row stops after the cloud write. The upload flag is untouched, so no report
        // follows.
        log("Update cloud table; ");
        if (!UserManager.getInstance().isLogin()) {
            log("can not update when user log out");
            return;
        }
        RecentSongCloud songCloud = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserIdAndSongId(getLoginUserId(), songLocal.getSongId());
        if (songCloud == null) {
            log("can not find target");
            return;
        }
        songCloud.setMvId("" + songLocal.getMvId());
        songCloud.setAlbumImgMedium(songLocal.getAlbumImgMedium());
        songCloud.setAlbumImg(songLocal.getAlbumImg());

        RecentSyncDatabase.getInstance().recentSongCloudDao().updateOne(songCloud);
        RecentSongMerge songMerge = RecentSyncDatabase.getInstance().recentSongMergeDao().getBySongId(songLocal.getSongId());
        if (songMerge == null) {
            log("can not find merge target");
            return;
        }
        songMerge.setMvId("" + songLocal.getMvId());
        songMerge.setAlbumImgMedium(songLocal.getAlbumImgMedium());
        songMerge.setAlbumImg(songLocal.getAlbumImg());
        songMerge.setHasAccompany(songLocal.getHasAccompany());
        RecentSyncDatabase.getInstance().recentSongMergeDao().updateSong(songMerge);
    }

    /**
     * Switching to local-only wipes the merge table through clearAll, and switching back forces
     * the next merge to read all rows. The flag is persisted even when unchanged.
     */
    public void setShowLocalOnly(boolean showLocalOnly) {
        if (this.isShowLocalOnly != showLocalOnly) {
            if (showLocalOnly) {
                clearAll();
            } else {
                isFirstMerge = true;
            }
        }
        this.isShowLocalOnly = showLocalOnly;
        PreferenceStore.getInstance().setRecentSyncShowLocalOnly(this.isShowLocalOnly);
    }

    public boolean isShowLocalOnly() {
        return this.isShowLocalOnly;
    }

    /**
     * Checked only when a report starts; rows keep upload=false while this is off.
     */
    public void setUserAllowUpload(boolean userAllowUpload) {
        this.userAllowUpload = userAllowUpload;
    }

    /**
     * Stops paging and cancels the fetch and query subscriptions. It then deletes the anonymous
     * and user local rows and the whole merge table, and flags all of the user's cloud rows as
     * deleted. Those rows are written in batches of 500 and reported once. Returns false if any
     * step throws.
     */
    public boolean clearAllRecords() {
        interruptSync();
        RxUtil.dispose(fetchDisposable);
        RxUtil.dispose(queryDisposable);
        try {
            log("delete all records from local table; ");
            if (!UserManager.getInstance().isLogin()) {
                RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserId(ANONYMOUS_USER);
            } else {
                RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserId(ANONYMOUS_USER);
                RecentSyncDatabase.getInstance().recentSongLocalDao().deleteByUserId(getLoginUserId());
            }
            log("delete all songIds from merge table");
            RecentSyncDatabase.getInstance().recentSongMergeDao().deleteAll();
            if (!UserManager.getInstance().isLogin()) {
                return true;
            }
            List<RecentSongCloud> songCloudList = RecentSyncDatabase.getInstance().recentSongCloudDao().getByUserId(getLoginUserId());
            if (songCloudList == null || songCloudList.size() <= 0) {
                return true;
            }
            for (RecentSongCloud songCloud : songCloudList) {
                if (songCloud.getAction() == 0) {
                    continue;
                }
                songCloud.setOpTime(System.currentTimeMillis() / 1000);
                songCloud.setAction(0);
                songCloud.setPlayCount(0);
                songCloud.setUpload(false);
            }
            for (List<RecentSongCloud> dl : partition(songCloudList, 500)) {
                RecentSyncDatabase.getInstance().recentSongCloudDao().update(dl);
            }
            log("sync delete flag in server; ");
            reportUnuploaded();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Splits the list into consecutive subList views of at most n items. Example: 1201 items with
     * n = 500 gives (1201 + 499) / 500 = 3 lists of 500, 500 and 201 items. An empty list gives
     * none. The views are backed by the list, so the list must not change structurally while they
     * are in use.
     */
    private <T> List<List<T>> partition(List<T> list, int n) {
        int length = list.size();
        int subListCount = (length + n - 1) / n;
        List<List<T>> result = new ArrayList<>(subListCount);
        for (int i = 0; i < subListCount; i++) {
            int start = i * n;
            int end = Math.min((i + 1) * n, length);
            List<T> subList = list.subList(start, end);
            result.add(subList);
        }
        return result;
    }

    /**
     * Inner, non-static class, so handleMessage can call the manager's methods directly. It runs
     * on handlerThread's looper.
     */
    @SuppressLint("HandlerLeak")
    private class SyncHandler extends Handler {
        /**
         * Message codes. onMergeComplete's sendEmptyMessage(1) is MSG_FETCH_RECORDS.
         */
        public static final int MSG_FETCH_RECORDS = 0x01;
        public static final int MSG_FETCH_FINISH = 0x02;
        public static final int MSG_FETCH_ERROR = 0x03;

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FETCH_RECORDS:
                    // Each fetch step sends one request, and its response posts the next message.
                    fetchCloudRecords();
                    break;
                case MSG_FETCH_FINISH:
                    log("fetch records from server finish! now notify ui! ");
                    SyncRecentRecordCallback callback;
                    // poll empties the queue while each callback is answered from the merge table,
                    // so a callback queued before the loop ends is answered too.
                    do {
                        callback = pendingCallbacks.poll();
                        if (callback != null) {
                            notifyMergeRecords(callback);
                        }
                    } while (callback != null);
                    // Both query times move to now in seconds, so later hasLocalOpTime queries
                    // read only newer rows.
                    refreshLocalOpTime(System.currentTimeMillis() / 1000);
                    refreshMergeOpTime(System.currentTimeMillis() / 1000);
                    // isSyncing is cleared after the callbacks are handled, so the next query can
                    // start a new sync.
                    isSyncing.set(false);
                    syncedRecords.clear();
                    log("MSG_SYNC_FINISH ! notify finish");
                    break;
                case MSG_FETCH_ERROR:
                    // obj is the formatted message set by onFetchResponse or onFetchError.
                    String info = msg.obj.toString();
                    log("fetch records from server error! now notify ui");
                    SyncRecentRecordCallback errorCallback;
                    do {
                        errorCallback = pendingCallbacks.poll();
                        if (errorCallback != null) {
                            errorCallback.onError(info);
                        }
                    } while (errorCallback != null);
                    isSyncing.set(false);
                    syncedRecords.clear();
                    log("MSG_SYNC_ERROR ! notify error");
                    break;
            }
        }
    }
}
