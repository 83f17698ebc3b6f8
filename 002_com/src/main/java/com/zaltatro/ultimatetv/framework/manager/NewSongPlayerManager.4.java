package com.zaltatro.ultimatetv.framework.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import callback.SongChangeCallback;
import com.zaltatro.common.filemanager.downloadengine.util.FileFormatUtil;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.dolby.DolbyDeviceUtil;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.entity.MagicSoundData;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.DataInitializer;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.ultimatetv.util.BroadcastUtil;
import com.zaltatro.ultimatetv.util.CheckCacheFileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.b0_2;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {
    public static final int MSG_PLAY = 2;
    private static final int STATE_IDLE = 0;
    private static final int AUTO_NEXT_DELAY_MS = 3000;
    private final EvmeDorController mConfig;
    private final String logTag = "NewSongPlayerManager" + hashCode();
    private static final int MSG_ACTIVE_INTERVAL = 1;
    private KGMusicWrapper currentWrapper;
    private boolean abortRequested = false;
    private int currentState = 0;
    private final List<KGMusicWrapper> mWrapperQueue = new ArrayList<>();
    private MagicSoundUrl magicSoundUrl = null;
    private MagicSoundUrl backupMagicSoundUrl = null;
    private volatile String mNextUrlKey;
    private volatile String currentKey;
    private Disposable disposable;
    private Disposable downloadDisposable;
    private SongInfo currentSongInfo;
    private boolean isRetrying = false;
    private static final int RETRY_TYPE_QUALITY = 2;
    private boolean downloadQualityFirst = false;
    private volatile SongChangeCallback callback;
    private boolean inAuthCheck = false;


    /**
     * All access to the wrapper queue locks the list itself. isInWrapperQueue uses the same lock.
     */
    private void addToWrapperQueue(KGMusicWrapper wrapper) {
        synchronized (mWrapperQueue) {
            mWrapperQueue.add(wrapper);
        }
    }

    @SuppressLint("CheckResult")
    private void loadMagicSoundInfoIfNeed(final KGMusicWrapper musicWrapper, SongUrl songUrl, final String magicSoundQuality, FinishCallback finishCallback) {
        if (musicWrapper == null || songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, musicWrapper or songUrl is empty, magicSoundQuality:"
                        + magicSoundQuality + "  musicWrapper:" + musicWrapper + "  songUrl:" + songUrl);
            }
            finishCallback.onFinish();
            return;
        }
        final String songId = musicWrapper.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadMagicSoundInfoIfNeed  magicSoundQuality is empty, songId:" + songId);
            }
            // onFinish runs before the asynchronous load starts, so the caller goes on without
            // waiting for that load.
            finishCallback.onFinish();
            asyncLoadCurMagicSoundUrl(songUrl, mNextUrlKey);
            return;
        }
        List<SongInfo.MagicSoundInfo> infoList = songUrl.getMagicSoundInfoList();
        if (infoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSoundInfoList is null, magicSoundQuality:"
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, "can not find " + magicSoundQuality + " magicSoundInfo");
            finishCallback.onFinish();
            return;
        }
        SongInfo.MagicSoundInfo magicSoundInfo = null;
        for (SongInfo.MagicSoundInfo msi : infoList) {
            if (magicSoundQuality.equals(msi.soundQuality)) {
                magicSoundInfo = msi;
                break;
            }
        }
        if (magicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSoundInfoList is empty, magicSoundQuality:"
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, "can not find " + magicSoundQuality + " magicSoundInfo");
            finishCallback.onFinish();
            return;
        }
        // playable 1 means the effect is not supported and 2 means no permission. Both stop here
        // without a URL.
        if (magicSoundInfo.playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, magicSound not support, magicSoundQuality: "
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(3, magicSoundQuality + " not support");
            finishCallback.onFinish();
            return;
        } else if (magicSoundInfo.playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "loadMagicSoundInfoIfNeed fail, no permission to play this magicSound, magicSoundQuality: "
                        + magicSoundQuality + "  songId:" + songId);
            }
            notifyMagicSoundWarning(2, "no permission to play this magicSound");
            finishCallback.onFinish();
            return;
        }
        MagicSoundUrl finalMagicSoundUrl = null;
        // The current URL is tried before the backup one. Each is reused only if it matches this
        // song and quality.
        if (isMagicSoundUrlUsable(magicSoundUrl, songId, magicSoundQuality)) {
            finalMagicSoundUrl = magicSoundUrl;
        } else if (isMagicSoundUrlUsable(backupMagicSoundUrl, songId, magicSoundQuality)) {
            finalMagicSoundUrl = backupMagicSoundUrl;
        }
        if (finalMagicSoundUrl != null) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "loadMagicSoundInfoIfNeed from cache, magicSoundQuality: " +
                        magicSoundQuality + "  songId:" + songId);
            }
            handleMagicSoundUrl(musicWrapper, finalMagicSoundUrl, magicSoundInfo, finishCallback);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadMagicSoundInfoIfNeed from net, magicSoundQuality:" + magicSoundQuality + " songId:" + songId);
            }
            // Clearing the current URL and cancelling any earlier request means only the latest
            // request can deliver a result.
            magicSoundUrl = null;
            RxUtil.dispose(downloadDisposable);
            final SongInfo.MagicSoundInfo finalMagicSoundInfo = magicSoundInfo;
            downloadDisposable = this.getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl url) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "loadMagicSoundInfoIfNeed onSuc:" + url);
                    }
                    // Tags the result with the song and quality so a later call can find it
                    // through isMagicSoundUrlUsable.
                    url.songId = songId;
                    url.soundEffectQuality = magicSoundQuality;
                    handleMagicSoundUrl(musicWrapper, url, finalMagicSoundInfo, finishCallback);
                }

                @Override
                public void onError(int code, String message) {
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "loadMagicSoundInfoIfNeed onError:" + code + "  " + message);
                    }
                    notifyMagicSoundWarning(3, code + ":" + message);
                    finishCallback.onFinish();
                }
            });
        }
    }

    /**
     * Always replaces magicSoundUrl, even with null or an error response, so a failed lookup is
     * not reused from the cache later.
     */
    private void handleMagicSoundUrl(KGMusicWrapper musicWrapper, MagicSoundUrl url, SongInfo.MagicSoundInfo magicSoundInfo, FinishCallback finishCallback) {
        magicSoundUrl = url;
        if (url != null) {
            int code = url.code;
            // Code 0 with an empty URL only raises a warning and finishes, leaving the wrapper
            // without magic sound data.
            if (code == 0) {
                if (TextUtils.isEmpty(url.url)) {
                    notifyMagicSoundWarning(3, "can not find " + currentKey + " url");
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.i(logTag, "dealWithMagicSoundUrl set magicSoundInfo to musicWrapper:" + magicSoundInfo);
                    }
                    musicWrapper.setMagicSoundData(new MagicSoundData(magicSoundInfo, magicSoundUrl.url));
                }
                finishCallback.onFinish();
            } else if (code == 3) {
                notifyMagicSoundWarning(2, url.message);
                finishCallback.onFinish();
            } else {
                notifyMagicSoundWarning(3, url.message);
                finishCallback.onFinish();
            }
        } else {
            notifyMagicSoundWarning(3, "response == null");
            finishCallback.onFinish();
        }
    }

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Returns 0 in magic sound mode. Otherwise it returns the try begin position minus 100,
     * floored at 0. For example, 5000 gives 4900 and 60 gives 0.
     */
    private int getTryStartPos() {
        if (isMagicSoundMode()) {
            return 0;
        }
        if (currentSongInfo != null) {
            int pos = currentSongInfo.getTryBeginPos() - 100;
            if (pos >= 0) {
                return pos;
            }
        }
        return 0;
    }

    private interface SongUrlCallback {
        void onSongUrl(SongUrl songUrl) ;
        void onError(int code, String message) ;
    }

    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl songUrl) ;
        void onError(int code, String message) ;
    }

    private void preloadSongUrlFromNet(final KGMusicWrapper musicWrapper, final SongUrlCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadSongUrlFromNet:" + musicWrapper.getSongId());
        }
        // Device-connect songs use the signed URL only when auth is enabled. Either request fails
        // with a timeout after 3000 ms.
        b0_2<? extends Response> result = (musicWrapper.isDeviceConnectSong() && DeviceConnectAuthManager.getInstance().enableAuth() ? SongUrlApi.getSignedSongUrl(musicWrapper.getSongId()) : SongUrlApi.getSongUrl(musicWrapper.getSongId(), musicWrapper.getRequestParam()))
                .timeout(3000L, TimeUnit.MILLISECONDS);
        // Cancels the previous preload, so only the latest preload's callback runs.
        RxUtil.dispose(disposable);
        disposable = result
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> this.handlePreloadResponse(callback, response)
                        , throwable -> this.onPreloadSongUrlError(callback, throwable));
    }

    /**
     * The MTQ flag must be listed and at least one of the primary or backup URLs must be present.
     * supportsMq follows the same rule.
     */
    private boolean supportsMtq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("MTQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlMtq()) || !TextUtils.isEmpty(songUrl.getSongUrlMtqBk()));
    }

    private boolean supportsMq(SongUrl songUrl) {
        return songUrl != null
                && songUrl.getSupportQuality() != null
                && songUrl.getSupportQuality().contains("MQ")
                && (!TextUtils.isEmpty(songUrl.getSongUrlMq()) || !TextUtils.isEmpty(songUrl.getSongUrlMqBk()));
    }

    /**
     * Before choosing the quality, old magic sound data is cleared and the MTQ flag is refreshed,
     * so the preloaded file matches the plain song.
     */
    private void preloadSongQuality(final KGMusicWrapper musicWrapper, SongUrl songUrl) {
        int playableCode = songUrl.getPlayableCode();
        boolean isTryPlayable = !TextUtils.isEmpty(songUrl.getTryUrl());
        boolean canPreload = checkPlayable(playableCode, isTryPlayable, SongInfoHelper.containWhiteListQuality(songUrl) || musicWrapper.isWhiteListQuality()
                , songUrl.getIsLongAudio() == 1, false);
        if (canPreload) {
            musicWrapper.setMagicSoundData(null);
            musicWrapper.setSupportMtq(supportsMtq(songUrl));
            setRealQualityToPlay(true, songUrl, musicWrapper, true);
            KGFile kgFile = musicWrapper.getKgFile();
            // With no file chosen there is nothing to preload, and the method returns after
            // logging.
            if (kgFile == null) {
                KGLog.w(logTag, "preloadSongQualityKgFileIfNeed kgFile==null");
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadSongQualityKgFileIfNeed can preload:" + kgFile.getFileKey());
            }
            FileCacheManager2.getInstance().preloadMusicFileIfNeed(kgFile, null);
        } else {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadSongQualityKgFileIfNeed cannot preload, playableCode:" + playableCode + ", isTryPlayable:" + isTryPlayable);
            }
        }
    }

    /**
     * Quality 6 on a device without Dolby support gets its own message and skips the membership
     * hint.
     */
    private void notifySelectQualityWarning(int qualityType, SongUrl songUrl) {
        String vipTips = "";
        if (qualityType == 6 && !DolbyDeviceUtil.canPlayDolby()) {
            KGLog.w(logTag, "notifySelectQualityWarning device not support dolby");
            for (PlayerListener playerListener : playerListeners) {
                playerListener.onWarning(0, "当前设备未支持播放杜比全景声");
            }
            return;
        }
        List<String> vipTypeList = SongInfoHelper.getVipTypeListByQuality(qualityType, songUrl.getVipConfigs());
        // With no membership type configured, the only hint is a login prompt, and only when no
        // user is logged in.
        if (vipTypeList == null || vipTypeList.isEmpty()) {
            vipTips = UserManager.getInstance().getLoginUser(false) == null ? "，请先登录" : "";
        } else if (vipTypeList.size() == 1 && vipTypeList.get(0).equalsIgnoreCase("vip")) {
            vipTips = "，请开通会员";
        } else {
            // Several types are joined with "、" and the trailing one is removed. For example,
            // types A and B give "，请开通相关会员(A、B)".
            final StringBuilder vipTypeBuilder = new StringBuilder().append("，请开通相关会员").append("(");
            for (String vipType : vipTypeList) {
                vipTypeBuilder.append(vipType).append("、");
            }
            int lastIndex = vipTypeBuilder.lastIndexOf("、");
            if (lastIndex > 0) {
                vipTypeBuilder.deleteCharAt(lastIndex);
            }
            vipTypeBuilder.append(")");
            vipTips = vipTypeBuilder.toString();
        }
        if (KGLog.DEBUG) {
            KGLog.w(logTag, "notifySelectQualityWarning requiredQualityType:" + qualityType
                    + " , vipDescription:" + vipTips);
        }
        for (PlayerListener playerListener : playerListeners) {
            playerListener.onWarning(0, "无法播放所选音质" + vipTips);
        }
    }

    /**
     * The callback fires only when the current song has an id. The local broadcast is always sent,
     * and it has no "kgmusic" extra when there is no current wrapper.
     */
    private void broadcastSongModified() {
        KGMusicWrapper musicWrapper = getPlayerInfo();
        if (musicWrapper != null && musicWrapper.getKgMusic() != null && musicWrapper.getKgMusic().getSongId() != null) {
            if (this.callback != null) {
                this.callback.onSongModified(musicWrapper.getKgMusic());
            }
        }

        final Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_song_modified");
        if (musicWrapper != null) intent.putExtra("kgmusic", (Parcelable) musicWrapper.getKgMusic());
        BroadcastUtil.sendLocalBroadcast(intent);
        if (KGLog.DEBUG && musicWrapper != null && musicWrapper.getKgMusic() != null && musicWrapper.getKgMusic().getSongId() != null) {
            KGLog.d(logTag, "ACTION_PLAY_SONG_MODIFIED song.getKgmusic(): " + musicWrapper.getKgMusic());
        }
    }

    private void deleteInvalidCacheFile() {
        KGMusicWrapper wrapper = currentWrapper;
        if (wrapper != null) {
            CheckCacheFileUtil.tryDeleteInValidCacheFile(wrapper);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "mCurrentPlayingKGMusic is NULL");
            }
        }
    }

    /**
     * Relies on deliberate fall-through: starting at the requested code it tries each lower
     * quality in turn (8, 10, 4, 3, 2, 1, 0) and finally the try URL. For example, code 4 with no
     * Vq URL but a Pq URL returns (3, [Pq, PqBk]).
     */
    private Pair<Integer, String[]> resolveQualityByCode(int code, SongUrl songUrl) {
        // 从所选音质依次向下查找可用地址，最后退回试听地址
        switch (code) {
            case 8:
                if (!TextUtils.isEmpty(songUrl.getSongUrlTq())) {
                    return new Pair<>(8, new String[]{songUrl.getSongUrlTq(), songUrl.getSongUrlTqBk()});
                }
            case 10:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVcq())) {
                    return new Pair<>(10, new String[]{songUrl.getSongUrlVcq(), songUrl.getSongUrlVcqBk()});
                }
            case 4:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVq())) {
                    return new Pair<>(4, new String[]{songUrl.getSongUrlVq(), songUrl.getSongUrlVqBk()});
                }
            case 3:
                if (!TextUtils.isEmpty(songUrl.getSongUrlPq())) {
                    return new Pair<>(3, new String[]{songUrl.getSongUrlPq(), songUrl.getSongUrlPqBk()});
                }
            case 2:
                if (!TextUtils.isEmpty(songUrl.getSongUrlSq())) {
                    return new Pair<>(2, new String[]{songUrl.getSongUrlSq(), songUrl.getSongUrlSqBk()});
                }

            case 1:
                if (!TextUtils.isEmpty(songUrl.getSongUrlHq())) {
                    return new Pair<>(1, new String[]{songUrl.getSongUrlHq(), songUrl.getSongUrlHqBk()});
                }

            case 0:
                if (!TextUtils.isEmpty(songUrl.getSongUrl())) {
                    return new Pair<>(0, new String[]{songUrl.getSongUrl(), songUrl.getSongUrlBk()});
                }

            // -2 skips every full-quality level and goes straight to the try URL.
            case -2:
                break;
            // Codes with no case here (such as 5, 6 and 7) return null at once, with no fallback
            // and no try URL.
            default:
                return null;

        }
        if (!TextUtils.isEmpty(songUrl.getTryUrl())) {
            return new Pair<>(-2, new String[]{songUrl.getTryUrl(), songUrl.getTryUrlBk()});
        }
        return null;
    }

    // 本地恢复
    private void playFromLocalRecord(KGMusicWrapper musicWrapper, long start) {
        isRetrying = true;

        SongPlayApmMonitor.getInstance().setSongState(1L);

        SongDescInfo localRecord = AccAppDatabase.getInstance().getSongDescDao().getSongDesc(musicWrapper.getSongId());

        SongInfo songInfo = DataInitializer.getInstance().toSongInfo(localRecord);

        if (getPlayerInfo() != null && getPlayerInfo().getKgMusic() != null) {
            getPlayerInfo().getKgMusic().setPlayableCode(songInfo.getPlayableCode());
        }

        // 恢复音质
        setRealQualityToPlay(false, localRecord.toSongUrl(), musicWrapper, false);

        // Quality -2 is the try URL, so the song is marked as a try listen.
        songInfo.setTryListen(musicWrapper.getKgFile().getQualityType() == -2);
        songInfo.setHasAccompany(musicWrapper.getKgMusic().getHasAccompany());
        songInfo.setDataSource(musicWrapper.getKgMusic().getDataSource());

        // The file format comes from the primary URL, or from the backup URL when the primary one
        // is empty.
        String currentUrl = !TextUtils.isEmpty(musicWrapper.getKgFile().getFileUrl()) ?
                musicWrapper.getKgFile().getFileUrl() : musicWrapper.getKgFile().getFileUrlBk();
        int currFileFormat = FileFormatUtil.getFileFormat(currentUrl);
        songInfo.setCurrFileFormat(currFileFormat);//设置文件格式
        this.currentSongInfo = songInfo;

        notifySongInfoModified(songInfo);

        // 恢复DSP
        processQualityAndSoundEffect(musicWrapper.getKgFile().getQualityType(), musicWrapper.isEffectEnabled());
        this.play2(musicWrapper, start, 0L, UltimateTv.getInstance().getConfig().isSongPlayerCache());
    }

    private boolean isInWrapperQueue(KGMusicWrapper musicWrapper) {
        boolean result;
        synchronized (mWrapperQueue) {
            result = mWrapperQueue.contains(musicWrapper);
        }
        return result;
    }

    /**
     * Exact match only, with no fallback to lower qualities. Cases 0 to 3 need the primary URL,
     * while 4 and -2 also accept a backup-only URL. Cases 5 to 10 defer to the support checks.
     */
    private Pair<Integer, String[]> findQualityUrlByType(SongUrl songUrl, int qualityType) {
        switch (qualityType) {
            case 0:
                if (!TextUtils.isEmpty(songUrl.getSongUrl())) {
                    return new Pair<>(0, new String[]{songUrl.getSongUrl(), songUrl.getSongUrlBk()});
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(songUrl.getSongUrlHq())) {
                    return new Pair<>(1, new String[]{songUrl.getSongUrlHq(), songUrl.getSongUrlHqBk()});
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(songUrl.getSongUrlSq())) {
                    return new Pair<>(2, new String[]{songUrl.getSongUrlSq(), songUrl.getSongUrlSqBk()});
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(songUrl.getSongUrlPq())) {
                    return new Pair<>(3, new String[]{songUrl.getSongUrlPq(), songUrl.getSongUrlPqBk()});
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(songUrl.getSongUrlVq()) || !TextUtils.isEmpty(songUrl.getSongUrlVqBk())) {
                    return new Pair<>(4, new String[]{songUrl.getSongUrlVq(), songUrl.getSongUrlVqBk()});
                }
                break;
            case 5:
                if (supportsMq(songUrl)) {
                    return new Pair<>(5, new String[]{songUrl.getSongUrlMq(), songUrl.getSongUrlMqBk()});
                }
                break;
            case 6:
                if (canPlayDolbySq(songUrl)) {
                    return new Pair<>(6, new String[]{songUrl.getSongUrlDolbySq(), songUrl.getSongUrlDolbySqBk()});
                }
                break;
            case 7:
                if (supportsAq(songUrl)) {
                    return new Pair<>(7, new String[]{songUrl.getSongUrlAq(), songUrl.getSongUrlAqBk()});
                }
                break;
            case 8:
                if (supportsTq(songUrl)) {
                    return new Pair<>(8, new String[]{songUrl.getSongUrlTq(), songUrl.getSongUrlTqBk()});
                }
                break;
            case 10:
                if (isVcqUsable(songUrl)) {
                    return new Pair<>(10, new String[]{songUrl.getSongUrlVcq(), songUrl.getSongUrlVcqBk()});
                }
                break;
            case -2:
                if (!TextUtils.isEmpty(songUrl.getTryUrl()) || !TextUtils.isEmpty(songUrl.getTryUrlBk())) {
                    return new Pair<>(-2, new String[]{songUrl.getTryUrl(), songUrl.getTryUrlBk()});
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * throwable is read on both branches, so it must be non-null here. With a local record,
     * playback starts from it and a fresh URL is then requested. Without one, the load is reported
     * as failed with code 2.
     */
    private void handleSongUrlResult(KGMusicWrapper musicWrapper, boolean hasRecord, long start, Throwable throwable) throws Exception {
        this.mConfig.finishTrace(musicWrapper.getKgMusic(), true);
        // 本地记录
        if (hasRecord) {
            this.playFromLocalRecord(musicWrapper, start);
            this.requestSongUrl(musicWrapper);
        } else {
            //失败
            onLoadSongUrlError(musicWrapper, 2, throwable.getLocalizedMessage());
        }
        KGLog.d(logTag, "loadSongUrl　getSongUrl throwable: " + throwable.getLocalizedMessage());
        throwable.printStackTrace();
    }

    /**
     * Returns the quality code with its [primary, backup] URLs, or null when nothing fits. Online,
     * the multi-channel URL is tried first (when requested), then a cached quality. Offline, the
     * cache is tried first, then the multi-channel URL. Both paths end at the step-down search
     * from qualityType.
     */
    private Pair<Integer, String[]> findRightQualityData(boolean useCacheFirst, int qualityType, SongUrl songUrl, boolean tryGetMtqUrl) {
        if (useCacheFirst) {
            if (tryGetMtqUrl) {
                Pair<Integer, String[]> mtqQualityUrl = selectAvailableQuality(songUrl);
                if (mtqQualityUrl != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "findRightQualityData online matchMultiChannelQuality, songId:"
                                + songUrl.getSongId() + "  quality:" + mtqQualityUrl.first);
                    }
                    return mtqQualityUrl;
                }
            }
            Pair<Integer, String[]> cacheQualityUrl = findPlayableQualityByCache(songUrl);
            if (cacheQualityUrl != null) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "findRightQualityData online matchCacheQuality, songId:"
                            + songUrl.getSongId() + "  quality:" + cacheQualityUrl.first
                            + "  multiChannelFirst:" + tryGetMtqUrl + "  downloadQualityPlayFirst:" + downloadQualityFirst);
                }
                // On Wi-Fi, unless download quality is preferred, a cached file is passed over
                // when the step-down search from the selected quality lands on a higher quality.
                if (!downloadQualityFirst && NetworkUtil.isWifi()) {
                    // 音质优选, 所选音质以上且可播放
                    Pair<Integer, String[]> selectedQualityUrl = resolveQualityByCode(qualityType, songUrl);
                    if (selectedQualityUrl != null && isHigherQuality(selectedQualityUrl.first, cacheQualityUrl.first)) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "findRightQualityData has higher quality in wifi , songId:"
                                    + songUrl.getSongId() + "  quality:" + selectedQualityUrl.first);
                        }
                        return selectedQualityUrl;
                    }
                }
                return cacheQualityUrl;
            }
        } else { // 离线
            // 无网查缓存
            Pair<Integer, String[]> cacheQualityUrl = findPlayableQualityByCache(songUrl);
            if (cacheQualityUrl != null) {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "findRightQualityData offline matchCacheQuality, songId:" + songUrl.getSongId()
                            + "  quality:" + cacheQualityUrl.first + "  multiChannelFirst:" + tryGetMtqUrl);
                }
                return cacheQualityUrl;
            } else if (tryGetMtqUrl) { // 无网无缓存
                Pair<Integer, String[]> mtqQualityUrl = selectAvailableQuality(songUrl);
                if (mtqQualityUrl != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "findRightQualityData offline matchMultiChannelQuality, "
                                + "songId:" + songUrl.getSongId() + "  quality:" + mtqQualityUrl.first);
                    }
                    return mtqQualityUrl;
                }
            }
        }
        // 无cache的情况下找url
        Pair<Integer, String[]> selectedQualityUrl = resolveQualityByCode(qualityType, songUrl);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "findRightQualityData find playable quality, songId:" + songUrl.getSongId()
                    + "  multiChannelFirst:" + tryGetMtqUrl + "  quality:" + qualityType
                    + "  result:" + (selectedQualityUrl == null ? "null" : selectedQualityUrl.first));
        }
        return selectedQualityUrl;

    }

    public interface VipRefreshCallback {
        void onResult(boolean result);
    };
}
