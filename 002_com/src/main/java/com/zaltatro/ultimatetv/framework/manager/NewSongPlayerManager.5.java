package com.zaltatro.ultimatetv.framework.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.signature.config.SignatureConfig;
import com.zaltatro.common.eq.EqManager;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.filemanager.downloadengine.format.FileFormatUtil;
import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kgplayer.effect.MultiChannelOutputHelper;
import com.zaltatro.common.player.kgplayer.effect.SoundEffectManager;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlayQualityCodes;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.entity.PlayErrorInfo;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;
import com.zaltatro.ultimatetv.util.NetworkUtil;
import io.reactivex.disposables.Disposable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单曲播放、音效播放
 */
public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {
    /**
     * The hash code keeps log lines from separate instances apart.
     */
    private final String logTag = "NewSongPlayerManager" + hashCode();

    /**
     * Source retention only: the annotation is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    private static final int RETRY_TYPE_QUALITY = 2;
    private static final int RETRY_TYPE_URL = 3;
    private boolean abortRequested = false;
    private boolean isRetrying = false;
    private boolean released;
    /**
     * Volatile so a speed written on one thread is seen by others.
     */
    private volatile float playbackSpeed = 1.0f;
    private KGMusicWrapper currentWrapper;
    private SongUrl currentSongUrl = null;
    private MagicSoundUrl magicSoundUrl = null;
    private int currentEffectMode = 0;
    private int trialModeType = 0;
    private SongInfo currentSongInfo;
    private boolean hasRetriedOnError = false;
    /**
     * -1 is the initial value and the value restored by isQualitySupported.
     */
    private int bufferingState = -1;
    private final SoundEffectManager effectManager;
    private final EqManager eqManager;
    private final MultiTrackManager mMultiTrackManager;
    private MultiChannelOutputHelper effectManager2;
    private Disposable disposable;


    private static final int MSG_ACTIVE_INTERVAL = 1;
    public static final int MSG_PLAY = 2;

    public static final int MODE_SINGLE = 1;

    private interface SongUrlCallback {
        void onSongUrl(SongUrl songUrl);

        void onError(int code, String msg);
    }

    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl songUrl);

        void onError(int code, String msg);
    }

    public interface VipRefreshCallback {
        void onResult2(boolean isSuccess);
    }

    /**
     * Success needs both a success flag and non-null data. Otherwise the callback gets the
     * response code. A null callback just drops the result.
     */
    private void handlePreloadResponse(SongUrlCallback songUrlCallback, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadSongUrlFromNet response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (songUrlCallback != null) {
                songUrlCallback.onSongUrl((SongUrl) response.getData());
            }
        } else if (songUrlCallback != null) {
            songUrlCallback.onError(response.getCode(), "response: " + response);
        }
    }

    /**
     * Runs under the instance lock. It returns without effect when the wrapper is stale, or when
     * it is no longer currentSong, or when it has no KGFile.
     */
    private synchronized void playLocalMusic(KGMusicWrapper wrapper, SongUrl songUrl, long startPos, long endPos) {
        if (isWrapperStale(wrapper)) {
            return;
        }
        KGFile file = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "playLocalMusic, wrapper file: " + file);
        }

        if (wrapper == currentSong && file != null) {
            if (songUrl != null) {
                // 签名校验不通过时按试听处理
                if (songUrl.isTrial()
                        && !"eea29e1160535426bd062e41f75aa865".equals(MD5Util.niu2Sign(SignatureConfig.signSource))) {
                    trialModeType = 1;
                }
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "trialModeType:" + trialModeType);
                }
                // Any playable code other than 3 or 4 clears the playable code on the player's
                // current song. Code 3 gives trialModeType 2 and code 4 gives 3; these override
                // the 1 set just above.
                int playableCode = songUrl.getPlayableCode();
                if (playableCode != 3
                        && playableCode != 4
                        && getPlayerInfo() != null && getPlayerInfo().getSong() != null) {
                    getPlayerInfo().getSong().setPlayableCode(0);
                }
                if (playableCode == 3
                        || playableCode == 4) {
                    if (playableCode == 3) {
                        trialModeType = 2;
                    } else {
                        trialModeType = 3;
                    }
                }
                // This must run after trialModeType is set and before the try-window clamp below.
                // findQualityData reads trialModeType and may reset it to 0 (white-listed or free
                // quality), and the clamp uses the value it leaves.
                setRealQualityToPlay(NetworkUtil.isNetworkAvailable(context), songUrl, wrapper, false);

                if (trialModeType != 0) {
                    // The clamp applies only when both try positions are non-negative and begin <=
                    // end; otherwise it is only logged. Example: a try window of 30000..60000
                    // turns startPos 0 into 30000. endPos 0 (or 90000) becomes 60000, and endPos
                    // 45000 is kept.
                    if (songUrl.getTryBeginPos() >= 0 && songUrl.getTryEndPos() >= 0) {
                        if (songUrl.getTryBeginPos() > songUrl.getTryEndPos()) {
                            if (KGLog.DEBUG) {
                                KGLog.d(logTag, "getTryBeginPos is bigger than getTryEndPos");
                            }
                        } else {
                            // 起止位置不在试听区间内时，限制到试听区间
                            if (startPos < songUrl.getTryBeginPos() || startPos > songUrl.getTryEndPos()) {
                                startPos = songUrl.getTryBeginPos();
                            }
                            if (endPos > 0) {
                                if (endPos > songUrl.getTryEndPos() || endPos < songUrl.getTryBeginPos()) {
                                    endPos = songUrl.getTryEndPos();
                                }
                            } else {
                                endPos = songUrl.getTryEndPos();
                            }
                        }
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "getTryBeginPos or getTryEndPos is error; because it is less than 0");
                        }
                    }
                }
                currentSongInfo = songUrl.toSongInfo();
                currentSongInfo.setHasAccompany(wrapper.getSong().getHasAccompany());
                currentSongInfo.setDataSource(wrapper.getSong().getDataSource());
                currentSongInfo.setExtraInfo(wrapper.getSong().getExtraInfo());
                // The try-listen flag follows trialModeType as it stands after quality selection,
                // so a white-listed or free quality plays as full.
                currentSongInfo.setTryListen(trialModeType != 0);
            } else {
                trialModeType = 0;
                currentSongInfo = wrapper.getSong().toSongInfo();
            }
            // The format is parsed from the primary URL, and from the backup URL when the primary
            // is empty. Both were just filled in by setRealQualityToPlay.
            currentSongInfo.setCurrFileFormat(FileFormatUtil.parseFormat(!TextUtils.isEmpty(wrapper.getKGFile().getFileUrl()) ? wrapper.getKGFile().getFileUrl() : wrapper.getKGFile().getFileUrlBk()));
            // Order matters: listeners get the new song info, then quality and sound effect are
            // applied, and only then does playback start.
            notifySongInfoModified(currentSongInfo);
            processQualityAndSoundEffect(file.getQualityType(), wrapper.isSupportMultiChannelOutput());
            playLocal(wrapper, startPos, endPos);
        }
    }

    /**
     * 预加载下一首歌曲的播放地址
     */
    private void preloadNextSong() {
        if (released) {
            return;
        }
        int nextIndex = playQueue.getNextIndex(true);
        KGMusicWrapper nextWrapper = playQueue.getItem(nextIndex);
        if (nextWrapper != null) {
            preloadSongUrl(nextWrapper);
        } else {
            KGLog.w(logTag, "preloadNextSong nextKGMusicWrapper==null");
        }
    }

    /**
     * The fourth argument is passed isRetry by setRealQualityToPlay. When it is true, the
     * trial-mode resets are skipped on every path. -1 in requireQuality and lastPlayQuality means
     * none. Returns null when no usable quality is found.
     */
    private Pair<Integer, String[]> findQualityData(boolean isOnline, SongUrl sourceSongUrl, KGMusicWrapper wrapper, boolean supportMultiChannelOutput2) {
        int requireQuality = wrapper.getRequireQuality();
        Pair<Integer, String[]> qualityData;

        // User-selected path, in this order: the exact requested quality; then drop the requested
        // quality if it is unusable; then the last played quality; then a usable quality near the
        // last played or default one.
        if (wrapper.isUserSelectedQuality()) {
            //用户自己选择的音质,适用于本地音乐
            qualityData = findQualityPairByQuality(sourceSongUrl, requireQuality);
            if (qualityData != null) {
                if (!supportMultiChannelOutput2) {
                    resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    resetTryModeIfFree(qualityData.first, wrapper);
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData isUserSelQuality quality:" + requireQuality);
                }
                return qualityData;
            }

            //1. 用户选择的音质不可用，从选择中删除
            if (requireQuality != -1) {
                removeUnusableQuality(requireQuality, sourceSongUrl);
            }

            //2. 尝试上次播放的音质
            int lastPlayQuality = wrapper.getLastPlayQuality();
            if (lastPlayQuality != -1) {
                qualityData = findQualityPairByQuality(sourceSongUrl, lastPlayQuality);

                if (qualityData != null) {
                    if (!supportMultiChannelOutput2) {
                        resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                        resetTryModeIfFree(qualityData.first, wrapper);
                    }

                    if (KGLog.DEBUG) {
                        KGLog.i(logTag, "findQualityData isUserSelQuality use lastPlayQuality:" + lastPlayQuality);
                    }
                    return qualityData;
                }
            }

            //3. 都不可用时，按备用音质查找
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "findQualityData isUserSelQuality cannot find requireQuality :" + requireQuality
                        + " and lastPlayQuality:" + lastPlayQuality);
            }
            int backupQuality = lastPlayQuality != -1 ? lastPlayQuality : getDefaultQuality();
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "findQualityData isUserSelQuality cannot find lastPlayQuality and use default quality:" + backupQuality);
            }
            qualityData = findUsableQualityData(isOnline, backupQuality, sourceSongUrl, isRetrying);
            if (qualityData != null) {
                if (!supportMultiChannelOutput2) {
                    resetTryModeIfWhiteList(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    resetTryModeIfFree(qualityData.first, wrapper);
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData isUserSelQuality find usable backupQuality:" + backupQuality);
                }
                return qualityData;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(logTag, "findQualityData isUserSelQuality cannot find usable backupQuality:" + backupQuality);
                }
            }
        } else {
            // Without a user choice, -1 falls back to the default quality.
            int defaultQuality = requireQuality == -1 ? getDefaultQuality() : requireQuality;
            qualityData = findUsableQualityData(isOnline, defaultQuality, sourceSongUrl, isRetrying);
            if (qualityData != null) {
                if (!supportMultiChannelOutput2 && trialModeType != 0) {
                    boolean isWhiteList = SongInfoHelper.isWhiteListQuality(qualityData.first, sourceSongUrl.getWhiteListQuality());
                    // Free only counts for qualities above -2.
                    boolean isFree = wrapper.isFree() && qualityData.first > -2;
                    if (isWhiteList || isFree) {
                        trialModeType = 0;
                        KGLog.i(logTag, "findQualityData isWhiteListQuality reset tryFlay");
                    } else {
                        // A trial that is neither white-listed nor free switches to the -2 quality
                        // data when that exists. Otherwise it keeps the found quality.
                        if (qualityData.first != -2) {
                            Pair<Integer, String[]> tempQualityData;
                            tempQualityData = findUsableQualityData(isOnline, -2, sourceSongUrl, false);

                            if (tempQualityData != null) {
                                if (KGLog.DEBUG) {
                                    KGLog.i(logTag, "findQualityData replace tryQualityData, original:"
                                            + qualityData.first + " tryQualityData:" + tempQualityData.first);
                                }
                                qualityData = tempQualityData;
                            }
                        }
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "findQualityData find qualityData, requireQuality:" + defaultQuality
                            + " quality:" + qualityData.first);
                }
                return qualityData;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(logTag, "findQualityData cannot find usable url:" + defaultQuality);
                }
            }
        }
        return null;
    }

    /**
     * A network failure reaches the callback with code 0 and the exception message.
     */
    private void onPreloadSongUrlError(SongUrlCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(0, throwable.getLocalizedMessage());
        }
        if (KGLog.DEBUG) {
            KGLog.e(logTag, "preloadSongUrlFromNet error:" + throwable);
        }
    }

    private void onRefreshVipInfoError(VipRefreshCallback vipRefreshCallback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.printStackTrace(logTag, throwable,"refreshUserVipInfoAndReloadDataSource");
        }
        if (vipRefreshCallback != null) {
            vipRefreshCallback.onResult2(false);
        }
    }

    /**
     * True if any of bits 0x08, 0x10 or 0x20 is set. Example: 0x18 gives true and 0x07 gives
     * false.
     */
    private boolean shouldUpdateBookVipCanPlay(int failPoint) {
        boolean isPkg = (failPoint & 8) != 0;
        boolean isAbVip = (failPoint & 0x10) != 0;
        boolean isSupervip = (failPoint & 0x20) != 0;
        boolean shouldUpdateBookVipCanPlay = isPkg || isAbVip || isSupervip;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "shouldUpdateBookVipCanPlay failProcess:" + failPoint
                    + "  pkg:" + isPkg
                    + "  abvip:" + isAbVip
                    + "  supervip:" + isSupervip
                    + "  result:" + shouldUpdateBookVipCanPlay
            );
        }
        return shouldUpdateBookVipCanPlay;
    }

    /**
     * 获取自制音效播放地址
     */
    private Disposable getMagicSoundUrl(String hash, String magicSoundQuality, MagicUrlCallback callback) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "getMagicSoundUrl:" + hash + "  magicSoundQuality:" + magicSoundQuality);
        }
        return SongUrlApi.getMagicSoundUrl(hash, magicSoundQuality)
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> handleMagicSoundResponse(hash, magicSoundQuality, callback, response),
                        throwable -> handleMagicSoundError(hash, magicSoundQuality, callback, throwable));
    }

    /**
     * 根据 songUrl 准备播放用的 kgFile 数据
     */
    private void setRealQualityToPlay(boolean isOnline, SongUrl songUrl, KGMusicWrapper wrapper,
                                      boolean isRetry) {
        // With a null wrapper or songUrl the KGFile is left unchanged.
        if (wrapper == null || songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "setRealQualityToPlay param invalid wrapper:" + wrapper + "  songUrl:" + songUrl);
            }
            return;
        }

        KGFile kgFile = wrapper.getKGFile();
        // The v2 mode and extra data are reset first so that nothing from the previous play
        // carries over into the branches below.
        wrapper.setViperV2Mode(false);
        kgFile.setExtraData(null);
        // Multi-track takes precedence over magic sound, and both take precedence over normal
        // quality selection. Multi-track uses slot 9 for the cache key, hash and size.
        if (MultiTrackUtils.isCanPlayMultiTrack(wrapper)) {
            kgFile.setFileUrl(songUrl.getSongUrlMtq());
            kgFile.setFileUrlBk(songUrl.getSongUrlMtqBk());
            String fileKey = FileCacheManager2.getInstance().buildFileKeyFromPath(kgFile.getSongId(), 9,
                    kgFile.getFileType(), "", true);
            kgFile.setFileKey(fileKey);
            kgFile.setFileHash(getSongHash(songUrl, 9));
            kgFile.setFileSize(getSongSizeByQuality(songUrl, 9));

        } else if (wrapper.isMagicSound()) {
            //自制音效播放地址
            kgFile.setFileUrl(wrapper.getMagicSoundData().playUrl);
            // A magic-sound file has no backup URL, and its cache key is built from the sound
            // quality rather than a quality number.
            kgFile.setFileUrlBk("");
            String fileKey = FileCacheManager2.getInstance().buildFileKeyWithName(kgFile.getSongId(),
                    wrapper.getMagicSoundData().soundInfo.soundQuality,
                    kgFile.getFileType(), true);
            kgFile.setFileKey(fileKey);
        } else {
            Pair<Integer, String[]> qualityData = findQualityData(isOnline, songUrl, wrapper, isRetry);
            if (qualityData == null) {
                KGLog.e(logTag, "setRealQualityToPlay cannot find usable qualityData");
                // This early return also skips the file path reset and song id update at the end.
                return;
            }

            final int quality = qualityData.first;
            final String[] url = qualityData.second;
            kgFile.setQualityType(quality);
            kgFile.setFileUrl(url[0]);
            kgFile.setFileUrlBk(url[1]);
            if (songUrl.isLongAudio == 1) {
                kgFile.setExtraData("la");
            }
            String fileKey = FileCacheManager2.getInstance().buildFileKeyFromPath(kgFile.getSongId(), quality,
                    kgFile.getFileType(), "", true);
            kgFile.setFileKey(fileKey);

            kgFile.setFileHash(getSongHash(songUrl, quality));
            kgFile.setFileSize(getSongSizeByQuality(songUrl, quality));
            // When quality 7 has no multi-channel output, the quality 1 URLs are used in v2 mode.
            // The quality type stays 7, and the cache key is tagged v2 so it does not share an
            // entry with the real quality 7 file.
            if (quality == 7) {
                effectManager2.refresh(currentEffectMode, context);
                if (!effectManager2.isMultiChannelOutputAvailable()) {
                    // 不支持多声道输出时，改用 1 级音质地址以 viper v2 模式播放
                    Pair<Integer, String[]> qualityDatav2 = findQualityPairByQuality(songUrl, 1);
                    if (qualityDatav2 != null) {
                        final String[] urlv2 = qualityDatav2.second;
                        kgFile.setFileUrl(urlv2[0]);
                        kgFile.setFileUrlBk(urlv2[1]);
                        kgFile.setExtraData("v2");
                        wrapper.setViperV2Mode(true);
                        fileKey = FileCacheManager2.getInstance().buildFileKeyForPath(kgFile.getSongId(), quality,
                                kgFile.getFileType(), "", true, "v2");
                        kgFile.setFileKey(fileKey);
                        if (KGLog.DEBUG) {
                            KGLog.i(logTag, "setRealQualityToPlay use viper v2 mode when not support multiChannelOutput:" + kgFile.getFileKey());
                        }
                    }
                }
            }
        }

        // The path is cleared and the song id taken from songUrl on every successful branch.
        kgFile.setFilePath("");
        kgFile.setSongId(songUrl.getSongId());

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setRealQualityToPlay kgFile:" + kgFile);
        }
    }

    /**
     * VCQ 音质是否可用
     */
    private boolean isVcqUsable(SongUrl loadedSongUrl) {
        return loadedSongUrl != null
                && loadedSongUrl.getSupportQuality() != null
                && loadedSongUrl.getSupportQuality().contains("VCQ")
                && (!TextUtils.isEmpty(loadedSongUrl.getSongUrlVcq())
                || !TextUtils.isEmpty(loadedSongUrl.getSongUrlVcqBk()));
    }

    /**
     * 检查当前 url 是否可用
     */
    private boolean isSongUrlUsable(SongUrl loadedSongUrl, KGMusicWrapper wrapper) {
        if (loadedSongUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "songUrlIsUsableForKGMusic loadedSongUrl is null, can not usable");
            }
            return false;
        }
        String kgMusicKey = buildRequestKey(wrapper);
        String loadedKey = loadedSongUrl.getRequestKey();
        boolean usable = TextUtils.equals(kgMusicKey, loadedKey);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "songUrlIsUsableForKGMusic" + "：" + usable
                    + "  loadedKey:" + loadedKey + "  kgMusicKey:" + kgMusicKey);
        }
        return usable;

    }

    /**
     * Each effect call below does nothing unless isCompleted() is true. Getters then return false
     * or null.
     */
    public void setEffectEnabled(boolean isSurround) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).setAtomsSurroundEnabled(isSurround);
        }
    }

    public void setEffectFlag(boolean isDynamic) {
        if (isCompleted()) {
            ((CoreEffectController) effect).setDynamicBassEnabled(isDynamic);
        }
    }

    public boolean hasEffect(String effectName) {
        if (isCompleted()) {
            return ((CoreEffectController) getEffectInfo()).loadVIPERKernelFromFile(effectName);
        }
        return false;
    }

    public boolean isEffectOn() {
        if (isCompleted()) {
            return ((CoreEffectController) effect).isDynamicBassEnabled();
        }
        return false;
    }

    public void setEffectOption(boolean enable) {
        if (isCompleted()) {
            ((CoreEffectController) effect).setCreativeCoreEnabled(enable);
        }
    }

    public void setEffectGains(float poption, float oheight, float iradius) {
        if (isCompleted()) {
            ((CoreEffectController) effect).setWYFEffectParamsV2(poption, oheight, iradius);
        }
    }

    public void setEffectParam(String esParam, String ctrParam, int selector) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).setV4aVPFIRS(esParam, ctrParam, selector);
        }
    }

    /**
     * Also resets bufferingState to -1 as a side effect. Returns false when there is no effect
     * manager.
     */
    public boolean isQualitySupported(int param0) {
        bufferingState = -1;
        return effectManager != null && effectManager.isSupported(param0);
    }

    public void setEffectSwitch(boolean hc) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).setHearingCalibEnabled(hc);
        }
    }

    public boolean isEffectActive() {
        if (isCompleted()){
            return ((CoreEffectController) effect).isViper3DEnabled();
        }
        return false;
    }

    public void setEffectParams(float posBass, float posGain1, float posGain2, int param4) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).setViperARWorld(posBass, posGain1, posGain2, param4);
        }
    }

    public int[] getEffectData(byte[] array) {
        if (isCompleted()) {
            return ((CoreEffectController) getEffectInfo()).batchAddViperARSpeakers(array);
        }
        return null;
    }

    @Override
    protected void dispatchError(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onError:" + what + ", extra: " + extra);
        }
        // The song status is updated before any retry or reporting decision.
        addSongStatus(3);
        boolean invokeRetry = false;

        // The retry path is taken only for a CorePlayer kernel, only once per song
        // (hasRetriedOnError), only when ready, and only if the position has not reached the
        // duration.
        if (currentPlayer.getKernelPlayer() != null && currentPlayer.getKernelPlayer() instanceof CorePlayer
                && !hasRetriedOnError
                && isReady()
                && getCurrentPosition() < getDuration()
        ) {
            int code = currentPlayer.getKernelPlayer().getErrorCode();
            int subCode = currentPlayer.getKernelPlayer().getErrorExtra();
            // Kernel codes 3/4/5 on a non-Wi-Fi connection are only sent to the APM monitor. One
            // sub code can file several APM codes.
            if ((code == 3 || code == 4 || code == 5)
                    && NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isWifi()) {
                if (code == 3 || code == 4 || code == 5) {
                    if (subCode == 118) {
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    } else if (subCode == 116) {
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    } else if (subCode == 109) {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            reportPlayError(currentWrapper, 12, -1);
                            invokeRetry = true;
                        }
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1022.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1024.getCode(), code, subCode);
                        SongPlayApmMonitor.getInstance().onPlayError(PlayQualityCodes.QualityInfo.ErrorCode_1013.getCode(), code, subCode);
                    }
                }
            } else if (code == 0 && subCode == 0) {
                invokeRetry = handlePlayError(code, subCode);
            }
        }

        // When a retry was started, the error is not reported. super.dispatchError and the
        // auto-next handling below still run in every case.
        if (!invokeRetry) {
            switch (what) {
                case 1:
                    reportPlayError(currentWrapper, 7, extra);
                    reportBufferingCount(PlayErrorInfo.PLAYER_ERROR_UNKNOWN, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                case 2:
                    reportPlayError(currentWrapper, 8, extra);
                    reportBufferingCount(what, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                // The network-error handler gets the first chance here. The error is reported only
                // if that handler declines it.
                case 4:
                    if (handlePlayError(-1000, extra)) {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "onError onNetPlayError return true");
                        }
                    } else {
                        reportPlayError(currentWrapper, 5, extra);
                        reportBufferingCount(what, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    }
                    break;
                case 7:
                case 100:
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "SERVER_DIED--onError:what" + what);
                    }
                    reportPlayError(currentWrapper, 0, extra);
                    reportBufferingCount(what, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                case 24:
                    reportPlayError(currentWrapper, 20, extra);
                    reportBufferingCount(what, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                case 1000:
                    reportPlayError(currentWrapper, 15, extra);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1200.getCode(), what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                // This case is neither reported nor counted.
                case 1001:
                    break;
                case 1003:
                    reportPlayError(currentWrapper, 16, extra);
                    reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1201.getCode(), what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                case 1008:
                    reportPlayError(currentWrapper, 14, extra);
                    reportBufferingCount(what, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
                default:
                    reportPlayError(currentWrapper, what, extra);
                    reportBufferingCount(PlayErrorInfo.PLAYER_ERROR_OTHER, what, currentPlayer.getKernelPlayer().getErrorExtra());
                    break;
            }
        }
        // Reporting comes first, then the base class handles the error, then auto-next runs with
        // the original what code.
        super.dispatchError(what, extra);
        dealWithAutoNextOnError(what);
    }

    public void setEffectMode(boolean isMusic) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).setVinylEnabled(isMusic);
        }
    }

    public void setEffectBandGain(int ppar0, float ppar1, float ppar2, float ppar3, int ppar4) {
        if (isCompleted()) {
            ((CoreEffectController) getEffectInfo()).viperARInitAndSetWorld(ppar0, ppar1, ppar2, ppar3, ppar4);
        }
    }

    public boolean isVirtualizerOn() {
        if (isCompleted()) {
            return ((CoreEffectController) getEffectInfo()).isAtomsSurroundEnabled();
        }
        return false;
    }
}
