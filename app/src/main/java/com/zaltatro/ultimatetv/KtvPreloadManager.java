/*
 * Preloads karaoke accompaniments, and optionally their MVs, before playback.
 * setPreloadAccompaniments trims the incoming list to a short shared queue and starts only its
 * head. Each item's AccSourceManager callback then removes that item from the queue and starts the
 * next, so the queue is worked through one item at a time. A high-quality request that fails with
 * error -5 is retried once at low quality. MV info returned by the same load becomes a proxied
 * download whose engine states are mapped onto listener states. Finished accompaniments are
 * recorded in preloadedAccSet under the accompaniment id joined with the HQ flag.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.LyricSegment;
import com.zaltatro.ultimatetv.framework.entity.EngineProvider;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.util.KGLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * K歌伴奏预下载管理类
 */
@Keep
public final class KtvPreloadManager {

    private static final String TAG = "KtvPreloadManager";

    /**
     * Runtime-retained set of audio source choices passed as accSourceType. Only SOURCE_HQ sets
     * the isHQ flag in listener calls, and SOURCE_LQ is what the -5 fallback switches to.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AccSourceType {
        int SOURCE_DEFAULT = 0;
        /**
         * 高音质
         */
        int SOURCE_HQ = 1;
        /**
         * 低音质
         */
        int SOURCE_LQ = 2;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile KtvPreloadManager sInstance;
    /**
     * Upper bound on how many entries filterDownloadList keeps. setDownloadStepSize stores its
     * argument plus one.
     */
    private int downloadStepSize = 2;
    /**
     * Shared preload queue. It is set from the filtered list and shrunk from the head by the load
     * callbacks, and it stays null until the first setPreloadAccompaniments call that gets past
     * the empty-list check.
     */
    private List<Accompaniment> accompaniments;

    private KtvPreloadManager() {
    }

    /**
     * Keeps, in input order, at most downloadStepSize entries that are non-null, have a non-empty
     * accId, and either carry a free token or belong to a KSing VIP user. Example: with step size
     * 2 and input [free A, paid B for a non-VIP, free C, free D] the result is [A, C]. The result
     * is a CopyOnWriteArrayList, so callbacks can remove from it while others copy it.
     */
    private List<Accompaniment> filterDownloadList(List<Accompaniment> accs, boolean preloadHQ) {
        List<Accompaniment> matchedAccList = new CopyOnWriteArrayList<>();
        for (Accompaniment acc : accs) {
            // A null entry also lands in this branch but fails the non-null test below. It is
            // skipped without the warning, and so are matches beyond the limit.
            if (acc == null || (
                    !TextUtils.isEmpty(acc.getFreeToken())
                            || UserManager.getInstance().isVipForKSing()
            )) {
                if (acc != null && !TextUtils.isEmpty(acc.getAccId()) && matchedAccList.size() < downloadStepSize) {
                    matchedAccList.add(acc);
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "matched acc=" + acc.getAccId() + " name=" + acc.getSongName());
                    }
                }
            } else {
                if (KGLog.DEBUG) {
                    KGLog.w(TAG, "Not free accompaniment and current user not ksing vip, filter not to do predownload.");
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "filterDownloadList matchedAccList size=" + matchedAccList.size());
        }
        return matchedAccList;
    }

    /**
     * The first call creates the instance under the class lock; later calls return it without
     * locking.
     */
    public static KtvPreloadManager getInstance() {
        if (null == sInstance) {
            synchronized (KtvPreloadManager.class) {
                if (null == sInstance) {
                    sInstance = new KtvPreloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keys are accId + "true" or accId + "false", the HQ flag appended as text. They are added
     * only when onAccompanimentFileReady reports success.
     */
    private Set<String> preloadedAccSet = new CopyOnWriteArraySet<>();
    private AccSourceManager accSourceManager = new AccSourceManager();

    /**
     * 需要预下载的伴奏资源
     *
     * @param accList      伴奏列表
     * @param preloadHQ    是否尝试下载高音质音频
     * @param preloadMv    是否下载视频
     * @param preloadMvQuality 缓存何种清晰度的视频
     */
    public void setPreloadAccompaniments(List<Accompaniment> accList,
                                         boolean autoPlay,
                                         boolean preloadHQ,
                                         boolean preloadMv,
                                         int preloadMvQuality) {
        // A null or empty list returns early and leaves the previous queue in place.
        if (accList == null || accList.size() == 0) {
            return;
        }
        // Replaces any previous queue. If the filter keeps nothing, the list helper returns
        // without starting a download.
        this.accompaniments = filterDownloadList(accList, preloadHQ);
        preDownloadAcc(this.accompaniments, autoPlay, preloadHQ, preloadMv, preloadMvQuality);
    }

    /**
     * 预下载单条伴奏，按是否高音质选择音质类型
     */
    public void preDownloadAcc(Accompaniment accompaniment,
                               boolean needPlayNext,
                               boolean preloadHQ,
                               boolean preloadMv,
                               int preloadMvQuality,
                               IUltimateKtvPlayer.KtvPreloadListener preloadListener) {
        // true maps to SOURCE_HQ and false to SOURCE_DEFAULT. SOURCE_LQ is reached only through
        // the -5 fallback or by calling the typed overload directly.
        preDownloadAcc(accompaniment, needPlayNext,
                preloadHQ ? AccSourceType.SOURCE_HQ : AccSourceType.SOURCE_DEFAULT,
                preloadMv, preloadMvQuality, preloadListener);
    }

    /**
     * 预下载单条伴奏，明确是何种音质
     *
     * @param accompaniment    伴奏信息
     * @param accSourceType    音频音质类型
     * @param preloadMv        是否下载视频
     * @param preloadMvQuality 缓存何种清晰度的视频
     */
    public void preDownloadAcc(final Accompaniment accompaniment,
                               final boolean needPlayNext,
                               @AccSourceType final int accSourceType,
                               final boolean preloadMv,
                               final int preloadMvQuality,
                               final IUltimateKtvPlayer.KtvPreloadListener preloadListener) {
        // Dereferenced before any check, so accompaniment itself must be non-null.
        final String accompanimentId = accompaniment.getAccId();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "downloadAcc songName:" + accompaniment.getSongName()
                    + ", accId:" + accompanimentId
                    + " , accSourceType:" + accSourceType
                    + " , preloadMv:" + preloadMv);
        }
        // An empty id is reported as state 3, the failure state used throughout. Nothing is loaded
        // and the queue is not advanced.
        if (TextUtils.isEmpty(accompanimentId)) {
            if (preloadListener != null) {
                preloadListener.onAccPreloadStateChange(accompanimentId,
                        accSourceType == AccSourceType.SOURCE_HQ, 3, "AccId is empty");
            }
            return;
        }
        // The free token and its expiry come from the accompaniment. The callback below drives
        // both the listener reports and the advancement of the shared queue.
        accSourceManager.preloadSource(null, accompanimentId,
                needPlayNext, accSourceType == AccSourceType.SOURCE_HQ,
                false, accompaniment.getFreeToken(), accompaniment.getFreeTokenExpire(),
                new AccLoadCallback() {
                    @Override
                    public void onAccompanimentLoaded(int error, AccompanimentInfo accompanimentInfo, String reason) {
                        // Error -5 on a high-quality request restarts the whole preload at
                        // SOURCE_LQ and returns before any failure is reported. The LQ attempt
                        // does not retry again, because only SOURCE_HQ takes this branch.
                        if (accSourceType == AccSourceType.SOURCE_HQ
                                && error == -5) {
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "reDownload lower quality because acc url is null. ");
                            }
                            preDownloadAcc(accompaniment,
                                    needPlayNext,
                                    AccSourceType.SOURCE_LQ,
                                    preloadMv, preloadMvQuality, preloadListener);
                            return;
                        }
                        if (KGLog.DEBUG) {
                            KGLog.i(TAG, "downloadAcc onReceiveAccompaniment code=" + error
                                    + " accompaniment=" + accompanimentInfo
                                    + " msg=" + reason);
                        }
                        // Any other non-zero error is reported as state 3, but execution continues
                        // so the queue can still advance.
                        if (error != 0) {
                            if (preloadListener != null) {
                                preloadListener.onAccPreloadStateChange(accompanimentId,
                                        accSourceType == AccSourceType.SOURCE_HQ,
                                        3, reason);
                            }
                        }
                        // url为空时，去下载下一首
                        if (accompanimentInfo != null && !TextUtils.isEmpty(accompanimentInfo.getUrl())) {
                            return;
                        }
                        // Before any queue has been set, nothing further is started.
                        if (KtvPreloadManager.this.accompaniments == null) {
                            return;
                        }
                        // Working on a copy keeps the head check and the recursive call stable if
                        // the shared queue changes meanwhile. The head is removed only when it is
                        // this item, so a callback for an item outside the queue leaves the queue
                        // alone and starts nothing.
                        List<Accompaniment> downloadList = new ArrayList<>(KtvPreloadManager.this.accompaniments);
                        if (!downloadList.isEmpty()) {
                            Accompaniment dAcc = downloadList.get(0);
                            if (dAcc != null && accompanimentId.equals(dAcc.getAccId())) {
                                KtvPreloadManager.this.accompaniments.remove(dAcc);
                                downloadList.remove(0);
                            } else {
                                downloadList.clear();
                            }
                        }
                        // The next item inherits this call's source type and listener, so after a
                        // -5 fallback the rest of the queue is also fetched at SOURCE_LQ. Example:
                        // with queue [A, B], A is removed and B starts; when B is handled the copy
                        // is empty and the chain ends.
                        if (!downloadList.isEmpty()) {
                            preDownloadAcc(downloadList.get(0), needPlayNext, accSourceType, preloadMv, preloadMvQuality, preloadListener);
                        }
                    }

                    @Override
                    public void onMvLoaded(int error, MvInfo mvInfo, String reason) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "onReceiveMvInfo code:" + error + "  msg:" + reason + "  mvInfo:" + mvInfo);
                        }
                        // MV failures are reported as state 4 with quality -1, because no quality
                        // has been picked yet. The mvId is empty when mvInfo is null.
                        if (error != 0) {
                            if (preloadListener != null) {
                                String mvId = mvInfo == null ? "" : mvInfo.getMvId();
                                preloadListener.onMvPreloadStateChange(accompanimentId, mvId, -1, 4, reason);
                            }
                            return;
                        }
                        // A zero error with no mvInfo is also a failure. The given reason is kept
                        // when present; otherwise a fixed message is used.
                        if (mvInfo == null) {
                            if (preloadListener != null) {
                                String msg = TextUtils.isEmpty(reason) ? "mvInfo is empty" : reason;
                                preloadListener.onMvPreloadStateChange(accompanimentId, "", -1, 4,
                                        msg);
                            }
                            return;
                        }
                        // Only a successful, non-null mvInfo reaches the MV download, starting
                        // from the quality the caller asked for.
                        preloadMv(accompanimentId, mvInfo, preloadMvQuality, preloadListener);
                    }

                    // Pitch, singer photo, lyric and lyric segment results play no part in
                    // preloading and are ignored.
                    @Override
                    public void onPitchLoaded(int error, PitchInfo pitchInfo, String reason) {

                    }

                    @Override
                    public void onSingerPhotoLoaded(int error, SingerPhotoInfo singerPhotoInfo, String reason) {

                    }

                    @Override
                    public void onLyricLoaded(int error, LyricInfo lyricInfo, String reason) {

                    }

                    @Override
                    public void onLyricSegmentLoaded(int error, LyricSegment lyricSegment, String reason) {

                    }

                    @Override
                    public void onDownloadStart() {
                        // Reports state 1 when the accompaniment download begins.
                        if (preloadListener != null) {
                            preloadListener.onAccPreloadStateChange(accompanimentId,
                                    accSourceType == AccSourceType.SOURCE_HQ,
                                    1, "");
                        }
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "预下载进度: " + accompaniment.getSongName()
                                    + " isHq=" + accompaniment.isHQ()
                                    + " hasOrigin=" + accompaniment.hasOrigin()
                                    + "  progress=" + progress);
                        }
                        // Progress is forwarded unchanged, tagged with whether this attempt is
                        // high quality.
                        if (preloadListener != null) {
                            preloadListener.onAccPreloadProgressChange(accompanimentId,
                                    accSourceType == AccSourceType.SOURCE_HQ, progress);
                        }
                    }

                    @Override
                    public void onAccompanimentFileReady(int error, String dplbFile, String reason) {
                        if (error == 0) {
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "预下载完成， " + accompaniment.getSongName()
                                        + " isHq=" + accompaniment.isHQ()
                                        + " hasOrigin=" + accompaniment.hasOrigin());
                            }
                            // An LQ file is recorded under both the true and the false key, so it
                            // also satisfies an HQ lookup. SOURCE_DEFAULT records only the false
                            // key, and SOURCE_HQ only the true key.
                            if (AccSourceType.SOURCE_LQ == accSourceType) {
                                preloadedAccSet.add(accompanimentId + true);
                            }
                            preloadedAccSet.add(accompanimentId + (accSourceType == AccSourceType.SOURCE_HQ));
                            // State 2 marks a successful preload.
                            if (preloadListener != null) {
                                preloadListener.onAccPreloadStateChange(accompanimentId,
                                        accSourceType == AccSourceType.SOURCE_HQ, 2,
                                        "");
                            }
                        } else {
                            if (KGLog.DEBUG) {
                                KGLog.e(TAG, "预下载异常.code=" + error + " msg=" + reason);
                            }
                            if (preloadListener != null) {
                                preloadListener.onAccPreloadStateChange(accompanimentId,
                                        accSourceType == AccSourceType.SOURCE_HQ,
                                        3, reason);
                            }
                        }
                        // Success and failure both advance the queue here, using the same
                        // head-match rule as in onAccompanimentLoaded.
                        if (KtvPreloadManager.this.accompaniments == null) {
                            return;
                        }
                        List<Accompaniment> downloadList2 = new ArrayList<>(accompaniments);
                        if (!downloadList2.isEmpty()) {
                            Accompaniment dAcc2 = downloadList2.get(0);
                            if (dAcc2 != null && accompanimentId.equals(dAcc2.getAccId())) {
                                KtvPreloadManager.this.accompaniments.remove(dAcc2);
                                downloadList2.remove(0);
                            } else {
                                downloadList2.clear();
                            }
                        }
                        if (!downloadList2.isEmpty()) {
                            preDownloadAcc(downloadList2.get(0), needPlayNext, accSourceType, preloadMv, preloadMvQuality, preloadListener);
                        }
                    }
                }, true, preloadMv, false, accompaniment.isDeviceMediaAssets(), true);
    }

    /**
     * 内部使用的方法
     *
     * @param accs         伴奏列表
     * @param preloadHQ    是否尝试下载高音质音频
     * @param hasPreloadMv 是否下载视频
     * @param preloadMvQuality 缓存何种清晰度的视频
     */
    private void preDownloadAcc(final List<Accompaniment> accs,
                                final boolean autoPlay,
                                final boolean preloadHQ,
                                final boolean hasPreloadMv,
                                final int preloadMvQuality) {
        if (accs == null || accs.size() == 0) {
            return;
        }
        // Only the head of this copy is started. The remaining entries follow one by one through
        // the per-item callbacks.
        List<Accompaniment> downloadList = new ArrayList<>(accs);
        if (downloadList.size() == 0) {
            return;
        }
        // This listener only logs, so callers of setPreloadAccompaniments receive no progress or
        // state callbacks.
        preDownloadAcc(downloadList.get(0), autoPlay,
                preloadHQ,
                hasPreloadMv, preloadMvQuality, new IUltimateKtvPlayer.KtvPreloadListener() {
                    @Override
                    public void onAccPreloadProgressChange(String accId, boolean isHQ, int progress) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "downloadAcc onAccPreloadProgressChange"
                                    + " accId:" + accId
                                    + ", isHq:" + isHQ
                                    + ", progress:" + progress);
                        }
                    }

                    @Override
                    public void onAccPreloadStateChange(String accId, boolean isHQ, int state, String errMsg) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "downloadAcc onAccPreloadStateChange"
                                    + " accId:" + accId
                                    + ", isHq:" + isHQ
                                    + ", state:" + state
                                    + ", errMsg:" + errMsg);
                        }
                    }

                    @Override
                    public void onMvPreloadProgressChange(String accId, String mvId, int quality, long downloadSize, long fileSize) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "downloadAcc onMvPreloadProgressChange"
                                    + " accId: " + accId
                                    + " , mvId:" + mvId
                                    + ", quality:" + quality
                                    + ", downloadSize:" + downloadSize
                                    + ", fileSize:" + fileSize);
                        }
                    }

                    @Override
                    public void onMvPreloadStateChange(String accId, String mvId, int quality, int state, String errMsg) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "downloadAcc onMvPreloadStateChange"
                                    + " accId: " + accId
                                    + " , mvId:" + mvId
                                    + ", quality:" + quality
                                    + ", state:" + state
                                    + ", errMsg:" + errMsg);
                        }
                    }
                });
    }

    private void preloadMv(String accompanimentId,
                           MvInfo mvInfo,
                           int preloadMvQuality,
                           IUltimateKtvPlayer.KtvPreloadListener preloadListener) {
        if (mvInfo == null) {
            return;
        }
        // Quality values map 0 to getMvUrlLd, 1 to getMvUrlSd, 2 to getMvUrlQHd, 3 to getMvUrlHd
        // and 4 to getMvUrlFhd. Any other value reads getMvUrlLd in the outer switch.
        String mvUrl = null;
        int useMvQuality = preloadMvQuality;
        // Runs preloadMvQuality + 1 passes. Once a pass settles on a quality, later passes reread
        // that same URL, so the first pass decides the result. A negative quality runs no pass and
        // leaves mvUrl null.
        for (int curCheckTime = 0; curCheckTime < preloadMvQuality + 1; curCheckTime++) {
            switch (useMvQuality) {
                case 0:
                default:
                    mvUrl = mvInfo.getMvUrlLd();
                    break;
                case 1:
                    mvUrl = mvInfo.getMvUrlSd();
                    break;
                case 2:
                    mvUrl = mvInfo.getMvUrlQHd();
                    break;
                case 3:
                    mvUrl = mvInfo.getMvUrlHd();
                    break;
                case 4:
                    mvUrl = mvInfo.getMvUrlFhd();
                    break;
            }
            // When the requested quality has no URL, the scan walks downward from the requested
            // quality and stops at the first non-empty URL, leaving useMvQuality at that level.
            // Example: requesting 3 with getMvUrlHd empty and getMvUrlQHd set ends with quality 2
            // and the QHd URL. A request of 0 never enters this scan.
            if (TextUtils.isEmpty(mvUrl) && useMvQuality > 0) {
                // 低清兜底
                for (useMvQuality = preloadMvQuality; useMvQuality >= 0; useMvQuality--) {
                    switch (useMvQuality) {
                        case 0:
                            mvUrl = mvInfo.getMvUrlLd();
                            break;
                        case 1:
                            mvUrl = mvInfo.getMvUrlSd();
                            break;
                        case 2:
                            mvUrl = mvInfo.getMvUrlQHd();
                            break;
                        case 3:
                            mvUrl = mvInfo.getMvUrlHd();
                            break;
                        case 4:
                            mvUrl = mvInfo.getMvUrlFhd();
                            break;
                    }
                    if (!TextUtils.isEmpty(mvUrl)) {
                        break;
                    }
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "preloadMv accId\uFF1A" + accompanimentId  + "  mvId:" + mvInfo.getMvId() + "  mvQuality:" + preloadMvQuality + "  useMvQuality:" + useMvQuality + "  url:" + mvUrl);
        }
        // The provider carries the id, the quality actually chosen and its URL. The listener takes
        // its id and quality from the provider, so MV reports name what is really being
        // downloaded.
        EngineProvider p = new EngineProvider(mvInfo.getMvId(), useMvQuality, mvUrl);
        FileCacheManager2.getInstance().downloadMVWithProxy(p, true, 6,
                false, transformPreloadListener(accompanimentId, p.getId(), p.getQuality(), preloadListener));
    }

    /**
     * Adapts download engine callbacks to KtvPreloadListener MV callbacks. Engine states are
     * mapped to preload states 0 to 5, repeated preload states are suppressed, and progress passes
     * straight through. lastPreloadState belongs to each listener instance and starts at 0, so an
     * unmapped engine state arriving first is never reported.
     */
    private DownloadManager.DownloadJobListener transformPreloadListener(String accompanimentId, String mvId, int quality, IUltimateKtvPlayer.KtvPreloadListener listener) {
        return new DownloadManager.DownloadJobListener() {
            int lastPreloadState = 0;
            @Override
            public void onDownloadStateChanged(String fileKey, int newState, DownloadStateInfo info) {
                int preloadState;
                String state = "";
                switch (newState) {
                    // State 1 records the file key for the accompaniment in AccSourceManager and
                    // the MV file DAO. It then falls through on purpose so that it is reported as
                    // preload state 1.
                    case 1:
                        accSourceManager.markMvDownloading(accompanimentId, fileKey);
                        FileAppDatabase.getInstance().mvFileDao().saveFileKey(fileKey, accompanimentId);
                        // 继续按下载中处理
                    case 2:
                    case 3:
                        preloadState = 1;
                        break;
                    case 4:
                        preloadState = 2;
                        break;
                    // States 5, 6 and 7 all clear the MV-downloading mark in AccSourceManager.
                    // Only 6 carries the engine's error message, and only when info is non-null.
                    case 5:
                        preloadState = 3;
                        accSourceManager.markMvDownloadDone(accompanimentId);
                        break;
                    case 6:
                        if (info != null) {
                            state = info.getErrorMessage();
                        }
                        preloadState = 4;
                        accSourceManager.markMvDownloadDone(accompanimentId);
                        break;
                    case 7:
                        preloadState = 5;
                        accSourceManager.markMvDownloadDone(accompanimentId);
                        break;
                    default:
                        preloadState = 0;
                        break;
                }
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "transformPreloadListener onDownloadStateChange"
                            + " accId:" + accompanimentId
                            + " , mvId:" + mvId
                            + " , fileKey:" + fileKey
                            + " , state:" + newState
                            + " , preloadState:" + preloadState);
                }
                // Only changes are reported, so a run of engine states 1, 2 and 3 produces a
                // single callback with state 1. The file-key bookkeeping for engine state 1 still
                // runs on every repeat.
                if (lastPreloadState == preloadState) {
                    return;
                }
                lastPreloadState = preloadState;
                if (listener != null) {
                    listener.onMvPreloadStateChange(accompanimentId, mvId, quality, preloadState, state);
                }
            }

            @Override
            public void onDownloadProgress(String fileKey, long downloadSize, long fileSize) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onDownloadProgressChange"
                            + " accId: " + accompanimentId
                            + " , mvId:" + mvId
                            + " , fileKey:" + fileKey
                            + " , downloadSize:" + downloadSize
                            + " , fileSize:" + fileSize);
                }
                // Progress is not deduplicated; every engine update is forwarded.
                if (listener != null) {
                    listener.onMvPreloadProgressChange(accompanimentId, mvId, quality, downloadSize, fileSize);
                }
            }

            @Override
            public boolean isEncryptedFile(String fileKey) {
                // Always answers false.
                return false;
            }
        };
    }

    /**
     * Exposes the AccSourceManager used for every preload request and for the MV download marks.
     */
    public AccSourceManager getAccSourceManager() {
        return accSourceManager;
    }

    public void setDownloadStepSize(int downloadStepSize) {
        // The pre-increment stores the argument plus one: passing 2 lets filterDownloadList keep 3
        // entries.
        this.downloadStepSize = ++downloadStepSize;
    }
}
