package com.zaltatro.ultimatetv.framework.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import callback.SongInfoCallback;
import com.zaltatro.common.filemanager.downloadengine.util.FileUtil;
import com.zaltatro.common.player.kgplayer.effect.EffectManager;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.RecentSyncManager;
import com.zaltatro.ultimatetv.api.UltimateUserApi;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.constant.PlayerErrorCode;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.DataInitializer;
import com.zaltatro.ultimatetv.util.BroadcastUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.util.SystemUtil;
import com.zaltatro.ultimatetv.ResourceIds;
import io.reactivex.disposables.Disposable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    /**
     * The hash code in the tag tells log lines of separate instances apart.
     */
    private final String logTag = "NewSongPlayerManager" + this.hashCode();

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }

    public interface VipRefreshCallback {
        void onResult2(boolean isRefresh);
    }

    private interface MagicUrlCallback {
        void onMagicSoundUrl(MagicSoundUrl data);

        void onError(int code, String msg);
    }

    private boolean released;

    private Disposable mLoadDisposable;

    private EffectManager effectManager2;

    private SongInfo currentSongInfo;

    private KGMusicWrapper currentWrapper;

    private SongUrl currentSongUrl = null;
    private SongUrl backupSongUrl = null;

    private MagicSoundUrl magicSoundUrl = null;
    private MagicSoundUrl backupMagicSoundUrl = null;

    private volatile SongInfoCallback songInfoCallback;

    private int currentEffectMode = 0;

    private Disposable mSeekDisposable;

    private Disposable downloadDisposable;

    private Disposable fadeDisposable;
    private String activeDownloadKey = "";
    private boolean downloadQualityFirst = false; // 是否下载文件优先
    public static final int MODE_SINGLE = 1;
    public static final int MSG_PLAY = 1 << 1;
    private volatile int errorHandlingMode = MODE_SINGLE;

    /**
     * Only playable codes 0, 3 and 4 can pass. isCanFullPlayable accepts 3 and 4 even without a
     * trial. Without it, 3 and 4 pass only when a trial is allowed. Long audio is refused
     * silently, never through the error callback.
     */
    private boolean checkPlayable(int playableCode, boolean isTryPlayable, boolean isCanFullPlayable, boolean isLongAudio, boolean notifyErrorCallBack){
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "checkPlayableCode, playableCode: " + playableCode + ", isTryPlayable: " + isTryPlayable + ", isCanFullPlayable: " + isCanFullPlayable + ", isLongAudio: " + isLongAudio + ", notifyErrorCallBack: " + notifyErrorCallBack);
        }
        if (playableCode != 0 && playableCode != 3 && playableCode != 4) {
            //无法播放
            if (notifyErrorCallBack){
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该歌曲无权播放");
            }
            return false;
        }
        if (isCanFullPlayable) {
            return true;
        }
        if (playableCode == 3 && !isTryPlayable) {
            if (isLongAudio) {
                return false;
            }
            if (notifyErrorCallBack) {
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该VIP歌曲无法试听");
            }
            return false;
        }
        if (playableCode == 4 && !isTryPlayable) {
            if (isLongAudio) {
                return false;
            }
            if (notifyErrorCallBack) {
                onPlayError(PlayerErrorCode.getSongOffsetPlayableCode(playableCode), 0, "该付费歌曲无法试听");
            }
            return false;
        }
        return true;
    }

    /**
     * 通知当前播放的音乐播放出错了
     *
     * @param errorCode 错误码
     * @param what 附加错误码
     * @param descTip 错误描述
     */
    private void onPlayError(int errorCode, int what, String descTip) {
        // The order matters here. Play-when-ready is cleared first, then listeners get onError and
        // onWarning. The playback state is reset only after the listeners run, and auto-next comes
        // last with the same error code.
        KGLog.d(logTag, "onPlayError:" + errorCode + ", extra: " + what + ", " + descTip);
        setOneOffPlayWhenReady(false);
        for (PlayerListener listener : playerListeners) {
            listener.onError(errorCode, what);
            listener.onWarning(errorCode, what, descTip);
        }

        KGMusicWrapper currentWrapper = this.currentWrapper;
        // Long-audio items (isLongAudio == 1) also report the album id with the current buffer
        // percent.
        if (currentWrapper != null && currentWrapper.getSongInfo() != null && this.currentWrapper.getSongInfo().isLongAudio == 1){
            AlbumPlayReporter.reportPlayError
                    (this.currentWrapper.getSongInfo().albumId, getBufferPercent());
        }
        resetPlaybackState();

        dealWithAutoNextOnError(errorCode);
    }

    /**
     * A cached URL is reused only when both the song id and the effect quality match. An empty
     * quality never matches.
     */
    private boolean isMagicSoundUrlUsable(MagicSoundUrl magicSoundUrl, String songId, String magicSoundQuality) {
        if (magicSoundUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "magicSoundUrlIsUsable magicSoundUrl is null, unusable");
            }
            return false;
        }
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "magicSoundUrlIsUsable magicSoundQuality is null, unusable");
            }
            return false;
        }
        boolean usable = TextUtils.equals(songId, magicSoundUrl.songId)
                && TextUtils.equals(magicSoundQuality, magicSoundUrl.soundEffectQuality);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "magicSoundUrlIsUsable：" + usable + "  songId:" + songId + "  magicSoundQuality:" + magicSoundQuality);
        }
        return usable;
    }

    /**
     * 请求播放的Url
     */
    private void requestSongUrl(final KGMusicWrapper wrapper) {
        // Without a network, this returns without reporting an error and without replacing
        // mLoadDisposable.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // Both subscribe and observe run on io, so asyncUpdateSongUrl and onAsyncUrlError never
        // run on the main thread.
        mLoadDisposable = SongUrlApi.getSongUrl(wrapper.getSongId(), wrapper.getQuality())
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> asyncUpdateSongUrl(wrapper, response), error -> onAsyncUrlError(error));
    }

    private void setStreamVolume(int index, int volume) {
        if (currentPlayer == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "setStreamVolume fail, kgPlayer is null");
            }
            return;
        }
        // One stream entry is sent, as an array of length one.
        PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
        streamVolume.index = index;
        streamVolume.volume = volume;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setStreamVolume index:" + index + "  volume:" + volume);
        }
        currentPlayer.setStreamVolumes(new PlayController.StreamVolume[]{streamVolume});
    }

    /**
     * Set only after a successful refresh. From then on, refreshUserVipInfo answers false without
     * asking the server again.
     */
    private boolean inAuthCheck = false;
    /**
     * 刷新用户VIP信息，成功后从指定位置重新加载当前歌曲
     */
    @SuppressLint("CheckResult")
    private void refreshUserVipInfo(final long position, final VipRefreshCallback
            callback) {
        if (inAuthCheck) { // 不重复检测了
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource userVipInfo is refreshed" );
            if (callback != null) {
                callback.onResult2(false);
            }
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource do getUserVipInfo:" + position);
        }
        // There is no observeOn, so handleVipInfoResponse runs on the io thread.
        fadeDisposable = UltimateUserApi.getUserVipInfo()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> handleVipInfoResponse(position, callback, response)
                , error -> onRefreshVipInfoError(callback,error));
    }

    /**
     * 异步保存歌曲信息与播放链接
     */
    private void updateSongUrl(final KGMusicWrapper newInfo, final SongUrl urlInfo) {
        if (newInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "updateSongUrl KGMusicWrapper is empty");
            }
            return;
        }

        if (urlInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.e(logTag, "updateSongUrl SongUrl is empty");
            }
            return;
        }

        // Writes are moved to the io thread. A null wrapper or URL is only logged.
        KGSchedulers.io().scheduleDirect(()->{
            saveSongUrlInfo(urlInfo, newInfo);
        });
    }

    /**
     * @return 播放结束的位置，试听和整首可能不一样 MagicSoundMode下使用最大值
     */
    private int getPlayEndPosition() {
        // MAX_VALUE keeps the end limit from ever triggering in magic sound mode.
        if (isMagicSoundMode()) {
            return Integer.MAX_VALUE;
        }
        // The end is one second before the trial end. For example, a tryEndPos of 60000 gives
        // 59000. With no song info the result is 0.
        if (currentSongInfo != null) {
            return currentSongInfo.getTryEndPos() - 1000;
        }
        return 0;
    }

    private boolean checkNetworkAndStorage( boolean isTmpNetSong) {
        // 判断无网络连接，直接报错
        if (!NetworkUtil.isNetworkAvailable(context)) {
            onPlayError(3002, 0, context.getString(ResourceIds.string.no_network));
            return false;
        }
        // 判断SDCard与内部存储可用情况
        if (isTmpNetSong && !SystemUtil.isSDCardAvailable()
                && !CacheDirManager.getInstance().hasCustomTmpDir()) {
            onPlayError(3006, 0, "您已经拨出SD卡, 且内部存储不可用，酷狗音乐暂时无法使用！");
            return false;
        }

        return true;
    }

    private boolean isVip = false;
    private void handleVipInfoResponse(long position, VipRefreshCallback callback, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "refreshUserVipInfoAndReloadDataSource response:" + response);
        }
        // On success, both cached song URLs are dropped so they are not reused after the rights
        // change, and only then does the seek happen.
        if (response.isSuccess()) {
            inAuthCheck = true;
            currentSongUrl = null;
            backupSongUrl = null;
            seekToMillis(position);
            if (callback != null) {
                callback.onResult2(true);
            }
        } else if (callback != null) {
            callback.onResult2(false);
        }
    }

    /**
     * 按音质类型判断文件是否有可用的本地缓存
     * @param kgFile 待检查的文件
     * @return true=已缓存,false=未缓存
     */
    private boolean isKGFilePlayable(KGFile kgFile) {
        // Types 0-4, 8 and 10 only need a matching local cache entry. Types 5 and 6 also need file
        // type 2. Type 7 applies the current effect mode first, which changes effectManager2 as a
        // side effect of this check. Any other type is never treated as cached.
        if (kgFile == null) {
            return false;
        }
        switch (kgFile.getQualityType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
                return FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
            case 5:
            case 6:
                break;
            // With effect support, only a file with empty extra data passes. Without support, only
            // a file whose extra data is exactly EFFECT_COMPAT_MODE passes. Both cases then still
            // need file type 2 and a cache match.
            case 7:
                effectManager2.applyEffectMode(currentEffectMode, context);
                if (effectManager2.isSupported() &&
                        !TextUtils.isEmpty(kgFile.getExtraData())) {
                    return false;
                }
                if (!effectManager2.isSupported() &&
                        !EFFECT_COMPAT_MODE.equals(kgFile.getExtraData())) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return (kgFile.getFileType() == 2)
                && FileCacheManager2.getInstance().isKGFileMatchLocalCache(kgFile);
    }

    /**
     * 比较两个文件的优先级
     * @param current 当前检查的文件
     * @param next 下一个被检查的文件
     * @return true=当前优先级大, false=下一个优先级大
     */
    private boolean isPreferredFile(KGFile current, KGFile next) {
        // A null current never wins. A non-null current always beats a null next. In
        // download-first mode, file type 2 beats any other type, and quality breaks ties between
        // files of the same kind. Otherwise quality alone decides.
        if (current == null) {
            return false;
        }
        if (next == null) {
            return true;
        }
        if (downloadQualityFirst) {
            // 本地优先
            if (current.getFileType() == 2) {
                if (next.getFileType() == 2) {
                    return isHigherQuality(current.getQualityType(), next.getQualityType());
                } else {
                    return true;
                }
            } else if (next.getFileType() == 2) {
                return  false;
            } else {
                return  isHigherQuality(current.getQualityType(), next.getQualityType());
            }
        } else {
            // 音质优先
            return  isHigherQuality(current.getQualityType(), next.getQualityType());
        }
    }

    private static final String EFFECT_COMPAT_MODE = "v2";

    private boolean preloadMagicSoundKgFile(final KGMusicWrapper kgMusicWrapper, final MagicSoundUrl magicSoundUrl) {
        if (kgMusicWrapper == null) {
            KGLog.w(logTag, "preloadMagicSoundKgFileIfNeed kgMusicWrapper==null");
            return false;
        }
        if (magicSoundUrl == null) {
            KGLog.w(logTag, "preloadMagicSoundKgFileIfNeed magicSoundUrl==null");
            return false;
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "preloadMagicSoundKgFileIfNeed  downloadMusicFile:" + magicSoundUrl.soundEffectQuality+ "  songId:" + magicSoundUrl.songId);
        }
        // The preload file uses quality type 0, clears its backup URL and path, and takes its key
        // from the magic song id and effect quality.
        KGFile downloadMusicFile = kgMusicWrapper.getKGFile().cloneNew();
        downloadMusicFile.setQualityType(0);
        downloadMusicFile.setFileUrl(magicSoundUrl.url);
        downloadMusicFile.setFileUrlBk("");
        downloadMusicFile.setFileKey(FileCacheManager2.getInstance().buildFileKeyWithName(magicSoundUrl.songId, magicSoundUrl.soundEffectQuality, 0,true));
        downloadMusicFile.setFilePath("");
        downloadMusicFile.setSongId(magicSoundUrl.songId);
        FileCacheManager2.getInstance().preloadMusicFileIfNeed(downloadMusicFile, magicSoundUrl.soundEffectQuality);
        return true;
    }

    /**
     * Expects a non-null wrapper and fullSongUrl, since both are dereferenced. Returns true once a
     * network request is started, even if that request later fails. Playable 1 means unsupported
     * and 2 means no permission; both stop here.
     */
    private boolean preloadMagicSoundUrl(final KGMusicWrapper kgMusicWrapper, SongUrl fullSongUrl, final String magicSoundQuality) {
        final String songId = kgMusicWrapper.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadMagicSoundUrlIfNeed  magicSoundQuality is empty, no need preload, songId:" + songId);
            }
            return false;
        }
        List<SongInfo.MagicSoundInfo> magicSoundInfoList = fullSongUrl.getMagicSoundInfoList();
        if (magicSoundInfoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSoundInfoList is null, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        SongInfo.MagicSoundInfo matchedMagicSoundInfo = null;
        for (SongInfo.MagicSoundInfo magicSoundInfo : magicSoundInfoList) {
            if (magicSoundQuality.equals(magicSoundInfo.soundQuality)) {
                matchedMagicSoundInfo = magicSoundInfo;
                break;
            }
        }
        if (matchedMagicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSoundInfoList is empty, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        int playable = matchedMagicSoundInfo.playable;
        if (playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, magicSound not support, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }
        if (playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "preloadMagicSoundUrlIfNeed fail, no permission to play this magicSound, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return false;
        }

        final SongUrl songUrl = fullSongUrl;

        // A cached backup URL that matches but is not valid returns false without fetching again.
        if (isMagicSoundUrlUsable(backupMagicSoundUrl, songId, magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "preloadMagicSoundUrlIfNeed from cache, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            if (isMagicUrlValid(backupMagicSoundUrl)) {
                return preloadMagicSoundKgFile(kgMusicWrapper, backupMagicSoundUrl);
            }
            return false;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "preloadMagicSoundUrlIfNeed from net, magicSoundQuality:" + magicSoundQuality + " songId:" + songId);
            }
            // Dispose the previous request so only the latest callback writes backupMagicSoundUrl.
            RxUtil.dispose(mSeekDisposable);
            mSeekDisposable = getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl data) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "preloadMagicSoundUrlIfNeed onSuc:" + data);
                    }
                    // Stamp the song id and quality onto the result so isMagicSoundUrlUsable can
                    // match it on a later call.
                    NewSongPlayerManager.this.backupMagicSoundUrl = data;
                    NewSongPlayerManager.this.backupMagicSoundUrl.songId = songId;
                    NewSongPlayerManager.this.backupMagicSoundUrl.soundEffectQuality = magicSoundQuality;

                    if (isMagicUrlValid(data)) {
                        preloadMagicSoundKgFile(kgMusicWrapper, data);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "preloadMagicSoundUrlIfNeed  magicSoundUrl can not play, magicSoundUrl:" + data + "  songId:" + songId);
                        }
                        // An unusable magic sound URL falls back to the plain song URL.
                        fallbackToSongUrl(kgMusicWrapper, songUrl);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "preloadMagicSoundUrlIfNeed onError:" + code + "  " + msg);
                    }
                }
            });
        }
        return true;
    }

    private void notifyPreloadNextSong() {
        // Pending message 3 is removed and posted again after 100 ms, so a burst of calls leads to
        // a single preload.
        if (!getTrackFlag()) return;
        KGLog.d(logTag, "notifyPreloadNextSong");
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 100L);
        }
    }

    private void notifySongInfoModified(SongInfo songInfo) {
        // The callback is notified first. The local broadcast is sent whether or not a callback is
        // set.
        if (songInfoCallback != null) {
            songInfoCallback.onSongInfoModified(songInfo);
        }
        Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_song_info_modified");
        intent.putExtra("songInfo", songInfo);
        BroadcastUtil.sendLocalBroadcast(intent);
    }

    /**
     * Runs on the io thread because it does database work. The description row is updated when one
     * exists for this song id and VIP state; otherwise it is inserted.
     */
    private void saveSongUrlInfo(SongUrl urlInfo, KGMusicWrapper wrapper) {
        SongDescInfo songDescInfo = new SongDescInfo(urlInfo);
        songDescInfo.supplyInfo(wrapper.getSongInfo());
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "updateSongUrl songDescInfo: " + songDescInfo);
        }
        DataInitializer.getInstance().encryptSongDescInfo(songDescInfo);
        if(AccAppDatabase.getInstance().getSongDescDao().getSongDesc(wrapper.getSongId(),
                UserManager.getInstance().isVipForSong()) != null) {
            AccAppDatabase.getInstance().getSongDescDao().update(songDescInfo);
        } else {
             AccAppDatabase.getInstance().getSongDescDao().insert(songDescInfo);
        }
        // An existing history row keeps its id so it is updated rather than duplicated. The local
        // path is kept only if the file exists. Nothing is written when the song ids differ.
        if(!wrapper.isExcludedFromHistory()) {
            RecentSong oldLocalSong = HistoryAppDatabase.getInstance().songDao().getSong(wrapper.getSongId());
            RecentSong localSong = RecentSong.fromSongDesInfo(songDescInfo);
            String songPath = wrapper.getSongInfo().getLocalFilePath();
            if (FileUtil.isFileExist(songPath)) {
                localSong.setLocalFilePath(songPath);
            }
            if (!TextUtils.isEmpty(localSong.getSongId()) && wrapper.getSongId().equals(localSong.getSongId())) {
                if (oldLocalSong != null) {
                    localSong.setId(oldLocalSong.getId());
                    HistoryAppDatabase.getInstance().songDao()
                            .update(localSong);
                } else {
                    HistoryAppDatabase.getInstance().songDao()
                            .insert(localSong);
                }
                RecentSyncManager.getInstance().recordPlay(RecentSongLocal.fromRecentSong(localSong));
            } else {
                KGLog.e(logTag, "info not match,return");
            }
        }
    }

    /**
     * Runs the same playability checks as preloadMagicSoundUrl, but only for the current song's
     * magicSoundUrl.
     */
    private void asyncLoadCurMagicSoundUrl(SongUrl curSongUrl, final String magicSoundQuality) {
        final String songId = curSongUrl.getSongId();
        if (TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundQuality is empty, songId:" + songId);
            }
            return;
        }
        List<SongInfo.MagicSoundInfo> magicSoundInfoList = curSongUrl.getMagicSoundInfoList();
        if (magicSoundInfoList == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundInfoList is null, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        SongInfo.MagicSoundInfo matchedMagicSoundInfo = null;
        for (SongInfo.MagicSoundInfo magicSoundInfo : magicSoundInfoList) {
            if (magicSoundQuality.equals(magicSoundInfo.soundQuality)) {
                matchedMagicSoundInfo = magicSoundInfo;
                break;
            }
        }
        if (matchedMagicSoundInfo == null) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSoundInfoList is empty, magicSoundQuality:" + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        int playable = matchedMagicSoundInfo.playable;
        if (playable == 1) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, magicSound not support, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }
        if (playable == 2) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl fail, no permission to play this magicSound, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
            return;
        }

        if (isMagicSoundUrlUsable(magicSoundUrl, songId, magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.w(logTag, "asyncLoadCurMagicSoundUrl has cache, magicSoundQuality: " + magicSoundQuality + "  songId:" + songId);
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "asyncLoadCurMagicSoundUrl:" + magicSoundQuality + " songId:" + songId);
            }
            // Clear the old entry before requesting, so a mismatched URL is not used while the
            // request is in flight.
            magicSoundUrl = null;
            RxUtil.dispose(downloadDisposable);
            downloadDisposable = getMagicSoundUrl(songId, magicSoundQuality, new MagicUrlCallback() {
                @Override
                public void onMagicSoundUrl(MagicSoundUrl data) {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "asyncLoadCurMagicSoundUrl onSuc:" + data);
                    }
                    // On a null result, magicSoundUrl stays null.
                    if (data != null) {
                        data.songId = songId;
                        data.soundEffectQuality = magicSoundQuality;
                        magicSoundUrl = data;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (KGLog.DEBUG) {
                        KGLog.e(logTag, "asyncLoadCurMagicSoundUrl onError:" + code + "  " + msg);
                    }
                }
            });
        }
    }

    private void syncPlayPosition() {
        // Replays at the saved position only while playing.
        if (isPlaying()) {
            playAtIndex(getSavedPosition());
        }
    }

    private int bufferingState = -1;

    /**
     * 请求播放链接出错，当前歌曲未变化时上报错误
     */
    private synchronized void onLoadSongUrlError(KGMusicWrapper newPlaySong, int what, String descTip) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onLoadSongUrlError");
        }
        // A result for a wrapper that is no longer current, or arrives after release, is dropped
        // silently.
        if (isWrapperStale(newPlaySong)) {
            return;
        }
        onPlayError(3005, what, "请求url出错: "+descTip );
    }

    private boolean isWrapperStale(KGMusicWrapper wrapper) {
        // 已释放
        if (released) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playNetMusic released return");
            }
            return true;
        }

        // This compares references, so an equal but different wrapper still counts as changed.
        if (wrapper != currentSong) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "当前歌曲已经发生变化");
            }
            return true;
        }

        return false;
    }

    private void changeQualityOnMagicSoundChange() {
        // A saved value of -1 or -2 falls back to the default quality.
        int currentQuality = getSavedPosition();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "changeQualityWhenMagicSoundEffectChange:" + currentQuality);
        }
        playAtIndex(currentQuality == -2 || currentQuality == -1 ? getDefaultQuality() : currentQuality);
    }
}
