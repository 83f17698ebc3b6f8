/*
 * Loads what one accompaniment needs: its info and audio file, lyrics, pitch, singer photo and mv
 * info, plus the URL, file and lyric of an opus recording. Each part is first looked up in an
 * in-memory cache keyed by id and logged-in user, with a one-hour lifetime. A hit is replayed to
 * the AccLoadCallback on KGThreadPool. A miss starts an RxJava request on KGSchedulers.io() with
 * two timeout retries, and its handler caches a successful result before forwarding it. Running
 * requests sit in per-id CompositeDisposables and download task keys in downloadHolders and
 * mvDownloadKeys, so a newer load, cancelLoad or cancelAllLoad can dispose them or stop their
 * downloads.
 */
package com.zaltatro.ultimatetv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.AccompanimentApi2;
import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.ProxyHelper;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.TimeoutRetryHandler;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.download.DownloadListener;
import com.zaltatro.ultimatetv.download.DownloadManager;
import com.zaltatro.ultimatetv.entity.AccompanyInfo;
import com.zaltatro.ultimatetv.entity.LyricSegment;
import com.zaltatro.ultimatetv.entity.Opus;
import com.zaltatro.ultimatetv.entity.OpusUrl;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.DownloadJobListener;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.Base64Util;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AccSourceManager
 *
 */
public class AccSourceManager {
    private static final String TAG = "AccSourceManager";

    /**
     * Holds the accompaniment request of a full load, keyed by accId; loadLocalPlayAcc uses the
     * same slot, so either one disposes the other's running request for that id.
     */
    private final ConcurrentHashMap<String, CompositeDisposable> loadTasks = new ConcurrentHashMap<>();
    /**
     * Holds the accompaniment request of a preload, keyed by accId, so it runs beside a full load
     * of the same id.
     */
    private final ConcurrentHashMap<String, CompositeDisposable> preloadTasks = new ConcurrentHashMap<>();
    /**
     * Holds the lyric, pitch, singer photo and mv requests of a load, keyed by accId; both a load
     * and a preload store their new container here.
     */
    private final ConcurrentHashMap<String, CompositeDisposable> mvLoadTasks = new ConcurrentHashMap<>();
    /**
     * Holds the opus URL and opus lyric requests, keyed by opus id.
     */
    private final ConcurrentHashMap<String, CompositeDisposable> opusTasks = new ConcurrentHashMap<>();
    /**
     * Keyed by accId for accompaniment downloads and by opus id for opus downloads; each holder
     * maps a download task key to the proxied URL it fetches.
     */
    private final ConcurrentHashMap<String, UrlTaskHolder> downloadHolders = new ConcurrentHashMap<>();
    /**
     * Maps accId to the mv download file key recorded by markMvDownloading, so cancelLoad and
     * cancelAllLoad can stop that job.
     */
    private final ConcurrentHashMap<String, String> mvDownloadKeys = new ConcurrentHashMap<>();
    private boolean enabled = false;
    private final boolean active=true;
    // 缓存有效期：1小时
    private static final int CACHE_EXPIRE_MS = 60 * 60 * 1000;
    /**
     * cache
     * key:accId_userId
     * value: entry
     */
    private ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    /**
     * Runs the shared loader with preloadOnly true and loadPitch false, so only the accompaniment
     * and, when preloadMv is set, the mv info are fetched; isPreload is passed on to the
     * accompaniment file download.
     */
    public void preloadSource(Context context, String accId, boolean isMvAlignMode, boolean isHq, boolean isAccFree, String freeToken, String freeTokenExpire, AccLoadCallback callback, boolean enabled, boolean preloadMv, boolean isNeverPlayMv, boolean fromDeviceMedia, boolean isPreload) {
        loadSourceInternal(context, accId, isMvAlignMode, isHq, isAccFree, freeToken, freeTokenExpire, true, false, callback, enabled, preloadMv, isNeverPlayMv, fromDeviceMedia, isPreload);
    }

    /**
     * Runs the shared loader as a full load with preloadMv false; mv info is still fetched here
     * unless isNeverPlayMv is set, together with lyric, singer photo and, when loadPitch is set,
     * pitch.
     */
    public void loadSource(Context context, String accId, boolean isMvAlignMode, boolean isHq, boolean isAccFree, String freeToken, String freeTokenExpire, boolean loadPitch, AccLoadCallback callback, boolean enabled, boolean isNeverPlayMv, boolean fromDeviceMedia) {
        loadSourceInternal(context, accId, isMvAlignMode, isHq, isAccFree, freeToken, freeTokenExpire, false, loadPitch, callback, enabled, false, isNeverPlayMv, fromDeviceMedia, false);
    }


    /**
     * Each part is tried from the cache first; a cache hit returns true and delivers through the
     * callback on another thread, so a network request is only added for parts that missed. A null
     * callback counts as a miss for every part.
     */
    private void loadSourceInternal(Context context, String accId, boolean isMvAlignMode, boolean isHq, boolean isAccFree, String freeToken, String freeTokenExpire, boolean preloadOnly, boolean loadPitch, AccLoadCallback callback, boolean enabled, boolean preloadMv, boolean isNeverPlayMv, boolean fromDeviceMedia, boolean isPreload) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loadSource. accId: " + accId + ", isHq: " + isHq + ", isNeverPlayMv: " + isNeverPlayMv + ", isPreload: " + isPreload);
        }
        // A full load disposes the earlier lyric, pitch, singer photo and mv tasks for this accId.
        // A preload leaves them running. Each kind disposes its own earlier accompaniment task, so a
        // load and a preload of the same accId don't cancel each other.
        ConcurrentHashMap<String, CompositeDisposable> tasks = preloadOnly ? preloadTasks : loadTasks;
        RxUtil.dispose(tasks.get(accId));
        if (!preloadOnly) {
            RxUtil.dispose(mvLoadTasks.get(accId));
        }
        CompositeDisposable loadTask = new CompositeDisposable();
        // A new mv container is made and stored even for a preload, because the preloadMv branch
        // below adds its requests to it.
        CompositeDisposable mvLoadTask = new CompositeDisposable();
        tasks.put(accId, loadTask);
        mvLoadTasks.put(accId, mvLoadTask);
        // Sets the repository flag from the caller's argument, not from this object's own enabled
        // field.
        AccompanimentRepository.getInstance().setEnabled(enabled);

        //先查询缓存：命中则直接发送响应，否则请求远端
        if (!loadAccDataFromCache(accId, isHq, freeToken, freeTokenExpire, callback, fromDeviceMedia, isPreload)) {
            // The returned Disposable goes into this load's container, so disposing the container
            // also stops the accompaniment request.
            loadTask.add(loadAccompaniment(context, accId, isHq, isAccFree, freeToken, freeTokenExpire, callback, fromDeviceMedia, isPreload));
        }
        // preloadMv is only true for calls from preloadSource; a full load reaches the mv request
        // further down instead.
        if (preloadMv && !loadMvInfoFromCache(isMvAlignMode, accId, callback, fromDeviceMedia)) {
            loadMvOrAccompanyInfo(isMvAlignMode, accId, callback, mvLoadTask, fromDeviceMedia);
        }
        // A preload ends here and leaves lyric, pitch and singer photo for a full load.
        if (preloadOnly) {
            return;
        }

        if (!loadLyricInfoFromCache(accId, callback)) {
            // handleLyricResponseAndSave runs inside map, before the subscriber, so the lyric file
            // is written, the result cached and onLyricSegmentLoaded called before onLyricLoaded
            // for the same response.
            mvLoadTask.add(AccompanimentRepository.getInstance().getLyric(accId).subscribeOn(KGSchedulers.io()).observeOn(KGSchedulers.io()).retryWhen(new TimeoutRetryHandler(2)).map(response -> handleLyricResponseAndSave(accId, callback, response)).subscribe(response -> handleLyricLoadResponse(callback, response), e -> onLyricLoadError(callback,e)));
        }

        // Pitch is requested only when the caller asked for it and no fresh cached pitch exists.
        if (loadPitch && !loadPitchInfoFromCache(accId, callback)) {
            mvLoadTask.add(AccompanimentRepository.getInstance().getPitch(accId).subscribeOn(KGSchedulers.io()).observeOn(KGSchedulers.io()).retryWhen(new TimeoutRetryHandler(2)).subscribe(response -> handlePitchResponse(accId, callback, response), e -> onPitchLoadError(callback, e)));
        }

        // 没命中主唱照片缓存时才去请求歌手头像信息
        if (!loadSingerPhotoInfoFromCache(accId, callback)) {
            mvLoadTask.add(AccompanimentRepository.getInstance().getSingerPhotoInfo(accId).subscribeOn(KGSchedulers.io()).observeOn(KGSchedulers.io()).retryWhen(new TimeoutRetryHandler(2)).subscribe(response -> handleSingerPhotoResponse(accId, callback, response), e -> onSingerPhotoLoadError(callback, e)));
        }

        // 没命中mv缓存数据才去执行mv相关请求操作
        if (!isNeverPlayMv && !loadMvInfoFromCache(isMvAlignMode, accId, callback, fromDeviceMedia)) {
            // isNeverPlayMv skips both the cached and the remote mv result, so such a load gets no
            // onMvLoaded at all.
            loadMvOrAccompanyInfo(isMvAlignMode, accId, callback, mvLoadTask, fromDeviceMedia);
        }

    }

    /**
     * In align mode the mv info is asked for directly by accId; otherwise the accompany info is
     * fetched first and handleAccompanyResponse picks which mv to request.
     */
    private void loadMvOrAccompanyInfo(boolean isMvAlignMode, String accId, AccLoadCallback callback, CompositeDisposable mvLoadTask, boolean fromDeviceMedia) {
        if (isMvAlignMode) {
            loadMvInfo(accId, callback, mvLoadTask, fromDeviceMedia);
        } else {
            mvLoadTask.add(AccompanimentApi.getAccompanyInfo(accId)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .retryWhen(new TimeoutRetryHandler(2))
                    .subscribe(response -> handleAccompanyResponse(callback, accId, fromDeviceMedia, mvLoadTask, response),
                            throwable -> onMvInfoError(callback, throwable)));
        }
    }

    /**
     * The result is cached as an align-mode entry on success, and every response or error reaches
     * onMvLoaded.
     */
    private void loadMvInfo(String accId, AccLoadCallback callback, CompositeDisposable mvLoadTask, boolean fromDeviceMedia) {
        mvLoadTask.add(AccompanimentRepository.getInstance().getMvInfo(accId, fromDeviceMedia)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(response -> handleMvInfoResponse(accId, fromDeviceMedia, callback, response), throwable -> onMvLoadError(callback, throwable)));
    }

    /**
     * Downloads the opus file to the opus folder under a file named by the opus id, through the
     * proxied URL. Success, failure and cancel each remove the holder and record the result with
     * updateFile.
     */
    private void startOpusDownload(String opusId, OpusUrl opusUrl, OpusListener listener, String tempOpusPath) throws Exception {
        String opusIdStr = String.valueOf(opusId);
        String savePath =CacheDirManager.opusDir+"/"+opusIdStr;
        String downloadUrl = ProxyHelper.getProxyUrl(opusUrl.getUrl());
        DownloadListener callback = new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onOpusDownloadProgress(progress);
                }
            }

            @Override
            public void onSuccess(String filePath) {
                downloadHolders.remove(opusId);
                if (listener != null) {
                    // Code 0 and the saved path tell the listener the file can be used; the
                    // repository is updated afterwards.
                    listener.onOpusFileReady(0, filePath);
                }
                AccompanimentRepository.getInstance().updateFile(opusId, false, false, filePath, FileUtil.getSize(filePath));
            }

            @Override
            public void onFailure(String msg) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onFailure， msg:" + msg);
                }
                // An empty path and size 0 are recorded so the failed file is not reported as
                // present.
                AccompanimentRepository.getInstance().updateFile(opusId, false, false, "", 0L);
                downloadHolders.remove(opusId);
                if (listener != null) {
                    // A failure message equal to "timeout" becomes code -9; any other failure
                    // becomes -1 with a null path.
                    listener.onOpusFileReady("timeout".equals(msg) ? -9 : -1, null);
                }
            }

            @Override
            public void onCancel() {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "scheduleDownloadOpusFile -> onCancel");
                }
                // A cancel records no file and tells the listener nothing.
                AccompanimentRepository.getInstance().updateFile(opusId, false, false, "", 0L);
                downloadHolders.remove(opusId);
            }
        };
        UrlTaskHolder holder = new UrlTaskHolder();
        // The holder is registered under the opus id before the download starts, so cancelAllLoad
        // can cancel it by URL while it runs.
        holder.putUrl(opusId, downloadUrl);
        downloadHolders.put(opusId, holder);
        DownloadManager.getInstance().download(downloadUrl, savePath, callback);
    }

    /**
     * Caches only a successful result, marked as align mode, but passes every response's code,
     * data and message to the callback.
     */
    private void handleMvInfoResponse(String accId, boolean fromDeviceMedia, AccLoadCallback callback, Response<MvInfo> response) throws Exception {
        if (response.isSuccess()) {
            saveMvInfoToCache(accId, response.getData(), true, fromDeviceMedia);
        }
        if (callback != null) {
            callback.onMvLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * Missing data, an empty mv id or an empty original mv id all end in onMvLoaded with a null mv
     * and a cached null entry; a null entry never counts as a cache hit. Example: mv id "12" with
     * original "12" or "0" loads the mv by accId; original "34" requests the original mv "34".
     */
    private void handleAccompanyResponse(AccLoadCallback callback, String accId, boolean fromDeviceMedia, CompositeDisposable mvLoadTask, Response<AccompanyInfo> response) throws Exception {
        AccompanyInfo accompanyInfo = response.getData();
        if (accompanyInfo == null || TextUtils.isEmpty(accompanyInfo.getMvId()) || TextUtils.isEmpty(accompanyInfo.getOriginalMvId())) {
            if (callback != null) {
                callback.onMvLoaded(response.getCode(), null, "找不到伴奏");
            }
            saveMvInfoToCache(accId, null, false, fromDeviceMedia);
            return;
        }
        if (accompanyInfo.getMvId().equals(accompanyInfo.getOriginalMvId()) || accompanyInfo.getOriginalMvId().equals("0")) {
            loadMvInfo(accId, callback, mvLoadTask, fromDeviceMedia);
        } else {
            mvLoadTask.add(AccompanimentRepository.getInstance().getOriginalMvInfo(accId, accompanyInfo.getOriginalMvId())
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .retryWhen(new TimeoutRetryHandler(2))
                    .subscribe(response1 -> handleRelatedMvResponse(callback, accId, fromDeviceMedia, response1), e -> onMvLoadError(callback, e)));
        }
    }

    /**
     * The callback is told first and the result is cached afterwards, as a non-align entry, only
     * on success.
     */
    private void handleRelatedMvResponse(AccLoadCallback callback, String accId,boolean fromDeviceMedia, Response<MvInfo> response) throws Exception {
        if (callback != null) {
            callback.onMvLoaded(response.getCode(), response.getData(), response.getMsg());
        }
        if (response.isSuccess()) {
            saveMvInfoToCache(accId, response.getData(), false, fromDeviceMedia);
        }
    }

    /**
     * On success the data is cached even if null; a null pitch is read back as a miss.
     */
    private void handlePitchResponse(String accId, AccLoadCallback callback, Response<PitchInfo> response) throws Exception {
        if (response.isSuccess()) {
            savePitchInfoToCache(accId, response.getData());
        }
        if (callback != null) {
            callback.onPitchLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * Same order as pitch: cache on success, then forward code, data and message unchanged.
     */
    private void handleSingerPhotoResponse(String accId, AccLoadCallback callback, Response<SingerPhotoInfo> response) throws Exception {
        if (response.isSuccess()) {
            saveSingerPhotoInfoToCache(accId, response.getData());
        }
        if (callback != null) {
            callback.onSingerPhotoLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * 保存歌词文件、缓存歌词信息并解析歌词分段
     */
    private Response<LyricInfo> handleLyricResponseAndSave(String accId, AccLoadCallback callback, Response<LyricInfo> response) throws Exception {
        // A failed response or one without data passes through untouched and produces no segment
        // callback.
        if (response.isSuccess() && response.getData() != null) {
            LyricInfo lyricInfo = response.getData();
            // The path is null if the lyric file could not be written, and that null is what gets
            // cached and sent on.
            lyricInfo.setLyricFilePath(saveLyricFile(lyricInfo));
            KGLog.i(TAG, "saveLyric setLyricFilePat Ok");
            response.setData(lyricInfo);
            saveLyricInfoToCache(accId, lyricInfo);
            // Segment parsing runs on the freshly saved info; code 0 on success, -1 with a null
            // segment when parsing yields nothing.
            LyricSegment lyricSegment = LyricSegmentParser.parse(lyricInfo);
            if (lyricSegment != null) {
                if (callback != null) {
                    callback.onLyricSegmentLoaded(0, lyricSegment, "success");
                }
            } else if (callback != null) {
                callback.onLyricSegmentLoaded(-1, null, "解析歌词分段信息失败");
            }
        }
        return response;
    }

    /**
     * Data is only forwarded with a successful response; otherwise the callback gets the code and
     * message with null data.
     */
    private void handleLyricLoadResponse(AccLoadCallback callback, Response<LyricInfo> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            if (callback != null) {
                callback.onLyricLoaded(response.getCode(), response.getData(), response.getMsg());
            }
        } else {
            if (callback != null) {
                callback.onLyricLoaded(response.getCode(), null, response.getMsg());
            }
        }
    }

    /**
     * Forwards a lyric segment response's code, data and message unchanged.
     */
    private static void handleLyricSegmentResponse(AccLoadCallback callback, Response<LyricSegment> response) throws Exception {
        if (callback != null) {
            callback.onLyricSegmentLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * Errors are reported with the code ErrorCode derives from the throwable and its message.
     */
    private static void onLyricSegmentLoadError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onLyricSegmentLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    /**
     * Handles errors from the accompany info step of the non-align mv path.
     */
    private void onMvInfoError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onMvLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }


    /**
     * Handles errors from the mv info and original mv info requests.
     */
    private void onMvLoadError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onMvLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    private void onLyricLoadError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onLyricLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }


    private void onPitchLoadError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onPitchLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    private void onSingerPhotoLoadError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onSingerPhotoLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    /**
     * A usable URL starts the file download before onOpusLoaded is called; the listener hears the
     * response code either way, with the opus it asked for.
     */
    private void handleOpusResponse(Context context, Opus opus, OpusListener listener, Response<OpusUrl> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            OpusUrl opusUrl = response.getData();
            downloadOpus(context, opus.getOpusId(), opusUrl, listener);
        }
        if (listener != null) {
            listener.onOpusLoaded(response.getCode(), opus);
        }
    }

    private void onOpusError(OpusListener listener, Opus opus, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (listener != null) {
            listener.onOpusLoaded(ErrorCode.getThrowableErrorCode(throwable), opus);
        }
    }

    /**
     * Unlike the other error handlers this one reports throwable.toString(), which carries the
     * exception class as well as its message.
     */
    private void onAccompanimentError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (KGLog.DEBUG) {
            KGLog.w(TAG, "accompanimentObservable->throwable   >>" + throwable.toString());
        }
        if (callback != null) {
            callback.onAccompanimentLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.toString());
        }
    }

    /**
     * An opus lyric error is reported through onOpusLyricLoaded with null data.
     */
    private void onOpusAccompanimentError(OpusListener listener, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (listener != null) {
            listener.onOpusLyricLoaded(ErrorCode.getThrowableErrorCode(throwable), null);
        }
    }

    /**
     * Clears AutoClearConfig first, then runs startOpusDownload on a new thread; the single
     * emitted item is what arrives as tempOpusPath.
     */
    private void downloadOpus(Context context, String opusId, OpusUrl opusUrl, OpusListener listener) {
        AutoClearConfig.getInstance().clear();
        Observable.just("").observeOn(Schedulers.newThread())
                .subscribe(tempOpusPath -> startOpusDownload(opusId, opusUrl, listener, tempOpusPath));
    }


    public void loadOpus(Context context, Opus opus, OpusListener listener) {
        // A null opus is reported as code -1 with a null opus and nothing is requested.
        if (opus == null) {
            if (listener != null) {
                listener.onOpusLoaded(-1, null);
            }
            return;
        }

        // Any earlier request for the same opus id is disposed before the new container replaces
        // it.
        RxUtil.dispose(opusTasks.get(opus.getOpusId()));
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        RxUtil.dispose(compositeDisposable);
        CompositeDisposable opusTask = new CompositeDisposable();
        opusTasks.put(opus.getOpusId(), opusTask);
        // The repository flag is forced off for opus loads, unlike loadSource which takes it from
        // the caller.
        AccompanimentRepository.getInstance().setEnabled(false);
        // The URL request and the lyric request below run in parallel; their results arrive in any
        // order.
        opusTask.add(AccompanimentApi2.getOpusUrlById(opus.getOpusId())
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(response -> handleOpusResponse(context, opus, listener, response), e -> onOpusError(listener, opus, e)));

        // The lyric is looked up by the opus's accompaniment id, not by the opus id.
        opusTask.add(AccompanimentRepository.getInstance().getLyric(opus.getAccompanyId())
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(response -> handleOpusLyricResponse(listener, response),
                        e -> onOpusAccompanimentError(listener, e)));
    }

    /**
     * Saves the lyric file and sets its path, but neither caches the lyric nor parses segments,
     * unlike the load path.
     */
    private void handleOpusLyricResponse(OpusListener listener, Response<LyricInfo> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            LyricInfo lyricInfo = response.getData();
            String lyricFilePath = saveLyricFile(lyricInfo);
            lyricInfo.setLyricFilePath(lyricFilePath);
        }
        if (listener != null) {
            listener.onOpusLyricLoaded(response.getCode(), response.getData());
        }
    }

    /**
     * Decodes the Base64 lyric content and writes it to a temp file, then replaces the target by
     * rename. Example: accId "123" writes lyricDir/123.krc.temp, deletes any old 123.krc, renames
     * the temp to 123.krc and returns that absolute path.
     */
    public String saveLyricFile(LyricInfo lyricInfo) {
        byte[] data = Base64Util.decode(lyricInfo.getContent());
        File file = new File(CacheDirManager.lyricDir, lyricInfo.getAccId() + ".krc");
        String lyricPath = file.getAbsolutePath();
        File tempFile = new File(lyricPath + ".temp");
        // A temp file left from an earlier attempt is removed before writing.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (FileUtil.writeFile(tempFile.getAbsolutePath(), data)) {
            // The old file is deleted first so the rename has a free target.
            if (file.exists()) {
                file.delete();
            }
            tempFile.renameTo(file);
            //update file cache
            FileCacheManager.getInstance().notifyWriteFile(lyricPath);
            return lyricPath;
        }
        // When writing fails both the temp file and any earlier lyric file for the id are removed,
        // and null is returned.
        tempFile.delete();
        file.delete();
        return null;
    }

    public static String saveSongLyric(String accId, int userId, SongLyric songLyric) {
        // A null song lyric or empty lyric text writes nothing and returns null.
        if (songLyric == null) {
            return null;
        }
        if (TextUtils.isEmpty(songLyric.getLyric())) {
            return null;
        }
        // The name carries the id, quality, optional offset and content-type extension; see
        // buildLyricFilePath.
        String lyricFile = buildLyricFilePath(accId,userId, songLyric);
        File file = new File(lyricFile);
        String lyricPath = file.getAbsolutePath();
        File tempFile = new File(lyricPath + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            // replace removes every U+FEFF byte-order mark in the text, not just the leading one,
            // but only when the text starts with one.
            byte[] data = Base64Util.decode(
                    songLyric.getLyric().startsWith("\uFEFF") ? (songLyric.getLyric().replace("\uFEFF", "")) : songLyric.getLyric());
            if (FileUtil.writeFile(tempFile.getAbsolutePath(), data)) {
                if (file.exists()) {
                    file.delete();
                }
                tempFile.renameTo(file);
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "saveSongLyric -> " + lyricPath);
                }
                //update file cache
                FileCacheManager.getInstance().notifyWriteFile(lyricPath);
                return lyricPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempFile.delete();
        file.delete();
        return null;
    }

    /**
     * 查找以 accId-userId 开头的本地歌词文件
     */
    public static String getSongLyricPath(String accId, int userId) {
        // Returns null when no lyric folder is set, when the folder can't be listed, or when
        // nothing matches.
        if (TextUtils.isEmpty(CacheDirManager.lyricDir)) {
            return null;
        }
        File dir = new File(CacheDirManager.lyricDir);
        String prefix = accId + "-" + userId;
        // Requiring "." or "[" right after the prefix keeps "12-3" from matching "12-34.krc"; if
        // several files match, the first one File.list returns wins, and that order is not
        // specified.
        String[] names = dir.list((parent, name) -> name != null && (name.startsWith(prefix + ".") || name.startsWith(prefix + "[")));
        if (names != null && names.length > 0) {
            return CacheDirManager.lyricDir + "/" + names[0];
        }
        return null;
    }

    /**
     * The lyric file saved for the id and quality by saveSongLyric ("id-quality[offset].krc|lrc|txt"
     * in the lyric folder); null when none is there.
     */
    public static String findLocalAccFile(String accId, int userId) {
        // A missing or unreadable folder makes listFiles return null, which ends in null here, as
        // does a null accId.
        File[] files = new File(CacheDirManager.lyricDir).listFiles();
        if (files == null || accId == null) {
            return null;
        }
        String prefix = accId + "-" + userId;
        for (File file : files) {
            String name = file.getName();
            // Example with prefix "12-3": "12-3.lrc" passes because its length is 4 + 4;
            // "12-3[500].krc" passes because the next char is '['; "12-34.krc" fails both tests.
            if (name.startsWith(prefix) && (name.endsWith(".krc") || name.endsWith(".lrc") || name.endsWith(".txt"))
                    && (name.length() == prefix.length() + 4 || name.charAt(prefix.length()) == '[')) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Example: accId "12", userId 3, offset -200 and content type 1 give lyricDir/12-3[-200].lrc;
     * offset 0 adds no bracket part, and types other than 1 and 2 give .krc.
     */
    private static String buildLyricFilePath(String accId, int userId, SongLyric songLyric){
        String startFlag = "";
        if (songLyric != null && songLyric.getOffset()!=0){
            startFlag = "[" + songLyric.getOffset() + "]";
        }
        String lyricFileName = ".krc";
        if (songLyric.getContentType()==1){
            lyricFileName=".lrc";
        }
        else if (songLyric.getContentType()==2){
            lyricFileName=".txt";
        }
        return CacheDirManager.lyricDir + "/" + accId + "-" + userId + startFlag + lyricFileName;
    }
    /**
     * 缓存歌词结果
     * @param accId
     * @param lyricInfo
     */
    public  void saveLyricInfoToCache(String accId, LyricInfo lyricInfo) {
        // The key uses whoever is logged in when the save runs, so the same accId is cached
        // separately per user.
        String key = buildCacheKey(accId);
        // Only the lyric part of the shared entry is replaced; accompaniment, pitch, photo and mv
        // parts stay as they were.
        CacheEntry entry = obtainCacheEntry(key);
        if (entry.lyric == null){
            entry.lyric = new CacheEntry.LyricCache();
        }
        entry.accId = accId;
        entry.lyric.lyricInfo = lyricInfo;
        // The save time is what the one-hour expiry check in getLyricInfoFromCache measures
        // against.
        entry.lyric.cachedAt = System.currentTimeMillis();
        cache.put(key, entry);
        if (KGLog.DEBUG){
            KGLog.d(TAG,"saveLyricInfoToCache key:"+key + "  krcId:"+ (lyricInfo==null?"null":lyricInfo.getKrcId()));
        }
    }
    /**
     * 缓存 mv 结果
     * @param accId
     * @param mvInfo
     * @param isMvAlignMode
     * @param fromDeviceMedia
     */
    private  void saveMvInfoToCache(String accId,  MvInfo mvInfo,boolean isMvAlignMode, boolean fromDeviceMedia) {
        String key = buildCacheKey(accId);
        CacheEntry entry = obtainCacheEntry(key);
        if (entry.mvInfo == null){
            entry.mvInfo = new CacheEntry.MvCache();
        }

        entry.accId = accId;
        // Both flags are stored so a later read only hits when its align mode and device flag
        // match those of the saved request.
        entry.mvInfo.fromDeviceMedia = fromDeviceMedia;
        // mvInfo may be null here (handleAccompanyResponse stores null); such an entry is never
        // returned as a hit.
        entry.mvInfo.mvInfo = mvInfo;
        entry.mvInfo.mvAlignMode = isMvAlignMode;
        entry.mvInfo.cachedAt = System.currentTimeMillis();
        cache.put(key, entry);
        if (KGLog.DEBUG){
            KGLog.d(TAG,"saveMvInfoToCache key:"+key + "  mvId:"+(mvInfo==null?"null":mvInfo.getMvId())
                    +"  isMvAlignMode:"+isMvAlignMode+ "  fromDeviceMedia:"+fromDeviceMedia );
        }
    }

    /**
     * 缓存音高结果
     * @param accId
     * @param pitchInfo
     */
    private  void savePitchInfoToCache(String accId, PitchInfo pitchInfo) {
        String key = buildCacheKey(accId);
        CacheEntry entry = obtainCacheEntry(key);
        if (entry.pitch == null){
            entry.pitch = new CacheEntry.PitchCache();
        }
        entry.accId = accId;
        // A null pitch may be stored; getPitchInfoFromCache treats it as a miss.
        entry.pitch.pitchInfo = pitchInfo;
        entry.pitch.cachedAt = System.currentTimeMillis();
        cache.put(key, entry);
        if (KGLog.DEBUG){
            KGLog.d(TAG,"savePitchInfoToCache key:"+key + "  pitchInfo:"+ (pitchInfo==null?"null":pitchInfo.getMd5()));
        }
    }
    /**
     * 缓存主唱照片结果
     * @param accId
     * @param singerPhotoInfo
     */
    private  void saveSingerPhotoInfoToCache(String accId, SingerPhotoInfo singerPhotoInfo) {
        String key = buildCacheKey(accId);
        CacheEntry entry = obtainCacheEntry(key);
        if (entry.singerPhoto == null){
            entry.singerPhoto = new CacheEntry.SingerPhotoCache();
        }
        entry.accId = accId;
        // A null photo info may be stored; getSingerPhotoInfoFromCache treats it as a miss.
        entry.singerPhoto.singerPhotoInfo = singerPhotoInfo;
        entry.singerPhoto.cachedAt = System.currentTimeMillis();
        cache.put(key, entry);
        if (KGLog.DEBUG){
            KGLog.d(TAG,"saveSingerPhotoInfoToCache key:"+key + "  singerName:"+ (singerPhotoInfo==null?"null":singerPhotoInfo.getSingerName()));
        }
    }
    /**
     * 缓存 acc 结果
     * @param accId
     * @param fromDeviceMedia
     */
    public  void cacheAccData(String accId, boolean isHq, boolean fromDeviceMedia,AccompanimentInfo accInfo, int code, String msg) {
        // HQ and non-HQ results go into separate slots of the same entry, each with its own time,
        // code and message, so one quality never answers a request for the other.
        String key = buildCacheKey(accId);
        CacheEntry entry = obtainCacheEntry(key);
        if (entry.accompaniment == null){
            entry.accompaniment = new CacheEntry.AccompanimentCache();
        }
        entry.accId = accId;
        if (isHq){
            if (entry.accompaniment.hqData==null){
                entry.accompaniment.hqData= new CacheEntry.AccompanimentCache.AccompanimentCacheData();
            }
            entry.accompaniment.hqData.accompanimentInfo = accInfo;
            entry.accompaniment.hqData.cachedAt = System.currentTimeMillis();
            entry.accompaniment.hqData.code = code;
            entry.accompaniment.hqData.msg = msg;
        }
        else {
            if (entry.accompaniment.loginData==null){
                entry.accompaniment.loginData= new CacheEntry.AccompanimentCache.AccompanimentCacheData();
            }
            entry.accompaniment.loginData.accompanimentInfo = accInfo;
            entry.accompaniment.loginData.cachedAt = System.currentTimeMillis();
            entry.accompaniment.loginData.code = code;
            entry.accompaniment.loginData.msg = msg;
        }
        // This flag covers both slots, so saving one quality with fromDeviceMedia true also stops
        // getAccDataFromCache from returning the other.
        entry.accompaniment.fromDeviceMedia = fromDeviceMedia;
        cache.put(key, entry);
        if (KGLog.DEBUG){
            KGLog.d(TAG,"cacheAccData key:"+key+"  isHq:"+isHq + "  fromDeviceMedia:" + fromDeviceMedia);
        }
    }

    private boolean loadLyricInfoFromCache(String accId, AccLoadCallback callback) {
        // Without a callback there is nobody to deliver to, so the cache is skipped and the caller
        // makes a network request.
        if (callback == null){
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadLyricInfoFromCache mediaSourceListener is null, accId:"+accId);
            }
            return false;
        }
        LyricInfo lyricInfo = getLyricInfoFromCache(accId);
        if (lyricInfo == null) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadLyricInfoFromCache cannot find cache data, accId:"+accId);
            }
            return false;
        }
        // The file write and parse run on KGThreadPool; true is returned at once, before the
        // callbacks have run.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // 1.歌词文件保存在本地，填充本地路径
                String lyricFilePath = saveLyricFile(lyricInfo);
                lyricInfo.setLyricFilePath(lyricFilePath);
                //2.解析出歌词分段信息
                LyricSegment lyricSegment = LyricSegmentParser.parse(lyricInfo);
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"loadLyricInfoFromCache load lyricInfo, accId:"+accId + "  lyricFilePath:"+lyricFilePath+ "  segment:"+ lyricSegment);
                }
                // 3.监听回调
                if (lyricSegment != null) {
                    callback.onLyricSegmentLoaded(0, lyricSegment, "load from cache success");
                } else {
                    callback.onLyricSegmentLoaded(-1, null,"load from cache "+ "解析歌词分段信息失败");
                }
                // As on the network path, the segment callback comes before onLyricLoaded.
                callback.onLyricLoaded(0, lyricInfo, "load from cache");
            }
        });
        if (KGLog.DEBUG){
            KGLog.d(TAG,"loadLyricInfoFromCache accId:"+accId);
        }
        return true;
    }

    private LyricInfo getLyricInfoFromCache(String accId) {
        String key = buildCacheKey(accId);
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.lyric!=null && entry.lyric.lyricInfo != null) {
            // Expired means older than 3,600,000 ms: saved at t, a read at t + 3,600,000 still
            // hits and one at t + 3,600,001 misses. Expired parts are not removed, only ignored
            // until overwritten.
            if (System.currentTimeMillis()-entry.lyric.cachedAt>CACHE_EXPIRE_MS){
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"getLyricInfoFromCache cache data is expired, key:"+key);
                }
                return null;
            }
            if (KGLog.DEBUG){
                KGLog.i(TAG,"getLyricInfoFromCache find cache data, key:"+key);
            }
            return entry.lyric.lyricInfo;
        }
        if (KGLog.DEBUG){
            KGLog.d(TAG,"getLyricInfoFromCache cannot find cache data, key:"+key);
        }
        return null ;
    }

    private boolean loadPitchInfoFromCache(String accId, AccLoadCallback callback) {
        // Same rule as for lyrics: a null callback makes the caller request pitch from the
        // network.
        if (callback == null){
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadPitchInfoFromCache mediaSourceListener is null, accId:"+accId);
            }
            return false;
        }
        PitchInfo pitchInfo = getPitchInfoFromCache(accId);
        if (pitchInfo == null) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadPitchInfoFromCache cannot find cache data, accId:"+accId);
            }
            return false;
        }
        // Delivery is moved off the calling thread, matching the other cache hits.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onPitchLoaded(0, pitchInfo, "load from cache");
            }
        });
        if (KGLog.DEBUG){
            KGLog.d(TAG,"loadPitchInfoFromCache load pitchInfo, accId:"+accId + " pitchInfo:"+pitchInfo.getMd5());
        }
        return true;
    }

    private PitchInfo getPitchInfoFromCache(String accId) {
        String key = buildCacheKey(accId);
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.pitch!=null && entry.pitch.pitchInfo != null) {
            // Same one-hour check as the lyric cache, measured from the pitch part's own save
            // time.
            if (System.currentTimeMillis()-entry.pitch.cachedAt>CACHE_EXPIRE_MS){
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"getPitchInfoFromCache cache data is expired, key:"+key);
                }
                return null;
            }
            if (KGLog.DEBUG){
                KGLog.i(TAG,"getPitchInfoFromCache find cache data, key:"+key);
            }
            return entry.pitch.pitchInfo;
        }
        if (KGLog.DEBUG){
            KGLog.d(TAG,"getPitchInfoFromCache cannot find cache data, key:"+key);
        }
        return null;
    }

    private boolean loadSingerPhotoInfoFromCache(String accId, AccLoadCallback callback) {
        // Same rule as for lyrics and pitch: a null callback means no cache use.
        if (callback == null){
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadSingerPhotoInfoFromCache mediaSourceListener is null, accId:"+accId);
            }
            return false;
        }
        SingerPhotoInfo singerPhotoInfo = getSingerPhotoInfoFromCache(accId);
        if (singerPhotoInfo == null) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadSingerPhotoInfoFromCache cannot find cache data, accId:"+accId);
            }
            return false;
        }
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onSingerPhotoLoaded(0, singerPhotoInfo, "load from cache");
            }
        });
        if (KGLog.DEBUG){
            KGLog.d(TAG,"loadSingerPhotoInfoFromCache load cache singerPhotoInfo, accId:"+accId + " singerName:"+ singerPhotoInfo.getSingerName());
        }
        return true;
    }

    private SingerPhotoInfo getSingerPhotoInfoFromCache(String accId) {
        String key = buildCacheKey(accId);
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.singerPhoto!=null && entry.singerPhoto.singerPhotoInfo != null) {
            // Same one-hour check, measured from the singer photo part's own save time.
            if (System.currentTimeMillis()-entry.singerPhoto.cachedAt>CACHE_EXPIRE_MS){
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"getSingerPhotoInfoFromCache cache data is expired, key:"+key);
                }
                return null;
            }
            if (KGLog.DEBUG){
                KGLog.i(TAG,"getSingerPhotoInfoFromCache find cache data, key:"+key);
            }
            return entry.singerPhoto.singerPhotoInfo;
        }
        if (KGLog.DEBUG){
            KGLog.d(TAG,"getSingerPhotoInfoFromCache cannot find cache data, key:"+key);
        }
        return null;
    }

    private boolean loadAccDataFromCache(String accId, boolean isHq, final String freeToken, final String freeTokenExpire, AccLoadCallback callback, boolean requestFrom, boolean isPreload) {
        // requestFrom is the caller's fromDeviceMedia flag and is passed on to the cache lookup.
        if (callback == null){
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadAccDataFromCache mediaSourceListener is null, accId:"+accId+" isHq:"+isHq);
            }
            return false;
        }
        CacheEntry.AccompanimentCache.AccompanimentCacheData cacheData= getAccDataFromCache(accId,isHq, requestFrom);
        if (cacheData == null) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadAccDataFromCache cannot find cache data, accId:"+accId+" isHq:"+isHq);
            }
            return false;
        }
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The cached info object itself gets this request's free token and expiry before
                // it is delivered, so later hits see the newest values.
                cacheData.accompanimentInfo.setFreeToken(freeToken);
                cacheData.accompanimentInfo.setFreeTokenExpire(freeTokenExpire);
                callback.onAccompanimentLoaded(cacheData.code, cacheData.accompanimentInfo, cacheData.msg);
                // The local file is looked up by id, quality and the info's hasOriginal value; a
                // file whose size matches the recorded size is reported at once, otherwise it is
                // downloaded again.
                Pair<String, Long> accFile= AccompanimentRepository.getInstance().getAccompanimentFile(accId, isHq, cacheData.accompanimentInfo.hasOriginal());
                if (isAccFileHasCache(accFile)){
                    if (KGLog.DEBUG){
                        KGLog.i(TAG, "loadAccDataFromCache find accFile from local cache:"+accFile.first);
                    }
                    callback.onAccompanimentFileReady(0, accFile.first, "SUCCESS");
                    FileCacheManager.getInstance().notifyReadFile(accFile.first);
                }
                else {
                    scheduleDownloadAccFile(isHq, cacheData.accompanimentInfo, callback, isPreload);
                }
            }
        });
        if (KGLog.DEBUG){
            KGLog.d(TAG,"loadAccDataFromCache accId:"+accId+" isHq:"+isHq);
        }
        return true;
    }

    /**
     * Returns nothing when the stored entry came from device media, when no user is logged in,
     * when the slot for the asked quality is empty or when it is older than one hour. The
     * fromDeviceMedia argument only appears in the log lines; the device check reads the stored
     * flag.
     */
    private CacheEntry.AccompanimentCache.AccompanimentCacheData getAccDataFromCache(String accId, boolean isHq, boolean fromDeviceMedia) {
        String key = buildCacheKey(accId);
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.accompaniment!=null
                && !entry.accompaniment.fromDeviceMedia
        ) {
            CacheEntry.AccompanimentCache.AccompanimentCacheData cacheData=null;
            // With nobody logged in the key ends in "_0", and no accompaniment result is served
            // from the cache for it.
            if (UserManager.getInstance().getLoginUser()==null){
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"getAccDataFromCache not use cache data when not login , key:"+key + "  isHq:"+isHq + "  fromDeviceMedia:"+fromDeviceMedia);
                }
                return null;
            }
            else if (isHq){
                cacheData = entry.accompaniment.hqData;
            }else {
                cacheData = entry.accompaniment.loginData;
            }
            // An empty slot for the asked quality is a miss even if the other quality is cached.
            if (cacheData !=null && cacheData.accompanimentInfo !=null ){
                if (System.currentTimeMillis()-cacheData.cachedAt>CACHE_EXPIRE_MS){
                    if (KGLog.DEBUG){
                        KGLog.d(TAG,"getAccDataFromCache cache data is expired, key:" + key +"  isHq:"+isHq + "  fromDeviceMedia:"+fromDeviceMedia);
                    }
                    return null;
                }
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "getAccDataFromCache find cache data, key:" + key + "  isHq:" + isHq + "  fromDeviceMedia:" + fromDeviceMedia);
                }
                return cacheData;
            }
            else {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "getAccDataFromCache cache isHq is not match, key:" + key + "  isHq:" + isHq + "  fromDeviceMedia:" + fromDeviceMedia);
                }
                return null;
            }

        }
        if (KGLog.DEBUG){
            KGLog.d(TAG,"getAccDataFromCache cannot find cache data, key:" + key + "  isHq:"+isHq + "  fromDeviceMedia:"+fromDeviceMedia);
        }
        return null;
    }

    private String buildCacheKey(String accId) {
        // Example: accId "123" with logged-in user 456 gives "123_456"; with no user it gives
        // "123_0".
        return "" + accId + "_" + (UserManager.getInstance().getLoginUser() == null ? "0" : UserManager.getInstance().getLoginUser().getUserId());
    }

    /**
     * putIfAbsent makes concurrent callers for the same key share one entry: whoever loses the
     * race gets the entry that was put first.
     */
    private CacheEntry obtainCacheEntry(String key) {
        CacheEntry entry = cache.get(key);
        if (entry == null) {
            CacheEntry created = new CacheEntry();
            entry = cache.putIfAbsent(key, created);
            if (entry == null) {
                entry = created;
            }
        }
        return entry;
    }

    private boolean loadMvInfoFromCache(boolean isMvAlignMode, String accId, AccLoadCallback callback, boolean fromDeviceMedia) {
        // Same pattern as the other cache loaders: a null callback or a miss returns false so the
        // caller requests mv info.
        if (callback == null){
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadMvInfoFromCache mediaSourceListener is null, accId:"+accId+" isMvAlignMode:"+isMvAlignMode);
            }
            return false;
        }
        MvInfo mvInfo = getMvInfoFromCache(accId, isMvAlignMode, fromDeviceMedia);
        if (mvInfo == null) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"loadMvInfoFromCache cannot find cache data, accId:"+accId+" isMvAlignMode:"+isMvAlignMode);
            }
            return false;
        }
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onMvLoaded(0, mvInfo, "load from cache");
            }
        });
        if (KGLog.DEBUG){
            KGLog.d(TAG,"loadMvInfoFromCache accId:"+accId+" isMvAlignMode:"+isMvAlignMode);
        }
        return true;
    }

    private MvInfo getMvInfoFromCache(String accId, boolean isMvAlignMode, boolean fromDeviceMedia) {
        String key = buildCacheKey(accId);
        CacheEntry entry = cache.get(key);
        // All three must hold: a non-null mv, the same align mode and the same device flag as the
        // saved request.
        if (entry != null && entry.mvInfo!=null && entry.mvInfo.mvInfo != null
                && entry.mvInfo.mvAlignMode == isMvAlignMode
                && entry.mvInfo.fromDeviceMedia == fromDeviceMedia ) {
            // Same one-hour check, measured from the mv part's own save time.
            if (System.currentTimeMillis()-entry.mvInfo.cachedAt>CACHE_EXPIRE_MS){
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"getCacheMvInfo cache data is expired, key:"+key + "  isMvAlignMode:"+isMvAlignMode+"  fromDeviceMedia:"+fromDeviceMedia);
                }
                return null;
            }
            if (KGLog.DEBUG){
                KGLog.i(TAG,"getCacheMvInfo find cache data, key:"+key + "  isMvAlignMode:"+isMvAlignMode+"  fromDeviceMedia:"+fromDeviceMedia);
            }
            return entry.mvInfo.mvInfo;
        }
        if (KGLog.DEBUG){
            KGLog.d(TAG,"getCacheMvInfo cannot find cache data, key:"+key + "  isMvAlignMode:"+isMvAlignMode+"  fromDeviceMedia:"+fromDeviceMedia);
        }
        return null;
    }

    /**
     * Loads accompaniment and lyric in parallel without reading or writing the result cache; the
     * container takes the full-load slot, so it replaces and disposes a running load of the same
     * accId.
     */
    public void loadLocalPlayAcc(Context context, String accId, AccLoadCallback callback) {
        RxUtil.dispose(loadTasks.get(accId));
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        loadTasks.put(accId, compositeDisposable);
        // The repository flag is forced off for local play, as for opus loads.
        AccompanimentRepository.getInstance().setEnabled(false);
        compositeDisposable.add(AccompanimentRepository.getInstance().getLocalPlayAccompaniment(accId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(response -> handleLocalPlayResponse(callback, response), e -> onAccompanimentError(callback, e)));

        compositeDisposable.add(AccompanimentRepository.getInstance().getLyric(accId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(response -> handleLyricWithFile(callback, response), e -> onLocalLyricError(callback, e)));
    }

    /**
     * Writes the lyric file when data is present, then forwards the response's code and data as
     * they are, even on failure.
     */
    private void handleLyricWithFile(AccLoadCallback callback, Response<LyricInfo> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            LyricInfo lyricInfo = response.getData();
            String lyricFilePath = saveLyricFile(lyricInfo);
            lyricInfo.setLyricFilePath(lyricFilePath);
        }
        if (callback != null) {
            callback.onLyricLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * Reported through onLyricLoaded with ErrorCode's code and a null lyric.
     */
    private void onLocalLyricError(AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (callback != null) {
            callback.onLyricLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    /**
     * A failed response or one without data produces no callback here.
     */
    private void handleLocalPlayResponse(AccLoadCallback callback, Response<AccompanimentInfo> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "loadAcc4LocalPlay accompanimentObservable->Response()>> " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (callback != null) {
                callback.onAccompanimentLoaded(response.getCode(), response.getData(), response.getMsg());
            }
            AccompanimentInfo accompanimentInfo = response.getData();
            String localPath = accompanimentInfo.getLocalPath();
            // The recorded local size must be positive and equal to the file's real size; a
            // partial file fails this and is downloaded again.
            if (isLocalFileComplete(localPath, accompanimentInfo.getLocalFileSize())) {
                KGLog.d(TAG, "loadAcc4LocalPlay find acc from local cache, localPath:" + localPath);
                if (callback != null) {
                    callback.onAccompanimentFileReady(0, localPath, "SUCCESS");
                }
                FileCacheManager.getInstance().notifyReadFile(localPath);
            } else {
                KGLog.d(TAG, "loadAcc4LocalPlay cannot find acc from local file, download acc:" + localPath);
                // The download here always uses the non-HQ quality and is not treated as a
                // preload.
                scheduleDownloadAccFile(false, accompanimentInfo, callback, false);
            }
        }
    }


    /**
     * 根据设备流、登录/认证状态、会员与免费参数选择伴奏请求
     * @param accId            歌曲id
     * @param freeToken        免费伴奏token
     * @param freeTokenExpire  免费token失效时间
     * @param isHq             是否高品质
     * @param isAccFree        是否免费伴奏
     * @param isAuthorized     用户是否被认证过
     * @param fromDeviceMedia  是否从设备内的资源获取
     */
    private Observable<Response<AccompanimentInfo>> selectAccompanimentRequest(
            final String accId, final String freeToken, final String freeTokenExpire,
            boolean isHq, boolean isAccFree, boolean isAuthorized, boolean fromDeviceMedia) {

        // Checks run in this order: device media with auth enabled, then HQ for a logged-in VIP,
        // then the free-accompaniment flag, then a non-empty free token, then the plain request.
        // Example: logged in, isHq true but not VIP, isAccFree false, empty token gives the plain
        // getAccompanimentInfo request.
        if (fromDeviceMedia && DeviceConnectAuthManager.getInstance().enableAuth()){
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "fromDeviceMedia getAccompanimentInfo");
            }
            return AccompanimentRepository.getInstance().getAccompanimentInfoFromDevice(accId, false, true);
        }

        // isAuthorized comes from AuthApi.checkAuthorized in loadAccompaniment; HQ still needs a
        // real login, authorization alone is not enough. Neither authorized nor logged in uses the
        // checked request, whose responses go through checkLoginRequired.
        if (isAuthorized || UserManager.getInstance().isLogin()) {
            //用户已经认证成功或者登陆情况下
            if (UserManager.getInstance().isLogin() && isHq && UserManager.getInstance().isVipForKSing()) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "getHqAccompanimentInfo");
                }
                return AccompanimentRepository.getInstance().getHqAccompanimentInfo(accId, true);
            } else if (isAccFree) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "getFreeAccompanimentInfo");
                }
                return AccompanimentRepository.getInstance().getFreeAccompanimentInfo(accId);
            } else {
                if (freeToken != null && !TextUtils.isEmpty(freeToken)) {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "getFreeAccompanimentInfo, freeToken");
                    }
                    return AccompanimentRepository.getInstance().getFreeAccompanimentInfoWithToken(accId, freeToken, freeTokenExpire);
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "getAccompanimentInfo");
                    }
                    return AccompanimentRepository.getInstance().getAccompanimentInfo(accId);
                }
            }
        } else {
            //用户未认证且未登录
            return AccompanimentRepository.getInstance().getAccompanimentInfoChecked(accId).doOnNext(response -> checkLoginRequired(response));
        }
    }

    /**
     * A response whose info has status 1 is rewritten to code -4 with a login message before any
     * subscriber sees it; other responses pass through unchanged.
     */
    private static void checkLoginRequired(Response<AccompanimentInfo> response) throws Exception {
        AccompanimentInfo info = response.getData();
        if (info != null && info.getStatus() == 1) {
            //需登录
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "Ktv need login.");
            }
            response.setMsg("Ktv need login.");
            response.setCode(-4);
        }
    }

    /**
     * 请求伴奏Observable
     * @param useTokenCheckApi   是否高品质
     * @param isFreeAcc         是否免费伴奏
     * @param accId              歌曲id
     * @param freeToken         token
     */
    private Disposable loadAccompaniment(final Context context, final String accId, final boolean useTokenCheckApi, final boolean isFreeAcc, final String freeToken, final String freeTokenExpire, final AccLoadCallback callback, boolean fromDeviceMedia, boolean isPreload) {
        // The nanoTime tag only ties together the log lines of one request and its response or
        // error.
        final long loadTag = System.nanoTime();
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "loadAcc, isAccFree： " + isFreeAcc + ", freeToken: " + (TextUtils.isEmpty(freeToken) ? freeToken : "***") + ", freeTokenExpire:" + freeTokenExpire + ",  isHq: " + useTokenCheckApi + ", accId: " + accId + ", tag: " + loadTag + " ,isPreload: " + isPreload);
        }

        // The authorization result picks the request inside flatMap; because retryWhen wraps the
        // whole chain, a timeout retry runs the authorization check again too.
        Observable<Response<AccompanimentInfo>> accompanimentObservable = AuthApi.checkAuthorized(true)
                .flatMap(is -> {
                    return selectAccompanimentRequest(accId, freeToken, freeTokenExpire, useTokenCheckApi, isFreeAcc, is, fromDeviceMedia);
                });

        return accompanimentObservable
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new TimeoutRetryHandler(2))
                .subscribe(new AccompanySubscriber(this, loadTag, freeToken, freeTokenExpire, accId, useTokenCheckApi, callback, isPreload), throwable -> onLoadAccError(loadTag, callback, throwable));
    }
    /**
     * Reports ErrorCode's code and the message through onAccompanimentLoaded with null info.
     */
    private void onLoadAccError(long loadTag, AccLoadCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "loadAcc response exception, tag:" + loadTag + " , " + throwable);
        }
        if (callback != null) {
            callback.onAccompanimentLoaded(ErrorCode.getThrowableErrorCode(throwable), null, throwable.getMessage());
        }
    }

    /**
     * 转发伴奏请求结果，异常原样抛出
     */
    public static void dispatchAccompanimentResponse(AccSourceManager manager, long loadTag, String preToken, String preTokenExpire,
                                                     String accId, boolean isHq, AccLoadCallback callback, boolean isPreload,
                                                     Response<AccompanimentInfo> response) {
        // Lets code outside this class reach the private handler; any Throwable, checked ones
        // included, is rethrown unchanged through sneakyThrow rather than wrapped.
        try {
            manager.handleAccompanimentResponse(loadTag, accId, preToken, preTokenExpire, isHq, callback, isPreload, response);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so no throws clause is needed, while the
     * cast is erased at runtime and the original Throwable is thrown. The RuntimeException return
     * type only lets callers write "throw sneakyThrow(t)"; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     *
     * 处理服务返回的伴奏文件信息
     *
     * @param loadTag             加载标志
     * @param accId               歌曲id
     * @param isHq                是否高品质
     * @param response            返回的请求数据
     * @throws Exception
     */
    private void handleAccompanimentResponse(long loadTag,
                                             String accId, String preToken, String preTokenExpire,
                                             boolean isHq,
                                             AccLoadCallback callback,
                                             boolean isPreload,
                                             Response<AccompanimentInfo> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "loadAcc response tag:" + loadTag);
        }

        if (KGLog.DEBUG) {
            KGLog.i(TAG, "loadAcc accompanimentObservable->Response()>>    " + response.toString());
        }
        // Only a successful response with data is processed and cached; every response, including
        // rewritten ones, still reaches onAccompanimentLoaded at the end.
        if (response.isSuccess() && response.getData() != null) {
            AccompanimentInfo accompanimentInfo = response.getData();
            // The free token and expiry from the request are copied onto the info, as the cache
            // path does.
            accompanimentInfo.setFreeToken(preToken);
            accompanimentInfo.setFreeTokenExpire(preTokenExpire);
            // An empty URL means no file can be fetched: status 1 becomes code -4, any other
            // status -5, and no download starts.
            if (TextUtils.isEmpty(accompanimentInfo.getUrl())) {
                if (accompanimentInfo.getStatus() == 1) {
                    response.setCode(-4);
                    response.setMsg("Accompaniment url is null, no more free number.");
                } else {
                    response.setCode(-5);
                    response.setMsg("Accompaniment url is null.");
                }
            } else {
                // When a matching local file exists, onAccompanimentFileReady is called before
                // onAccompanimentLoaded below; a download instead reports its file later.
                Pair<String, Long> accFile = AccompanimentRepository.getInstance().getAccompanimentFile(accId, isHq, accompanimentInfo.hasOriginal());
                if (isAccFileHasCache(accFile)) {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "loadAcc find acc from local cache:" + accFile.first);
                    }
                    if (callback != null) {
                        callback.onAccompanimentFileReady(0, accFile.first, "SUCCESS");
                    }
                    FileCacheManager.getInstance().notifyReadFile(accFile.first);
                } else {
                    scheduleDownloadAccFile(isHq, accompanimentInfo, callback, isPreload);
                }
            }
            // The device flag is taken from the info itself, and the rewritten -4 or -5 code and
            // message are cached with it, so a cache hit replays them.
            cacheAccData(accId, isHq, accompanimentInfo.isDeviceMediaAssets(), response.getData(), response.getCode(), response.getMsg());
        }
        if (callback != null) {
            callback.onAccompanimentLoaded(response.getCode(), response.getData(), response.getMsg());
        }
    }

    /**
     * 安排下载acc文件
     */
    private void scheduleDownloadAccFile(boolean isHq, AccompanimentInfo accompanimentInfo, AccLoadCallback callback, boolean isPreload) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "scheduleDownloadAccFile, accompanimentInfo: " + accompanimentInfo);
        }
        // The proxied URL is used for the download and is what gets recorded in the holder;
        // hasOriginal is kept for each updateFile call.
        String accId = accompanimentInfo.getAccId();
        String url = accompanimentInfo.getUrl();
        String proxyUrl = ProxyHelper.getProxyUrl(url);
        boolean hasAccompany = accompanimentInfo.hasOriginal();
        AutoClearConfig.getInstance().clear();
        DownloadJobListener downloadJobListener = new DownloadJobListener() {
            /**
             * acc文件的下载起始时间
             */
            private long startTime = 0L;

            @Override
            public boolean isEncryptedFile(String taskKey) {
                // Tells the download engine this file is stored unencrypted.
                return false;
            }

            /**
             * 对外回调下载状态转换
             * @param taskKey
             * @param state
             * @param dsi
             */
            @Override
            public void onDownloadStateChanged(String taskKey, int state, DownloadStateInfo dsi) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onDownloadStateChange state=" + state + "  taskKey:"+taskKey);
                }
                // Only states 4 to 7 are handled; any other state is logged above and otherwise
                // ignored.
                switch (state) {
                    case 4: // downloading
                        // The existing holder for the accId is reused so several task keys can be
                        // tracked; the URL lookup only affects logging.
                        UrlTaskHolder holder = downloadHolders.get(accId);
                        if (holder != null) {
                            String mUrl = holder.getUrl(taskKey);
                            if (!TextUtils.isEmpty(mUrl)) {
                                if (KGLog.DEBUG) {
                                    KGLog.d(TAG, "scheduleDownloadAccFile file is downloading, add listener, taskKey:" + taskKey);
                                }
                            }
                        } else {
                            startTime = System.currentTimeMillis();//标记acc文件请求开始的时间
                            holder = new UrlTaskHolder();
                        }
                        // Recording the task key lets cancelLoad stop this job by key;
                        // onDownloadStart is called each time state 4 arrives.
                        holder.putUrl(taskKey, proxyUrl);
                        downloadHolders.put(accId, holder);
                        if (callback != null) {
                            callback.onDownloadStart();
                        }
                        break;
                    case 5: // finished
                        // The finished file's path is looked up from FileCacheManager2 by task
                        // key.
                        String filePath = FileCacheManager2.getInstance().getDownloadFilePath(taskKey);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "DownloadListener onFinish, localPath" + filePath + "  taskKey:"+taskKey);
                        }
                        UrlTaskHolder holder1 = downloadHolders.get(accId);
                        if (holder1 != null) {
                            holder1.removeUrl(taskKey);
                        }
                        long fileSize = FileUtil.getSize(filePath);
                        // The path and real size are recorded so a later isAccFileHasCache check
                        // can accept this file without downloading again.
                        AccompanimentRepository.getInstance().updateFile(accId, isHq, hasAccompany, filePath, fileSize);
                        long endTime = System.currentTimeMillis();
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "DownloadListener onFinish,localPath:" + filePath + "  fileSize:" + fileSize + "  cost:" + (endTime - startTime));
                        }
                        if (callback != null) {
                            callback.onAccompanimentFileReady(0, filePath, "Download completed.");
                        }
                        FileCacheManager.getInstance().notifyReadFile(filePath);
                        break;
                    case 6: // failed
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "DownloadListener onFailure， msg:" + state + "  taskKey:"+taskKey);
                        }
                        // An empty path and size 0 are recorded so a failed file is not later
                        // taken as cached.
                        AccompanimentRepository.getInstance().updateFile(accId, isHq, hasAccompany, "", 0L);
                        UrlTaskHolder holder2 = downloadHolders.get(accId);
                        if (holder2 != null) {
                            holder2.removeUrl(taskKey);
                        }
                        if (callback != null) {
                            // A null state info gives an empty message; "timeout" becomes code -9
                            // and anything else -1.
                            String msg = dsi !=null?dsi.getErrorMsg():"";
                            callback.onAccompanimentFileReady("timeout".equals(msg) ? -9 : -1, null, msg);
                        }
                        break;
                    case 7: // stopped
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "convertToDownloadListener -> onCancel:"+taskKey);
                        }
                        // A stopped download clears the record and the holder entry but tells the
                        // callback nothing.
                        AccompanimentRepository.getInstance().updateFile(accId, isHq, hasAccompany, "", 0L);
                        UrlTaskHolder holder3 = downloadHolders.get(accId);
                        if (holder3 != null) {
                            holder3.removeUrl(taskKey);
                        }
                        break;
                }
            }

            @Override
            public void onDownloadProgress(String taskKey, long finishSize, long totalSize) {

                int progress;
                // Example: 512 of 2048 bytes gives floor(25.0) = 25; a total of 0 gives 0 instead
                // of dividing by zero.
                if (totalSize!=0){
                    progress = (int) (Math.floor(finishSize * 100.0f / totalSize));
                } else {
                    progress = 0;
                }
                if (KGLog.DEBUG){
                    KGLog.d(TAG,"onDownloadProgressChange progress:"+ progress + "  fileKey:" + taskKey);
                }
                if (callback != null) {
                    callback.onDownloadProgress(progress);
                }
            }


        };
        // A preload passes false as the fifth argument and a normal load passes true.
        FileCacheManager2.getInstance().downloadAAcProxy(accompanimentInfo, proxyUrl, true, isHq, !isPreload, downloadJobListener);
    }

    /**
     * Empty ids or keys are ignored; one key is kept per accId, so a newer mark replaces an older
     * one.
     */
    public void markMvDownloading(String accId, String md5) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "markMvDownloading accId:" + accId + " , fileKey:" + md5);
        }
        if (TextUtils.isEmpty(accId)) {
            return;
        }
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        mvDownloadKeys.put(accId, md5);
    }

    /**
     * Removing the key means later cancels no longer stop that mv job.
     */
    public void markMvDownloadDone(String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "markMvDownloadDone accId:" + accId );
        }
        if (TextUtils.isEmpty(accId)) {
            return;
        }
        mvDownloadKeys.remove(accId);
    }

    /**
     * Disposes every request container stored under the id, stops accompaniment download jobs by
     * the task keys in its holder, then stops the mv job marked for the id. The map entries
     * themselves are left in place until replaced.
     */
    public void cancelLoad(String accId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancelLoad, accId: " + accId);
        }
        if (TextUtils.isEmpty(accId)) {
            return;
        }

        RxUtil.dispose(loadTasks.get(accId));
        RxUtil.dispose(preloadTasks.get(accId));
        RxUtil.dispose(mvLoadTasks.get(accId));
        RxUtil.dispose(opusTasks.get(accId));

        UrlTaskHolder holder = downloadHolders.get(accId);
        if (holder != null && !holder.getUrlMap().isEmpty()) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "cancelLoad accId("+accId+")  cancel url Size:"+ holder.getUrlMap().size());
            }
            // The holder's keys are download task keys, so jobs are stopped through the framework
            // DownloadManager's engine.
            for (String url : holder.getUrlMap().keySet()) {
                com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.getInstance().stopDownloadJobByEngine(url);
            }
        }
        // mvDownloadKeys.get returns null when no mv download was marked for this id.
        com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.getInstance().stopDownloadJob(mvDownloadKeys.get(accId));
    }

    /**
     * Disposes and clears every request container, cancels every tracked download by URL, stops
     * every marked mv job, and empties all tracking maps; the result cache is left as it is.
     */
    public void cancelAllLoad() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancelAllLoad");
        }
        for (CompositeDisposable compositeDisposable : loadTasks.values()) {
            RxUtil.dispose(compositeDisposable);
        }
        for (CompositeDisposable compositeDisposable : preloadTasks.values()) {
            RxUtil.dispose(compositeDisposable);
        }
        for (CompositeDisposable compositeDisposable : mvLoadTasks.values()) {
            RxUtil.dispose(compositeDisposable);
        }
        loadTasks.clear();
        preloadTasks.clear();
        mvLoadTasks.clear();

        for (CompositeDisposable compositeDisposable : opusTasks.values()) {
            RxUtil.dispose(compositeDisposable);
        }
        opusTasks.clear();

        //cancel download task
        if (!downloadHolders.values().isEmpty()) {
            for (UrlTaskHolder holder : downloadHolders.values()) {
                if (holder != null && !holder.getUrlMap().isEmpty()) {
                    // The holder values are URLs: proxied accompaniment URLs or opus download
                    // URLs, both cancelled through the download package's DownloadManager.
                    for (String url : holder.getUrlMap().values()) {
                        DownloadManager.getInstance().cancel(url);
                    }
                }
            }
        }
        downloadHolders.clear();

        for (String fileKey : mvDownloadKeys.values()) {
            com.zaltatro.ultimatetv.framework.filemanager.DownloadManager.getInstance().stopDownloadJob(fileKey);
        }
        mvDownloadKeys.clear();
    }


    /**
     * Stores the flag on this object; loadSourceInternal passes its own enabled argument to the
     * repository instead.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * 判断伴奏文件是否存在，并且文件size是否一致
     */
    public boolean isAccFileHasCache(Pair<String, Long> fileData) {
        // The pair is (path, expected size) as returned by the repository; a null pair counts as
        // no cached file.
        if (fileData == null) {
            KGLog.d(TAG,"isAccFileHasCache fileData is null");
            return false;
        }
        String filePath = fileData.first;
        long fileSize = fileData.second;
        return isLocalFileComplete(filePath, fileSize);
    }

    /**
     * Complete only when the path is non-empty, the expected size is positive and the real size
     * equals it. Example: expected 1,048,576 bytes with 524,288 on disk returns false, so the file
     * is downloaded again.
     */
    public boolean isLocalFileComplete(String filePath, long localFileSize) {
        if (TextUtils.isEmpty(filePath)) {
            KGLog.w(TAG,"isAccFileHasCache filePath is empty");
            return false;
        }
        if (localFileSize <= 0) {
            if (KGLog.DEBUG){
                KGLog.w(TAG,"isAccFileHasCache fileSize <= 0 ："+ filePath);
            }
            return false;
        }
        long tempSize = FileUtil.getSize(filePath);
        boolean equals = tempSize == localFileSize;
        if (KGLog.DEBUG){
            KGLog.d(TAG,"isAccFileHasCache  hasCache:"+equals+ ", fileSize:"+localFileSize + ", localSize:"+tempSize+ ", filePath:"+ filePath);
        }
        return equals;
    }

    /**
     * Clears the cache folders and the repository's cache; the in-memory result cache of any
     * instance is not touched.
     */
    public static void clearCache(Context context) {
        CacheDirManager.getInstance().clearCache();
        AccompanimentRepository.getInstance().clearCache();
    }

    /**
     * Reports the size computed by CacheDirManager.
     */
    public static long getCacheSize(Context context) {
        return CacheDirManager.getInstance().getCacheSize();
    }

    /**
     * Maps download task keys to URLs for one accId or opus id; empty keys or URLs are ignored on
     * put.
     */
    class UrlTaskHolder {
        private ConcurrentHashMap<String, String> urlMap = new ConcurrentHashMap<>();

        public String getUrl(String taskKey) {
            // An empty key returns null instead of being looked up.
            if (TextUtils.isEmpty(taskKey)) {
                return null;
            }
            return urlMap.get(taskKey);
        }

        public void putUrl(String taskKey, String url) {
            if (TextUtils.isEmpty(taskKey) || TextUtils.isEmpty(url)) {
                return;
            }
            urlMap.put(taskKey, url);
        }

        /**
         * Removing an unknown or empty key has no effect.
         */
        public void removeUrl(String taskKey) {
            if (TextUtils.isEmpty(taskKey)) {
                return;
            }
            urlMap.remove(taskKey);
        }

        /**
         * Returns the live map, which cancelLoad and cancelAllLoad iterate directly.
         */
        public ConcurrentHashMap<String, String> getUrlMap() {
            return urlMap;
        }
    }


    /**
     * One entry per accId and user key; each part is null until its first save and carries its own
     * save time, so parts expire independently.
     */
    static class CacheEntry {
        /**
         * Holds the non-HQ and HQ results separately, sharing one device-media flag.
         */
        static class AccompanimentCache {
            /**
             * code and msg keep the response values as cached, including the -4 and -5 rewrites,
             * and are replayed on a cache hit.
             */
            static class AccompanimentCacheData{
                /**
                 * 结果信息
                 */
                AccompanimentInfo accompanimentInfo;
                /**
                 *  本地缓存时间
                 */
                long cachedAt;
                /**
                 *  错误码
                 */
                int code;
                /**
                 *  错误码说明
                 */
                String msg;
            }
            /**
             * 非Hq数据
             */
            AccompanimentCacheData loginData;
            /**
             * Hq数据
             */
            AccompanimentCacheData hqData;
            boolean fromDeviceMedia;// 代表是否从设备内的资源获取的结果
        }
        /**
         * Lyric, pitch and singer photo parts each pair one result with the time it was saved.
         */
        static class LyricCache {
            /**
             *  结果信息
             */
            LyricInfo lyricInfo;
            /**
             *  本地缓存时间
             */
            long cachedAt;
        }

        static class PitchCache {
            /**
             *  结果信息
             */
            PitchInfo pitchInfo;
            /**
             *  本地缓存时间
             */
            long cachedAt;
        }
        static class SingerPhotoCache {
            /**
             *  结果信息
             */
            SingerPhotoInfo singerPhotoInfo;
            /**
             *  本地缓存时间
             */
            long cachedAt;
        }

        /**
         * A read only hits when both flags equal the request's align mode and device flag.
         */
        static class MvCache {
            /**
             *  结果信息
             */
            MvInfo mvInfo;
            /**
             *  本地缓存时间
             */
            long cachedAt;
            /**
             *  是否查询 mv 对齐
             */
            boolean mvAlignMode;
            boolean fromDeviceMedia;// 代表是否从设备内的资源获取的结果
        }

        /**
         * Set by every save method to the id the entry belongs to.
         */
        String accId;
        AccompanimentCache accompaniment;
        LyricCache lyric;
        PitchCache pitch;
        SingerPhotoCache singerPhoto;
        MvCache mvInfo;

    }
}
