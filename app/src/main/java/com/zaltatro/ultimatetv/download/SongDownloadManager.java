package com.zaltatro.ultimatetv.download;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.DataInitializer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.AccompanimentApi2;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.AccompanimentListTransformer;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.datacollect.SDKHound;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.BiCacheFromApkUtils;
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask;
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.entity.DeviceStatus;
import com.zaltatro.ultimatetv.entity.LongAudioOffsetList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance. The download directory and the long-audio grouping map live on it, so
 * every caller sees the same values.
 */
@Keep
public class SongDownloadManager {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds. This fits in an int, and it is the age after
     * which the cached device status is fetched again.
     */
    public static final int MILLS_ONE_DAY = 24 * 60 * 60 * 1000;

    private static final String TAG = "SongDownloadManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SongDownloadManager sInstance;
    /**
     * Read through getDownloadDir each time a download path is built, so a change made by
     * setDownloadDir affects only files generated afterwards.
     */
    private String downloadDir = "";
    /**
     * Scratch map from album id to its group of long-audio files, in insertion order. It is
     * cleared and refilled by each getSortedLongAudioKGFiles call rather than recreated.
     */
    LinkedHashMap<String, AlbumFileGroup> longAudioSortKGFileMap = null;

    private SongDownloadManager() {
    }

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static SongDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (SongDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new SongDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The raw field is always passed through CacheDirManager.ensureDirectory, so callers and
     * generateDownloadKGFile use whatever path that call returns.
     */
    public String getDownloadDir() {
        return CacheDirManager.getInstance().ensureDirectory(downloadDir);
    }

    /**
     * Only stores the value. KGFile records that already exist keep the file paths they were built
     * with.
     */
    public void setDownloadDir(String downloadDir) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDownloadDir:" + downloadDir);
        }
        this.downloadDir = downloadDir;
    }

    /**
     * Returns the cached permission flag as it is, without the one-day refresh that
     * checkDownloadAbility performs.
     */
    private boolean downloadAbility() {
        return PreferenceStore.getInstance().isDeviceAllowDownload();
    }

    // Emits true when the cached device status is older than one day
    private static void emitDailyCheck(ObservableEmitter<Boolean> emitter) throws Exception {
        // Example: a status stored 25 hours ago gives 90,000,000 ms, which is more than
        // 86,400,000, so true is emitted and the server is queried again.
        emitter.onNext(System.currentTimeMillis() -
                PreferenceStore.getInstance().getDeviceStatusLastUpdateTime() > MILLS_ONE_DAY);
        // Completing right after the single value means the flatMap in checkDownloadAbility
        // receives exactly one flag.
        emitter.onComplete();
    }

    /**
     * Emits one Integer per subscription: 1 means allowed and 0 means denied. Any other value is
     * the server's response code from a failed status request, passed on by parseDeviceStatus. The
     * onDownloadAbility handlers reject such values.
     */
    private Observable<Integer> checkDownloadAbility() {
        return Observable.create(SongDownloadManager::emitDailyCheck)
                .flatMap(SongDownloadManager::buildAbilityObservable);
    }

    // Queries the device status from the server when outdated, otherwise uses the cached permission
    private static ObservableSource<Integer> buildAbilityObservable(Boolean needUpdateDeviceStatus) throws Exception {
        if (needUpdateDeviceStatus) {
            // The status request runs on the io scheduler through the retry handler and the list
            // transformer. It is then reduced to an Integer by parseDeviceStatus, which also
            // refreshes the cache on success.
            return AccompanimentApi2.getDeviceStatus()
                    .subscribeOn(KGSchedulers.io())
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(new AccompanimentListTransformer<DeviceStatus>(-1, 2))
                    .map(SongDownloadManager::parseDeviceStatus);
        } else {
            // The cached boolean is turned into 1 or 0, so both branches hand the handlers the
            // same Integer values.
            return Observable.just(PreferenceStore.getInstance().isDeviceAllowDownload() ? 1 : 0);
        }
    }

    /**
     * Returns at once. The device check and every later step run on io threads, and the outcome
     * reaches the caller only through downloadListener.
     */
    public void downloadSong(Song song, int quality, ISongDownloadListener downloadListener) {
        checkDownloadAbility()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        (Integer allowDownload) -> onDownloadAbilityForSong(song, quality, downloadListener, allowDownload),
                        (Throwable throwable) -> onDownloadAbilityErrorForSong(downloadListener, song, quality, throwable));
    }

    /**
     * Only 0 and 1 are accepted. Example: a failed status response with code 5 arrives here as 5
     * and is reported as error 999 with that code in the message, so no download starts.
     */
    private void onDownloadAbilityForSong(Song song, int quality, ISongDownloadListener downloadListener, Integer allowDownload) throws Exception {
        if (allowDownload != 0 && allowDownload != 1) {
            if (downloadListener != null) {
                downloadListener.onFailure(999, song.getSongId(), quality, "下载鉴权失败；服务返回错误: " + allowDownload);
            }
            KGLog.e(TAG, "downloadSong 服务返回错误：" + allowDownload);
            traceDownloadBi(false, "设备鉴权失败");
            return;
        }
        // Maps 1 to true and 0 to false for the validating overload below.
        boolean downloadAbility = allowDownload > 0;
        downloadSong(song, quality, downloadListener, downloadAbility);
    }

    /**
     * Reached when the status request fails after retries, or when the onNext handler throws,
     * since RxJava's lambda observer routes such exceptions to onError. The failure is reported as
     * error 999.
     */
    private void onDownloadAbilityErrorForSong(ISongDownloadListener downloadListener, Song song, int quality, Throwable throwable) throws Exception {
        if (downloadListener != null) {
            downloadListener.onFailure(999, song.getSongId(), quality, "下载鉴权失败，服务通讯异常；请检查网络或稍后重试");
            traceDownloadBi(false, "设备鉴权异常:" + throwable.getMessage());
        }
        throwable.printStackTrace();
    }

    /**
     * Same flow as the Song overload, but it keeps the KGMusic so the URL lookup can use it
     * directly without wrapping.
     */
    public void downloadSong(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener) {
        checkDownloadAbility()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        (Integer allowDownload) -> onDownloadAbilityForMusic(kgMusic, quality, downloadListener, allowDownload),
                        (Throwable throwable) -> onDownloadAbilityErrorForMusic(downloadListener, kgMusic, quality, throwable));
    }

    /**
     * Same 0/1 gate as onDownloadAbilityForSong; any other value becomes error 999 and stops the
     * download.
     */
    private void onDownloadAbilityForMusic(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener, Integer allowDownload) throws Exception {
        if (allowDownload != 0 && allowDownload != 1) {
            if (downloadListener != null) {
                downloadListener.onFailure(999, kgMusic.getSongId(), quality, "下载鉴权失败；服务返回错误: " + allowDownload);
            }
            KGLog.e(TAG, "downloadSong 服务返回错误：" + allowDownload);
            traceDownloadBi(false, "设备鉴权失败");
            return;
        }
        boolean downloadAbility = allowDownload > 0;
        downloadSong(kgMusic, quality, downloadListener, downloadAbility);
    }

    /**
     * Error 999 for a failed or thrown device check on the KGMusic path.
     */
    private void onDownloadAbilityErrorForMusic(ISongDownloadListener downloadListener, KGMusic kgMusic, int quality, Throwable throwable) throws Exception {
        if (downloadListener != null) {
            downloadListener.onFailure(999, kgMusic.getSongId(), quality, "下载鉴权失败，服务通讯异常；请检查网络或稍后重试");
            traceDownloadBi(false, "设备鉴权异常:" + throwable.getMessage());
        }
        throwable.printStackTrace();
    }

    /**
     * The only entry point that starts from a bare id. After the device check it needs an extra
     * song-info request before the URL lookup.
     */
    public void downloadSongBySongId(String songId, int quality, ISongDownloadListener downloadListener) {
        checkDownloadAbility()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        (Integer allowDownload) -> onDownloadAbilityForSongId(songId, quality, downloadListener, allowDownload),
                        (Throwable throwable) -> onDownloadAbilityErrorForSongId(downloadListener, songId, quality, throwable));
    }

    /**
     * Same 0/1 gate as the other entry points, with the songId itself reported on failure.
     */
    private void onDownloadAbilityForSongId(String songId, int quality, ISongDownloadListener downloadListener, Integer allowDownload) throws Exception {
        if (allowDownload != 0 && allowDownload != 1) {
            if (downloadListener != null) {
                downloadListener.onFailure(999, songId, quality, "下载鉴权失败；服务返回错误: " + allowDownload);
            }
            KGLog.e(TAG, "downloadSong 服务返回错误：" + allowDownload);
            traceDownloadBi(false, "设备鉴权失败");
            return;
        }
        boolean downloadAbility = allowDownload > 0;
        downloadSongBySongId(songId, quality, downloadListener, downloadAbility);
    }

    /**
     * Error 999 for a failed or thrown device check on the songId path.
     */
    private void onDownloadAbilityErrorForSongId(ISongDownloadListener downloadListener, String songId, int quality, Throwable throwable) throws Exception {
        if (downloadListener != null) {
            downloadListener.onFailure(999, songId, quality, "下载鉴权失败，服务通讯异常；请检查网络或稍后重试");
            traceDownloadBi(false, "设备鉴权异常:" + throwable.getMessage());
        }
        throwable.printStackTrace();
    }

    /**
     * Checks run in a fixed order and the first failure ends the call: null song, device
     * permission (1005), empty id, quality outside 0..10, quality 8 or 9, and login (1001). Input
     * problems use 1007.
     */
    private void downloadSong(Song song, int quality, ISongDownloadListener downloadListener, boolean downloadAbility) {
        if (song == null) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, "", quality, "song is empty");
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong song is empty");
            }
            traceDownloadBi(false, "歌曲为空，下载失败");
            return;
        }

        if (!downloadAbility) {
            if (downloadListener != null) {
                downloadListener.onFailure(1005, song.getSongId(), quality, "当前设备不支持歌曲下载");
            }
            KGLog.e(TAG, "downloadSong 当前设备不支持歌曲下载");
            traceDownloadBi(false, "当前设备不支持歌曲下载");
            return;
        }
        if (TextUtils.isEmpty(song.getSongId())) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, song.getSongId(), quality, "songId is empty");
                traceDownloadBi(false, "歌曲id为空，下载失败");
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong songId is empty:" + song.getSongId());
            }
            return;
        }
        // Qualities are accepted only in the closed range 0 to 10. Example: -1 or 11 fails here
        // with 1007 and no stat event is sent.
        if (quality < 0 || quality > 10) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong quality is invalid:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1007, song.getSongId(), quality, "quality is invalid");
            }
            return;
        }
        // Example: quality 9 passes the range check above but stops here with 1007, and a stat
        // event is sent that names the quality.
        if (quality == 8 || quality == 9) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, song.getSongId(), quality, "暂不支持下载");
            }
            traceDownloadBi(false, quality + " 音质不支持下载");
            return;
        }
        // Login is checked after the input checks, so a logged-out caller with a bad quality gets
        // 1007 rather than 1001.
        if (!UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong no login can not download song");
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1001, song.getSongId(), quality, "no login can not download song");
            }
            traceDownloadBi(false, "未登录用户不支持下载");
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "downloadSong songId:" + song.getSongId() + "  quality:" + quality);
        }
        // The Song is wrapped in a KGMusic by the overload below, so all three entry points share
        // one URL path.
        getSongUrlAndFindQualityData(song, quality, downloadListener);
    }

    /**
     * Same check order and error codes as the Song overload, applied to a KGMusic.
     */
    private void downloadSong(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener, boolean downloadAbility) {
        if (kgMusic == null) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, "", quality, "kgMusic is empty");
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong kgMusic is empty");
            }
            traceDownloadBi(false, "歌曲为空，下载失败");
            return;
        }

        if (!downloadAbility) {
            if (downloadListener != null) {
                downloadListener.onFailure(1005, kgMusic.getSongId(), quality, "当前设备不支持歌曲下载");
            }
            KGLog.e(TAG, "downloadSong 当前设备不支持歌曲下载");
            traceDownloadBi(false, "当前设备不支持歌曲下载");
            return;
        }
        if (TextUtils.isEmpty(kgMusic.getSongId())) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, kgMusic.getSongId(), quality, "songId is empty");
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong songId is empty:" + kgMusic.getSongId());
            }
            traceDownloadBi(false, "歌曲id为空，下载失败");
            return;
        }
        if (quality < 0 || quality > 10) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong quality is invalid:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1007, kgMusic.getSongId(), quality, "quality is invalid");
            }
            return;
        }
        if (quality == 8 || quality == 9) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, kgMusic.getSongId(), quality, "暂不支持下载");
            }
            traceDownloadBi(false, quality + " 音质不支持下载");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSong no login can not download song");
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1001, kgMusic.getSongId(), quality, "no login can not download song");
            }
            traceDownloadBi(false, "未登录用户不支持下载");
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "downloadSong songId:" + kgMusic.getSongId() + "  quality:" + quality);
        }
        // Goes straight to the URL lookup because a KGMusic already carries the fields the wrapper
        // needs.
        getSongUrlAndFindQualityData(kgMusic, quality, downloadListener);
    }

    /**
     * There is no separate null check: TextUtils.isEmpty treats null and "" alike. The device
     * check still comes before the id check.
     */
    private void downloadSongBySongId(String songId, int quality, ISongDownloadListener downloadListener, boolean downloadAbility) {
        if (!downloadAbility) {
            if (downloadListener != null) {
                downloadListener.onFailure(1005, songId, quality, "当前设备不支持歌曲下载");
            }
            KGLog.e(TAG, "downloadSongBySongId 当前设备不支持歌曲下载");
            traceDownloadBi(false, "当前设备不支持歌曲下载");
            return;
        }
        if (TextUtils.isEmpty(songId)) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, songId, quality, "songId is empty");
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSongBySongId songId is empty:" + songId);
            }
            traceDownloadBi(false, "歌曲为空，下载失败");
            return;
        }
        if (quality < 0 || quality > 10) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSongBySongId quality is invalid:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1007, songId, quality, "quality is invalid");
            }
            return;
        }
        if (quality == 8 || quality == 9) {
            if (downloadListener != null) {
                downloadListener.onFailure(1007, songId, quality, "暂不支持下载");
            }
            traceDownloadBi(false, quality + " 音质不支持下载");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "downloadSongBySongId no login can not download song");
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1001, songId, quality, "no login can not download song");
            }
            traceDownloadBi(false, "未登录用户不支持下载");
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "downloadSongBySongId songId:" + songId + "  quality:" + quality);
        }

        // A bare id has no song details yet, so they are fetched in a batch query before the URL
        // lookup.
        getSongInfo(songId, quality, downloadListener);
    }

    /**
     * On a successful response with data, it stores the current time and the allow flag, then
     * returns the raw allowDownload value. Otherwise it returns the response code and leaves the
     * cache alone, so the next download asks the server again. Example: allowDownload 1 stores
     * true and returns 1.
     */
    private static Integer parseDeviceStatus(Response<DeviceStatus> deviceStatusResponse) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "getDeviceStatus, response: " + deviceStatusResponse);
        }
        if (deviceStatusResponse.isSuccess() && deviceStatusResponse.getData() != null) {
            PreferenceStore.getInstance().setDeviceStatusLastUpdateTime(System.currentTimeMillis());
            PreferenceStore.getInstance().setDeviceAllowDownload(deviceStatusResponse.getData().getAllowDownload() == 1);
            return deviceStatusResponse.getData().getAllowDownload();
        }
        return deviceStatusResponse.getCode();
    }

    @SuppressLint("CheckResult")
    private void getSongInfo(String songId, int quality, ISongDownloadListener downloadListener) {
        // The batch API is called with a one-element array holding the requested id.
        UltimateSongApi.getBatchQuerySongInfoList(new String[]{songId})
                .subscribeOn(KGSchedulers.io())
                .subscribe(
                        (Response<SongList> songUrlResponse) -> onSongInfoResponse(songId, quality, downloadListener, songUrlResponse),
                        (Throwable throwable) -> onSongInfoError(songId, quality, downloadListener, throwable));
    }

    /**
     * An empty or missing list is reported as 999 before isSuccess is checked. Otherwise every
     * song in the list starts its own URL lookup with the same listener and quality, so a list of
     * two songs produces two outcomes.
     */
    private void onSongInfoResponse(String songId, int quality, ISongDownloadListener downloadListener, Response<SongList> songUrlResponse) throws Exception {
        if (songUrlResponse == null || songUrlResponse.getData() == null || songUrlResponse.getData().getList() == null || songUrlResponse.getData().getList().isEmpty()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getSongInfo response is empty:" + songUrlResponse + " songId:" + songId + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(999, songId, quality, songUrlResponse == null ? "getSongInfo response is null" : "getSongInfo response data is empty");
            }
            traceDownloadBi(false, "无法获取歌曲信息，下载失败");
            return;
        }
        if (!songUrlResponse.isSuccess()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getSongInfo songUrlResponse is fail:" + songUrlResponse.getCode() + ":" + songUrlResponse.getMsg() + " songId:" + songId + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1002, songId, quality, songUrlResponse.getCode() + ":" + songUrlResponse.getMsg());
            }
            traceDownloadBi(false, "获取歌曲信息失败:" + songUrlResponse.getCode() + "，无法下载");
            return;
        }
        for (Song song : songUrlResponse.getData().getList()) {
            getSongUrlAndFindQualityData(song, quality, downloadListener);
        }
    }

    /**
     * A thrown song-info request is reported as 999 with the throwable's message.
     */
    private void onSongInfoError(String songId, int quality, ISongDownloadListener downloadListener, Throwable throwable) throws Exception {
        KGLog.e(TAG, "getSongInfo:" + throwable + " songId:" + songId + "  quality:" + quality);
        if (downloadListener != null) {
            downloadListener.onFailure(999, songId, quality, "getSongInfo exception:" + throwable.getMessage());
        }
        traceDownloadBi(false, "获取歌曲信息异常:" + throwable.getMessage() + "，无法下载");
    }

    /**
     * Wraps the Song in a KGMusic so both kinds of input share one URL request and response
     * handler.
     */
    private void getSongUrlAndFindQualityData(Song song, int quality, ISongDownloadListener downloadListener) {
        getSongUrlAndFindQualityData(new KGMusic(song), quality, downloadListener);
    }

    @SuppressLint("CheckResult")
    private void getSongUrlAndFindQualityData(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSongUrlAndFindQualityData songId:" + kgMusic.getSongId() + "  quality:" + quality);
        }
        KGMusicWrapper targetKGMusicWrapper = new KGMusicWrapper(kgMusic);
        Observable<Response<SongUrl>> emitter;
        // The signed endpoint is used only when the wrapper requires auth and
        // DeviceConnectAuthManager has auth enabled. Otherwise the plain endpoint is called with
        // the wrapper's song and album ids.
        if (targetKGMusicWrapper.isAuthRequired() && DeviceConnectAuthManager.getInstance().enableAuth()) {
            emitter = SongUrlApi.getSignedSongUrl(targetKGMusicWrapper.getUrlSongId());
        } else {
            emitter = SongUrlApi.getSongUrl(targetKGMusicWrapper.getUrlSongId(), targetKGMusicWrapper.getUrlAlbumId());
        }
        emitter.subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        (Response<SongUrl> songUrlResponse) -> onSongUrlResponse(kgMusic, quality, downloadListener, songUrlResponse),
                        (Throwable throwable) -> onSongUrlError(kgMusic, quality, downloadListener, throwable));
    }

    /**
     * A missing response or missing data gives 999, and an unsuccessful response gives 1002 with
     * "code:msg". Only a successful response with data reaches quality selection.
     */
    private void onSongUrlResponse(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener, Response<SongUrl> songUrlResponse) throws Exception {
        if (songUrlResponse == null || songUrlResponse.getData() == null) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getSongUrlAndFindQualityData songUrlResponse is empty:" + songUrlResponse + " songId:" + kgMusic.getSongId() + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(999, kgMusic.getSongId(), quality, songUrlResponse == null ? "getSongUrl response is null" : "getSongUrl response data is empty");
            }
            traceDownloadBi(false, "无法获取歌曲信息，下载失败");
            return;
        }
        if (!songUrlResponse.isSuccess()) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getSongUrlAndFindQualityData songUrlResponse is fail:" + songUrlResponse.getCode() + ":" + songUrlResponse.getMsg() + " songId:" + kgMusic.getSongId() + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1002, kgMusic.getSongId(), quality, songUrlResponse.getCode() + ":" + songUrlResponse.getMsg());
            }
            traceDownloadBi(false, "获取歌曲信息失败:" + songUrlResponse.getCode() + "，无法下载");
            return;
        }
        // The description record is built from the URL data plus the KGMusic fields and saved
        // before the quality is checked. The download lists later skip any file whose song has no
        // description record in AccAppDatabase.
        SongDescInfo info = new SongDescInfo(songUrlResponse.getData());
        info.supplyInfo(kgMusic);
        DataInitializer.getInstance().saveSongDescInfo(info);
        // kgMusic.albumId travels along as the fallback album id for long audio, used when the
        // offset lookup fails.
        findQualityAndDownload(kgMusic.getSongId(), quality, kgMusic.albumId, songUrlResponse.getData(), downloadListener);
    }

    /**
     * A thrown URL request is reported as 999 with the throwable's message.
     */
    private void onSongUrlError(KGMusic kgMusic, int quality, ISongDownloadListener downloadListener, Throwable throwable1) throws Exception {
        KGLog.e(TAG, "getSongUrlAndFindQualityData:" + throwable1 + " songId:" + kgMusic.getSongId() + "  quality:" + quality);
        if (downloadListener != null) {
            downloadListener.onFailure(999, kgMusic.getSongId(), quality, "getSongUrl exception:" + throwable1.getMessage());
        }
        traceDownloadBi(false, "获取歌曲信息异常:" + throwable1.getMessage() + "，无法下载");
    }

    /**
     * Scans the supported-quality list and stops at the first entry whose quality matches. A
     * playable value of 0 or 3 allows the download, and any other value fails with 1001. If no
     * entry matches, it fails with 1007. Example: with entries (2, playable 2) and (4, playable
     * 0), quality 2 gives 1001, quality 4 downloads and quality 5 gives 1007.
     */
    private void findQualityAndDownload(String songId, int quality, String albumId, SongUrl songUrl, ISongDownloadListener
            downloadListener) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "findQualityAndDownload songId:" + songId + "  quality:" + quality + "  albumId:" + albumId);
        }
        // 判断 quality 是否在支持的音质列表中
        SongInfo songInfo = songUrl.toSongInfo();
        List<SongInfo.QualityInfo> list = songInfo.getSupportQualityInfoList();
        boolean supportedQuality = false;
        for (SongInfo.QualityInfo item : list) {
            if (item.quality == quality) {
                supportedQuality = true;
                if (item.playable == 0 || item.playable == 3) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "findQualityAndDownload find downloadable quality, songId:" + songId + "  quality:" + quality);
                    }
                    // The long-audio case finishes asynchronously: the download starts from
                    // onLongAudioOffsetResult after the offset request answers.
                    if (songUrl.isLongAudio == 1) {
                        // 下载长音频时，先根据 songId 获取下载偏移量，再构建含 programId 和 offset 信息的 KGFile
                        getLongAudioOffset(songId, (suc, songId1, albumId1, offset, errmsg) -> onLongAudioOffsetResult(quality, songUrl, downloadListener, albumId, suc, songId1, albumId1, offset, errmsg));
                    } else {
                        // Normal songs carry no album id, and their offset is 0 in the file
                        // record.
                        doDownloadSongQualityFile(songId, quality, songUrl, null, 0, downloadListener);
                    }
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.w(TAG, "findQualityAndDownload no permission to download : " + item.playable + " songId:" + songId + "  quality:" + quality);
                    }
                    if (downloadListener != null) {
                        downloadListener.onFailure(1001, songId, quality, "no permission to download");
                    }
                    traceDownloadBi(false, "VIP歌曲/付费歌曲, 没有下载权限");
                }
                // Ends the scan at the first match, so later entries with the same quality are
                // never considered.
                break;
            }
        }
        if (!supportedQuality) {
            if (KGLog.DEBUG) {
                KGLog.w(TAG, "findQualityAndDownload quality is unsupported, songId:" + songId + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1007, songId, quality, "quality is unsupported");
            }
            traceDownloadBi(false, "无权限下载的音质");
        }
    }

    /**
     * On success, the programId returned by the offset API becomes the file's album id together
     * with the returned offset. On failure, the song's own album id is used with offset -1, which
     * makes that file sort first in its album in getSortedLongAudioKGFiles.
     */
    private void onLongAudioOffsetResult(int quality, SongUrl songUrl, ISongDownloadListener downloadListener, String albumId, boolean suc, String songId, String programId, int offset, String errMsg) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getLongAudioOffset  suc:" + suc + "  songId:" + songId + "  programId:" + programId + "  offset:" + offset + "  errMsg:" + errMsg);
        }
        if (suc) {
            // 设置 programId 和 offset
            doDownloadSongQualityFile(songId, quality, songUrl, programId, offset, downloadListener);
        } else {
            // 获取偏移量失败时，使用 albumId 并将 offset 记为 -1
            doDownloadSongQualityFile(songId, quality, songUrl, albumId, -1, downloadListener);
        }
    }

    /**
     * Contract used by this class: on failure, programId is null and offset is 0, with errMsg
     * describing the reason.
     */
    public interface LongAudioOffsetCallback {
        void onOffsetResult(boolean suc, String songId, String programId, int offset, String errMsg);
    }

    @SuppressLint("CheckResult")
    public void getLongAudioOffset(String songId, LongAudioOffsetCallback cb) {
        if (TextUtils.isEmpty(songId)) {
            if (cb != null) {
                cb.onOffsetResult(false, songId, null, 0, "songId为空");
            }
            return;
        }
        UltimateLongAudioApi.getLongAudioOffset(new String[]{songId})
                .subscribeOn(KGSchedulers.io())
                .subscribe(
                        (Response<LongAudioOffsetList> response) -> onLongAudioOffsetResponse(cb, songId, response),
                        (Throwable throwable) -> onLongAudioOffsetError(cb, songId, throwable));
    }

    /**
     * Only the first entry of the offset list is used. A missing data object and an empty list
     * both report failure with different messages.
     */
    private static void onLongAudioOffsetResponse(LongAudioOffsetCallback cb, String songId, Response<LongAudioOffsetList> response) throws Exception {
        LongAudioOffsetList longAudioOffsetList = response.getData();
        if (longAudioOffsetList == null) {
            if (cb != null) {
                cb.onOffsetResult(false, songId, null, 0, "获取不到offset数据");
            }
            return;
        }
        if (longAudioOffsetList.getOffsetList() != null && !longAudioOffsetList.getOffsetList().isEmpty()) {
            LongAudioOffsetList.LongAudioOffsetBean bean = longAudioOffsetList.getOffsetList().get(0);
            if (cb != null) {
                cb.onOffsetResult(true, songId, bean.getProgramId(), bean.getOffset(), "");
            }
        } else {
            if (cb != null) {
                cb.onOffsetResult(false, songId, null, 0, "offset数据为空");
            }
        }
    }

    /**
     * The stack trace is logged only in debug builds. The message passed to cb may be null if the
     * throwable has none.
     */
    private static void onLongAudioOffsetError(
            LongAudioOffsetCallback cb, String songId, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.printStackTrace(TAG, throwable);
        }
        if (cb != null) {
            cb.onOffsetResult(false, songId, null, 0, throwable.getMessage());
        }
    }


    /**
     * Order matters. First, an already matching local file finishes at once. Then the download
     * limit is checked (1004). Next, a cached file of type 0 is copied into place. Only when no
     * copy succeeded does the download engine get the job. Long-audio files are tagged with extra
     * data "la", the album id and the offset.
     */
    private void doDownloadSongQualityFile(String songId, int quality, SongUrl songUrl, String albumId, int offset, ISongDownloadListener downloadListener) {
        KGFile kgFile = generateDownloadKGFile(songId, quality, songUrl);
        if (songUrl.isLongAudio == 1) {
            kgFile.setExtraData("la");
            kgFile.setAlbumId(albumId);
            kgFile.setOffset(offset);
        }
        // When the file already exists, only the album id and offset are refreshed in the
        // database. A repeated long-audio download therefore updates its sort position without
        // transferring anything.
        if (FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile)) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "doDownloadSongQualityFile is downloaded, songId:" + songId + "  quality:" + quality);
            }
            FileAppDatabase.getInstance().kgFileDao().updateAlbumIdAndOffset(kgFile.getFileKey(), albumId, offset);
            if (downloadListener != null) {
                downloadListener.onFinish(kgFile.getSongId(), quality);
            }
            traceDownloadBi(true, "");
            return;
        }
        // The limit is checked before both the cache copy and the engine download. isEncryptedFile
        // checks it again when an engine job is about to start.
        if (!DownloadLimitChecker.getInstance().canAddDownload()) {
            if (KGLog.DEBUG) {
                KGLog.w(TAG, "doDownloadSongQualityFile can not downLoad more :" + songId + "  quality:" + quality);
            }
            if (downloadListener != null) {
                downloadListener.onFailure(1004, songId, quality, "歌曲已达最大下载数");
            }
            traceDownloadBi(false, "歌曲已达最大下载数");
            return;
        }

        boolean hasCacheFile = false;
        try {
            // 如果有缓存文件，先拷贝文件
            KGFile cacheFile = FileCacheManager2.getInstance().findSongCachedKGFileByFileType(kgFile, 0);
            if (cacheFile != null) {
                // The destination is created first so the copy has a target path.
                FileUtil.createOrExistsFile(new File(kgFile.getFilePath()));
                hasCacheFile = FileUtil.copyFile(cacheFile.getFilePath(), kgFile.getFilePath());
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "doDownloadSongQualityFile has cache file, copyFileFromCache:" + hasCacheFile + " fileKey:" + kgFile.getFileKey());
                }
                if (hasCacheFile) {
                    // State 5 is the value transformListener treats as finished, so the copied
                    // file is recorded as a completed download with the cache file's size.
                    kgFile.setDownloadState(5);
                    kgFile.setTaskAddTime(System.currentTimeMillis());
                    kgFile.setFileSize(cacheFile.getFileSize());
                    kgFile.setStoreState(1);
                    FileAppDatabase.getInstance().kgFileDao().insert(kgFile);
                } else {
                    // A failed copy removes the partial destination so no half-written file
                    // remains at the download path.
                    FileUtil.deleteFile(kgFile.getFilePath());
                }
            }
        } catch (Exception e) {
            // Any exception during lookup or copy clears the flag and deletes the destination, so
            // the code below falls back to the engine download.
            hasCacheFile = false;
            FileUtil.deleteFile(kgFile.getFilePath());
            e.printStackTrace();
            KGLog.e(TAG, "doDownloadSongQualityFile " + e);
        }
        if (hasCacheFile) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "doDownloadSongQualityFile copy file from cache, fileKey:" + kgFile.getFileKey());
            }
            if (downloadListener != null) {
                SongInfoHelper.markSongQualityFileResultToCache(kgFile.getFileKey(), true);
                // Progress 100 is sent before onFinish, so the caller sees a full bar and then
                // completion, just as an engine download would end.
                downloadListener.onProgress(songId, quality, 100);
                downloadListener.onFinish(songId, quality);
            }
            traceDownloadBi(true, "");
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "doDownloadSongQualityFile addDownloadFile, songId:" + songId + "  quality:" + quality);
            }
            boolean needNotify = false;
            // The engine reports state and progress through the adapter from transformListener.
            // Its callbacks decide whether onStart, onProgress, onFinish or onFailure reach the
            // caller.
            DownloadManager.getInstance().addDownloadFile(kgFile, needNotify, false, transformListener(kgFile, downloadListener));
        }
    }

    /**
     * Adapts engine callbacks to ISongDownloadListener using the song id and quality captured in
     * file, not values parsed from fileKey. Only states 5 and 6 are forwarded. Other states are
     * ignored.
     */
    private DownloadManager.DownloadJobListener transformListener(KGFile file, ISongDownloadListener downloadListener) {
        return new DownloadManager.DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(String fileKey, int state, DownloadStateInfo stateInfo) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onDownloadStateChange fileKey:" + fileKey + " , state:" + state);
                }
                switch (state) {
                    // finished
                    case 5:
                        // The result is marked in the quality cache by fileKey before the listener
                        // is told, so code reacting to onFinish sees the updated mark.
                        SongInfoHelper.markSongQualityFileResultToCache(fileKey, true);
                        if (downloadListener != null) {
                            downloadListener.onFinish(file.getSongId(), file.getQualityType());
                        }
                        traceDownloadBi(true, "");
                        break;
                    // error
                    case 6:
                        if (downloadListener != null) {
                            // Engine error codes are mapped to listener codes by
                            // transformErrorCodeAndErrMsg.
                            Pair<Integer, String> pair = transformErrorCodeAndErrMsg(stateInfo);
                            downloadListener.onFailure(pair.first, file.getSongId(), file.getQualityType(), pair.second);
                            traceDownloadBi(false, "下载引擎失败: " + pair.first + ", " + pair.second);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean isEncryptedFile(String fileKey) {
                // 返回 true 时阻止下载任务开始
                if (!DownloadLimitChecker.getInstance().canAddDownload()) {
                    if (KGLog.DEBUG) {
                        KGLog.w(TAG, "interceptDownloadJobBeforeStart can not downLoad more :" + fileKey);
                    }
                    if (downloadListener != null) {
                        downloadListener.onFailure(1004, file.getSongId(), file.getQualityType(), "歌曲已达最大下载数");
                    }
                    traceDownloadBi(false, "歌曲已达最大下载数");
                    return true;
                }
                if (downloadListener != null) {
                    downloadListener.onStart(file.getSongId(), file.getQualityType());
                }
                return false;
            }

            @Override
            public void onDownloadProgress(String fileKey, long downloadedSize, long fileSize) {
                // An unknown or zero fileSize gives 0 instead of dividing by zero. Example:
                // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. Multiplying
                // before dividing keeps whole percentages, and long arithmetic keeps the product
                // from overflowing.
                int progress = 0;
                if (fileSize > 0) {
                    progress = (int) ((downloadedSize * 100) / fileSize);
                }
                if (downloadListener != null) {
                    downloadListener.onProgress(file.getSongId(), file.getQualityType(), progress);
                }
            }
        };
    }

    /**
     * Builds the record for one song and quality with file type 2 and the primary and backup URLs
     * for that quality. The key comes from FileCacheManager2 using id, quality, type and
     * directory. The path is directory, a separator if one is missing, the key, then ".kgstd".
     * Example: "/data/dl" or "/data/dl/" with key "k1" both give "/data/dl/k1.kgstd".
     */
    private KGFile generateDownloadKGFile(String songId, int quality, SongUrl songUrl) {
        KGFile kgFile = new KGFile();
        kgFile.setFileType(2);
        kgFile.setSongId(songId);
        kgFile.setQualityType(quality);
        kgFile.setFileUrl(SongInfoHelper.getSongUrlByQuality(quality, songUrl));
        kgFile.setFileUrlBk(SongInfoHelper.getSongUrlBkByQuality(quality, songUrl));

        String downloadDir = getDownloadDir();
        String fileKey = FileCacheManager2.getInstance().buildFileKey(kgFile.getSongId(), kgFile.getQualityType(), kgFile.getFileType(), downloadDir, true);
        String filePath = downloadDir + (downloadDir.endsWith("/") ? "" : File.separator) + fileKey + ".kgstd";

        kgFile.setFileKey(fileKey);
        kgFile.setFilePath(filePath);
        // failProcess is stored on the record so getDownloadLongAudio can later derive the VIP
        // flag from the saved file.
        kgFile.setFailProcess(songUrl.failProcess);
        return kgFile;
    }

    /**
     * Sends one stat event per download outcome. Extra info 1 is "1" or "0", extra info 2 is the
     * number of downloaded songs, string var 1 is the error text (empty on success) and string var
     * 2 is a JSON array of names. Each call rebuilds the whole download list through
     * getDownloadSong.
     */
    private void traceDownloadBi(boolean suc, String errorMsg) {
        try {
            List<String> list = new ArrayList<>();
            List<Song> downloadSong = new ArrayList<>(getDownloadSong());
            for (Song song : downloadSong) {
                // Each entry reads "name-singer", for example a song "A" by "B" becomes "A-B".
                list.add(String.format("%s-%s", song.getSongName(), song.getSingerName()));
            }

            SDKHound.trace(new AbsFunctionTask(ContextProvider.get().getContext(),
                    new StatFunction(21320003,
                            BiCacheFromApkUtils.INSTANCE.getRForDownload(), "下载", ""))
                    .setFromOrigin(BiCacheFromApkUtils.INSTANCE.getFoForDownload())
                    .setExtraInfo1(suc ? "1" : "0")
                    .setExtraInfo2(String.valueOf(downloadSong.size()))
                    .setStringVar1(errorMsg)
                    .setStringVar2(new Gson().toJson(list)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps download engine errors to listener error codes
    private Pair<Integer, String> transformErrorCodeAndErrMsg(DownloadStateInfo stateInfo) {
        // Without stateInfo the result is (1007, "unknow"). Engine codes 103, 109 and 111 to 114
        // become 999, 115 becomes 1006, and any other code stays 1007. The message is always
        // "code:msg". Example: engine code 115 with message "x" gives (1006, "115:x").
        int errorCode = 1007;
        String errorMsg = "unknow";
        if (stateInfo != null) {
            switch (stateInfo.getErrorCode()) {
                case 103:
                case 109:
                case 111:
                case 112:
                case 113:
                case 114:
                    errorCode = 999;
                    break;
                case 115:
                    errorCode = 1006;
                    break;
                default:
                    break;
            }
            errorMsg = stateInfo.getErrorCode() + ":" + stateInfo.getErrorMsg();
        }
        return new Pair(errorCode, errorMsg);
    }

    /**
     * Removes every quality recorded for the song. Each record's row and file are deleted one by
     * one.
     */
    public void deleteDownloadSong(String songId) {
        List<KGFile> fileList = FileAppDatabase.getInstance().kgFileDao().getBySongId(songId);
        if (fileList == null) {
            return;
        }
        for (KGFile file : fileList) {
            deleteDownloadFile(file);
        }
    }

    /**
     * Removes only the first record with the matching quality, then stops.
     */
    public void deleteDownloadSong(String songId, int quality) {
        List<KGFile> fileList = FileAppDatabase.getInstance().kgFileDao().getBySongId(songId);
        if (fileList == null) {
            return;
        }
        for (KGFile file : fileList) {
            if (file.getQualityType() == quality) {
                deleteDownloadFile(file);
                break;
            }
        }
    }

    /**
     * Removes every download record returned by the DAO, together with its file.
     */
    public void clearAllDownloadSong() {
        List<KGFile> fileList = FileAppDatabase.getInstance().kgFileDao().getAllDownloadFiles();
        if (fileList == null) {
            return;
        }
        for (KGFile file : fileList) {
            deleteDownloadFile(file);
        }
    }

    /**
     * The database row is deleted first. An exception thrown while deleting the file is logged and
     * swallowed, so the row stays removed either way.
     */
    private void deleteDownloadFile(KGFile file) {
        if (file == null) {
            return;
        }
        FileAppDatabase.getInstance().kgFileDao().delete(file);
        try {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "deleteDownloadFile:" + file.getSongName() + " , fileKey:" + file.getFileKey() + " , filePath:" + file.getFilePath());
            }
            FileUtil.deleteFile(file.getFilePath(), false);
        } catch (Exception e) {
            KGLog.d(TAG, "delete null file" + file.getSongName());
        }

    }

    /**
     * Returns one Song per song id, in order of first appearance, with the sizes of all its valid
     * files added together. Files of size 0 and songs without a description record are skipped,
     * and a null source list gives null. Example: two files of 3 MB and 5 MB for one song give one
     * Song of 8 MB.
     */
    public List<Song> getDownloadAll() {
        List<KGFile> mList = SongInfoHelper.getDownloadAllValidFile();
        if (mList == null) {
            return null;
        }
        List<Song> songs = new ArrayList<>();
        // Parallel to songs: each song id is appended together with its Song, so index i here is
        // the id of songs.get(i), which lets indexOf find the Song to add to.
        List<String> mList2 = new ArrayList<>();
        for (KGFile item : mList) {
            long fileLen = FileCacheManager2.getInstance().getCacheFileSizeIfMatchLocalCache(item.getFileKey());
            if (fileLen > 0) {
                // 同一首歌的多个音质文件合并计算大小
                int index = mList2.indexOf(item.getSongId());
                if (index >= 0) {
                    try {
                        Song mSong = songs.get(index);
                        if (mSong != null && mSong.getSongId().equals(item.getSongId())) {
                            mSong.setDownloadFileSize(fileLen + mSong.getDownloadFileSize());
                        }
                    } catch (Exception e) {
                        KGLog.printStackTrace(TAG, e);
                    }
                    continue;
                }

                SongDescInfo mSongInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongId(item.getSongId());
                // The id is not recorded when the description is missing, so a later file of the
                // same song tries the lookup again.
                if (mSongInfo == null) {
                    continue;
                }
                mList2.add(item.getSongId());
                Song song = mSongInfo.toSong();
                song.setDownloadFileSize(fileLen);
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Same merging as getDownloadAll over the quality-valid file list. It also sets each Song's
     * insert time from the first of its files seen.
     */
    public List<Song> getDownloadSong() {
        List<KGFile> mList = SongInfoHelper.getDownloadSongQualityValidFile();
        if (mList == null) {
            return null;
        }
        List<Song> songs = new ArrayList<>();
        List<String> mVector = new ArrayList<>();
        for (KGFile item : mList) {
            long fileLen = FileCacheManager2.getInstance().getCacheFileSizeIfMatchLocalCache(item.getFileKey());
            //file exist and file size != 0
            if (fileLen > 0) {
                int index = mVector.indexOf(item.getSongId());
                if (index >= 0) {
                    try {
                        Song mSong = songs.get(index);
                        if (mSong != null && mSong.getSongId().equals(item.getSongId())) {
                            mSong.setDownloadFileSize(fileLen + mSong.getDownloadFileSize());
                        }
                    } catch (Exception e) {
                        KGLog.printStackTrace(TAG, e);
                    }
                    continue;
                }

                SongDescInfo mSongInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongId(item.getSongId());
                if (mSongInfo == null) {
                    continue;
                }
                mVector.add(item.getSongId());
                Song song = mSongInfo.toSong();
                song.setDownloadFileSize(fileLen);

                // Only the first file of each song sets the insert time. Later files of the same
                // song only add to the size.
                song.setInsertTime(item.getTaskAddTime());

                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Returns null rather than an empty list when there are no long-audio records. Files are first
     * grouped by album and sorted by offset, so the songs come out album by album in offset order.
     */
    public List<Song> getDownloadLongAudio() {
        List<KGFile> mList = FileAppDatabase.getInstance().kgFileDao().getLongAudioFiles();
        List<Song> songs = new ArrayList<>();
        List<String> mVector = new ArrayList<>();
        if (mList == null || mList.isEmpty()) {
            return null;
        }

        mList = getSortedLongAudioKGFiles(mList);
        for (KGFile item : mList) {
            long fileLen = FileCacheManager2.getInstance().getCacheFileSizeIfMatchLocalCache(item.getFileKey());
            //file exist and file size != 0
            if (fileLen > 0) {
                int index = mVector.indexOf(item.getSongId());
                if (index >= 0) {
                    try {
                        Song mSong = songs.get(index);
                        if (mSong != null && mSong.getSongId().equals(item.getSongId())) {
                            mSong.setDownloadFileSize(fileLen + mSong.getDownloadFileSize());
                        }
                    } catch (Exception e) {
                        KGLog.printStackTrace(TAG, e);
                    }
                    continue;
                }

                SongDescInfo mSongInfo = AccAppDatabase.getInstance().getSongDescDao().getBySongId(item.getSongId());
                if (mSongInfo == null) {
                    continue;
                }
                mVector.add(item.getSongId());
                Song song = mSongInfo.toSong();
                song.setDownloadFileSize(fileLen);

                // The flag is only ever raised from 0 to 1, never lowered, and it uses failProcess
                // from the first file of each song.
                if (song.getIsVipSong() == 0) {
                    if (longAudioIsNeedVip(item.getFailProcess())) {
                        song.setIsVipSong(1);
                    }
                }
                songs.add(song);
            }
        }

        return songs;
    }

    /**
     * True when any of the bits 0x08, 0x10 or 0x20 is set. Example: 18 (0x12) has 0x10 set and
     * gives true, while 4 gives false.
     */
    private boolean longAudioIsNeedVip(int failProcess) {
        boolean needPkg = (failProcess & 8) != 0;
        boolean needAbVip = (failProcess & 0x10) != 0;
        boolean needSuperVip = (failProcess & 0x20) != 0;
        boolean result = needPkg || needAbVip || needSuperVip;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "longAudioIsNeedVip failProcess:" + failProcess + "  pkg:" + needPkg + "  abvip:" + needAbVip + "  supervip:" + needSuperVip + "  result:" + result);
        }
        return result;
    }

    // Groups long audio files by album and sorts each album's files by offset
    private List<KGFile> getSortedLongAudioKGFiles(List<KGFile> list) {
        // Clearing here means the shared map holds only the groups from this call once the loop
        // below has run.
        if (this.longAudioSortKGFileMap != null) {
            this.longAudioSortKGFileMap.clear();
        }

        for (KGFile item : list) {
            if (this.longAudioSortKGFileMap == null) this.longAudioSortKGFileMap = new LinkedHashMap<>();
            AlbumFileGroup albumFileGroup;
            // Files are grouped by album id. Records with a null album id share one group, since
            // LinkedHashMap accepts a null key.
            if ((albumFileGroup = this.longAudioSortKGFileMap.get(item.getAlbumId())) == null)
                albumFileGroup = new AlbumFileGroup(item.getAlbumId());
            albumFileGroup.addFile(item);
            // Putting the same group again keeps its first insertion position, so albums stay in
            // the order their first file appears in the input.
            this.longAudioSortKGFileMap.put(item.getAlbumId(), albumFileGroup);
        }
        // This branch is taken only when the input list is empty, because the map is created on
        // the first item.
        if (this.longAudioSortKGFileMap == null || this.longAudioSortKGFileMap.isEmpty())
            return null;
        List<KGFile> sortFileList = new ArrayList<>();
        for (Map.Entry<String, AlbumFileGroup> albumFileGroupEntry : this.longAudioSortKGFileMap.entrySet()) {
            if (albumFileGroupEntry == null) continue;
            AlbumFileGroup albumFileGroup = albumFileGroupEntry.getValue();
            if (albumFileGroup == null || albumFileGroup.files == null || albumFileGroup.files.isEmpty())
                continue;
            // Sorts each album's files by ascending offset. Collections.sort is stable, so equal
            // offsets keep their input order. Example: offsets 5, -1, 2 become -1, 2, 5.
            Collections.sort(albumFileGroup.files, new Comparator<KGFile>() {

                @Override
                public int compare(KGFile o1, KGFile o2) {
                    // Explicit comparisons are used instead of subtracting offsets, which would
                    // overflow for values far apart.
                    if (o1.getOffset() == o2.getOffset()) {
                        return 0;
                    }
                    return (o1.getOffset() < o2.getOffset() ? -1 : 1);
                }
            });
            for (KGFile file : albumFileGroup.files) {
                sortFileList.add(file);
            }
        }
        return sortFileList;
    }

    /**
     * Failure codes used in this class: 999 for server or communication errors, 1001 for not
     * logged in or no permission, and 1002 for an unsuccessful response. Also 1004 for the
     * download limit, 1005 for a device not allowed, 1006 for engine code 115 and 1007 for invalid
     * input or other engine errors. onStart fires only for engine downloads.
     */
    @Keep
    public interface ISongDownloadListener {
        /**
         * songId can be empty or null when the request itself had no id.
         */
        void onFailure(int errorCode, String songId, int quality, String errorMsg);

        /**
         * Also called at once when a matching local file exists or a cached copy succeeds, with no
         * onStart before it.
         */
        void onFinish(String songId, int quality);

        /**
         * An integer percentage computed in transformListener, or a single 100 after a cache copy.
         */
        void onProgress(String songId, int quality, int progress);

        /**
         * Sent from isEncryptedFile only when the engine job is allowed to begin.
         */
        void onStart(String songId, int quality);
    }

    /**
     * Collects the long-audio files of one album id. It also tracks the largest task add time
     * among them.
     */
    class AlbumFileGroup {
        public String albumId;
        public long latestAddTime;

        public List<KGFile> files;

        public AlbumFileGroup(String albumId) {
            this.albumId = albumId;
        }

        /**
         * The list is created on the first add, so files stays null for a group that never
         * received a file.
         */
        public void addFile(KGFile file) {
            if (this.files == null) {
                this.files = new ArrayList<>();
            }
            this.files.add(file);
            // latestAddTime starts at 0, so any positive task add time replaces it on the first
            // add.
            if (this.latestAddTime < file.getTaskAddTime()) {
                this.latestAddTime = file.getTaskAddTime();
            }
        }

        /**
         * Returns 0 until a file with a positive task add time has been added.
         */
        public long getLatestAddTime() {
            return this.latestAddTime;
        }
    }

}
