package com.zaltatro.ultimatetv.framework.manager;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import playback.PlaybackCallback;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.filemanager.downloadengine.file.EngineFileUtil;
import com.zaltatro.common.player.kgplayer.MediaSource;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.AuxEffectManager;
import com.zaltatro.common.player.kgplayer.effect.SoundEffectManager;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.KGHttpDataSource;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.common.player.upstream.DataSpec;
import com.zaltatro.common.player.upstream.KGOkHttpDataSource;
import com.zaltatro.ultimatetv.DataInitializer;
import com.zaltatro.ultimatetv.EvmeDorController;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlayQualityCodes;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.dolby.DolbyDeviceUtil;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.StreamCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.BroadcastUtil;
import com.zaltatro.ultimatetv.util.CheckCacheFileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.b0_2;
import io.reactivex.disposables.Disposable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    private static final String API_VERSION_TAG = "v2";

    private volatile PlaybackCallback callback;

    private final EvmeDorController mConfig;

    public static final int MODE_SINGLE = 1;

    private final List<KGMusicWrapper> mWrapperQueue = new ArrayList<>();

    private Disposable mLoadDisposable;
    private Disposable disposable;

    private volatile String currentKey;

    private KGMusicWrapper currentWrapper;
    private int mRetryCount = 0;
    private Disposable downloadDisposable;

    private Disposable fadeDisposable;

    private long mLastPlayTime;

    private boolean isResuming;

    private final String logTag = "NewSongPlayerManager" + this.hashCode();

    public interface FinishCallback {
        void onFinish();
    }

    public interface VipRefreshCallback {
        void onResult(boolean isSuccess);
    }

    private boolean abortRequested = false;
    private int loopMode = MODE_SINGLE;

    private String mCurrentSongId = "-";

    private final PlayStream playStream = new PlayStream();

    private boolean enableMultiChannel = false;


    private int mMaxQuality = 7;

    private SongUrl currentSongUrl = null;
    private SongUrl backupSongUrl = null;
    private final SoundEffectManager effectManager;

    private AuxEffectManager auxEffectManager;
    private int currentEffectMode = 0;

    private boolean isPreloadEnabled = false;

    private String activeDownloadKey = "";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }


    private int bufferingState = -1;
    private int equalizerState;

    private void loadSongUrl(KGMusicWrapper wrapper, long playPos) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadSongUrl, startMs: " + playPos);
        }
        SongUrl cachedUrl = null;
        // The URL of the current song is preferred over the preloaded backup; either is reused
        // only when isSongUrlUsable accepts it for this wrapper, otherwise the URL is fetched from
        // the network.
        if (isSongUrlUsable(currentSongUrl, wrapper)) {
            cachedUrl = currentSongUrl;
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl curSongUrl from cache:" + cachedUrl);
            }
        } else if (isSongUrlUsable(backupSongUrl, wrapper)) {
            cachedUrl = backupSongUrl;
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl nextSongUrl from cache:" + cachedUrl);
            }
        }
        // Pending URL load, download and fade work is cancelled before anything new starts, so a
        // late result for the previous song cannot reach playback. The wrapper's old play URL info
        // is cleared for the same reason.
        RxUtil.dispose(mLoadDisposable);
        RxUtil.dispose(downloadDisposable);
        RxUtil.dispose(fadeDisposable);
        wrapper.setPlayUrlInfo(null);
        if (cachedUrl != null) {
            currentSongUrl = cachedUrl;
            mCurrentSongId = currentSongUrl.getRequestApi();
            wrapper.setTrial(isTrialUrl(currentSongUrl));
            bindSongUrl(wrapper, currentSongUrl, currentKey, new FinishCallback() {
                private void playFromCache(KGMusicWrapper wrapper, long playPos) {
                    playNetMusic(wrapper, currentSongUrl, playPos, 0);
                    updateSongUrl(wrapper, currentSongUrl);
                }

                @Override
                public void onFinish() {
                    // The cached path moves onto the io scheduler before playing; the network path
                    // below calls play straight from onFinish.
                    KGSchedulers.io().scheduleDirect(() -> {
                        playFromCache(wrapper, playPos);
                    });

                }
            });
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl from net: " + wrapper.getSongId());
            }
            // Loose mode applies only when the preference is on and the song is known to
            // DataInitializer; only then is a cached copy used as a fallback when the network or
            // the request fails.
            boolean needLoop = PreferenceStore.getInstance().isSongFastWhenCached()
                    && DataInitializer.getInstance().contains(wrapper.getSongId());
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "loadSongUrl from net, looselyMode: " + needLoop);
            }
            // Offline: in loose mode the cached fallback plays, otherwise the load fails with code
            // 1. No request is made either way.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                mConfig.onNetworkUnavailable();
                if (needLoop) {
                    playCachedFallback(wrapper, playPos);
                } else {
                    onLoadSongUrlError(wrapper, 1, "Network is unavailable.");
                }
                return;
            }

            b0_2<Response<SongUrl>> request;
            if (wrapper.isFromDeviceConnect() && DeviceConnectAuthManager.getInstance().enableAuth()) {
                request = SongUrlApi.getSignedSongUrl(wrapper.getSongId());
            } else {
                request = SongUrlApi.getSongUrl(wrapper.getSongId(), wrapper.getAlbumId());
            }
            // The 3-second timeout is added only in loose mode, so a slow server hands over to the
            // cached fallback quickly; otherwise no timeout is added here.
            if (needLoop) {
                request = request.timeout(3000, TimeUnit.MILLISECONDS);
            }
            mLoadDisposable = request
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .doOnSubscribe(disposable -> ensureFileDownloaded(wrapper, disposable))
                    .subscribe(response -> onSongUrlResponse(wrapper, playPos, response),
                            error -> onSongUrlFailure(wrapper, needLoop, playPos, error));
        }
    }




    private void clearPlayQueue() {
        // mWrapperQueue is its own lock; other code that touches the list must synchronize on it
        // too.
        synchronized (mWrapperQueue) {
            mWrapperQueue.clear();
        }
    }

    private synchronized void playLocal(KGMusicWrapper wrapper, long currentTime, long startTime) {
        SongPlayApmMonitor.getInstance().onCreateDataSource(wrapper);
        SongPlayApmMonitor.getInstance().setSongState(1L);
        final KGFile wrapperFile = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "playLocal, wrapper file: " + wrapperFile + ", path: " + wrapperFile.getFilePath());
        }
        AudioTypeInfo audioTypeInfo = new AudioTypeInfo(1, getSpeedRange());
        int songQuality = wrapper.getSongQuality();
        if (songQuality == 3) {
            audioTypeInfo.setPlayFormat(1);
            audioTypeInfo.samplerate = -1000;
        }
        if (songQuality == 7) {
            if (!wrapper.isStereoMode()) {
                audioTypeInfo.channels = -1000;
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "蝰蛇全景声->多声道输出");
                }
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "蝰蛇全景声->立体声输出");
                }
            }
        }
        if (songQuality == 8) {
            // Short-circuit: natural sound is only enabled when setPlayFormat(0) succeeds, and the
            // log shows false if either step fails.
            boolean mastertapeQuality = audioTypeInfo.setPlayFormat(0) && audioTypeInfo.setViperNaturalSoundEnable(true);
            if (KGLog.DEBUG) {
                KGLog.dF(logTag, "open mastertape quality success: [%b]", mastertapeQuality);
            }
        }
        if (songQuality == 5) {
            audioTypeInfo.channels = -1000;
        }
        // Every quality other than 6 turns the Dolby player off, so a previous song's Dolby state
        // does not carry over.
        if (songQuality == 6) {
            enableDolbyPlayer(true);
        } else {
            enableDolbyPlayer(false);
        }
        MediaSource.Builder mediaSourceBuilder = new MediaSource.Builder()
                .setStartMs(currentTime).setEndMs(startTime).setAudioTypeInfo(audioTypeInfo);
        String filePath = wrapper.getKGMusic().getLocalFilePath();
        if (EngineFileUtil.isEngineFile(filePath)) {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playLocal use engine:" + filePath);
            }
            StreamResult result;
            // Car VIP users stream straight from the engine file, and the buffer is reported full
            // at once; everyone else goes through the cache manager with download progress
            // reported for this song.
            if (UserManager.getInstance().isCarVip()) {
                result = StreamCacheManager.getInstance().makeLocalStream(filePath);
                notifyBufferUpdate(wrapper.getSongId(), 1, 100);
            } else {
                result = StreamCacheManager.getInstance().getMusicStream(wrapper, createDownloadListener(wrapperFile.getSongId()));
            }
            if (result == null || !result.isValid()) {
                onPlayError(3008, 1, "make stream fail");
                return;
            }

            // A stream that is not local needs network and storage; a local stream skips this
            // check.
            if (!result.isLocalStream() && !checkNetworkAndStorage(true)) {
                return;
            }

            if (!result.isStreamValid()) {
                KGLog.d(logTag, "playLocal-MakeNetStreamPtrInvalid");
                onPlayError(3008, 2, "make stream invalid");
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1003.getCode(), -100, PlaybackStateManager.getInstance().getPlayState());
                return;
            }
            SongPlayApmMonitor.getInstance().setSongState(1L);
            SongPlayApmMonitor.getInstance().setPlayUrl(result.getPath());
            playStream.replaceStream(result.getStreamPtr());
            playStream.setUrl(wrapperFile.getFileKey());
            playStream.setFlag(result.isLocalStream());

            mediaSourceBuilder.setPlayStream(playStream);
            FileCacheManager.getInstance().notifyReadFile(wrapperFile.getFilePath());
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "playLocal use system:" + filePath);
            }
            mediaSourceBuilder.setPath(filePath);
            FileCacheManager.getInstance().notifyReadFile(filePath);
        }
        loopMode = PlayMode.MODE_THREE;
        mConfig.setPlayType(1);
        mConfig.onStartPrepare();
        setMediaSource(mediaSourceBuilder.build());
        prepareAsync();
    }

    private int processQuality(KGMusicWrapper wrapper, SongUrl songUrl) {
        int qualityType = wrapper.getSongQuality();
        // Non-short-circuit '&': both the source check and the device check always run.
        boolean canPlayDolby = hasDolbySource(songUrl) & DolbyDeviceUtil.canPlayDolby();
        boolean hasMq = supportsMq(songUrl);
        int userSelQuality = wrapper.getUserSelQuality();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQuality, before wrapper.getSongQuality:" + qualityType + ",wrapper.getUserSelQuality:" + userSelQuality);
        }
        // Order when multichannel is enabled: Dolby (6) if playable and the user chose 6 or
        // highest (-1), then 5 if the user chose 5, or chose highest and 5 is offered. Otherwise a
        // stored 5 or 6 is kept only with multichannel on. For example, with multichannel off, 6
        // becomes getDefaultQuality().
        if (enableMultiChannel && canPlayDolby && (userSelQuality == 6 || userSelQuality == -1)) {
            qualityType = 6;
        } else if (enableMultiChannel && (userSelQuality == 5
                || (userSelQuality == -1 && hasMq))) {
            qualityType = 5;
        } else {
            if (qualityType == 5 || qualityType == 6) {
                qualityType = enableMultiChannel ? qualityType : getDefaultQuality();
            } else if (qualityType == -1) {
                //最高音质，先试杜比，再试 MQ
                if (enableMultiChannel) {
                    if (canPlayDolby) {
                        qualityType = 6;
                    } else if (hasMq) {
                        qualityType = 5;
                    } else {
                        qualityType = getDefaultQuality();
                    }
                } else {
                    qualityType = getDefaultQuality();
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQuality, after handle multichannel qualityType:" + qualityType);
        }
        return qualityType;
    }

    private void notifyPlayQueueModified() {
        if (callback != null) {
            callback.onPlayQueueModify();
        }
        Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_queue_modified");
        KGMusicWrapper curWrapper = getPlayingSong();
        // The kgmusic extra is only present while a song is playing; receivers must handle its
        // absence.
        if (curWrapper != null) {
            intent.putExtra("kgmusic", (Parcelable) curWrapper.getKGMusic());
        }
        BroadcastUtil.sendLocalBroadcast(intent);
    }

    private void clearPreloadedData() {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "clearPreloadedData");
        }
        RxUtil.dispose(disposable);
        // Dropping the backup URL stops loadSongUrl from reusing preloaded data.
        backupSongUrl = null;
    }

    private Pair<Integer, String[]> selectAvailableQuality(SongUrl urlPayload) {
        // 首选配置的品质
        int configured = mMaxQuality;
        // mMaxQuality is tried first. The fallbacks are then 7, 6 and 5 in that order, skipping
        // the one already tried. For example, with mMaxQuality 6 and no playable Dolby but an AQ
        // URL, 7 is returned. The array holds the primary URL, then the backup. Returns null when
        // none of the three is available.
        switch (configured) {
            case 5:
                if (supportsMq(urlPayload)) {
                    return new Pair<>(5, new String[]{
                            urlPayload.getSongUrlMq(), urlPayload.getSongUrlMqBk()
                    });
                }
                break;
            case 6:
                if (canPlayDolbySq(urlPayload)) {
                    return new Pair<>(6, new String[]{
                            urlPayload.getSongUrlDolbySq(), urlPayload.getSongUrlDolbySqBk()
                    });
                }
                break;
            case 7:
                if (supportsAq(urlPayload)) {
                    return new Pair<>(7, new String[]{
                            urlPayload.getSongUrlAq(), urlPayload.getSongUrlAqBk()
                    });
                }
                break;
            default:
                break;
        }

        if (mMaxQuality != 7 && supportsAq(urlPayload)) {
            return new Pair<>(7, new String[]{
                    urlPayload.getSongUrlAq(), urlPayload.getSongUrlAqBk()
            });
        }
        if (mMaxQuality != 6 && canPlayDolbySq(urlPayload)) {
            return new Pair<>(6, new String[]{
                    urlPayload.getSongUrlDolbySq(), urlPayload.getSongUrlDolbySqBk()
            });
        }
        if (mMaxQuality != 5 && supportsMq(urlPayload)) {
            return new Pair<>(5, new String[]{
                    urlPayload.getSongUrlMq(), urlPayload.getSongUrlMqBk()
            });
        }

        return null;
    }

    private void updateDuration() {
        if (currentWrapper != null
                && currentWrapper.getKGMusic() != null) {
            // The player's duration is copied only when the wrapper has none (zero or negative).
            if (currentWrapper.getDuration() <= 0) {
                currentWrapper.getKGFile().setDuration(getDuration());
            }
        }
    }

    private synchronized void playSong(KGMusicWrapper wrapper, long currentTime, long startTime, boolean useCache) {
        final KGFile wrapperFile = wrapper.getKGFile();
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "play, wrapper file: " + wrapperFile + ", isCache: " + useCache);
        }
        // Drops calls for a wrapper that is no longer the current song, so a late URL or stream
        // callback cannot start the wrong track. A wrapper without a KGFile is ignored the same
        // way, with no error reported.
        if (wrapper != currentSong || wrapperFile == null) {
            return;
        }
        if (TextUtils.isEmpty(wrapperFile.getFileUrl()) && TextUtils.isEmpty(wrapperFile.getFileUrlBk())) {
            KGLog.d(logTag, "play, fileUrl isEmpty");
            onPlayError(3005, 3, "Song url invalid");
            return;
        }
        SongPlayApmMonitor.getInstance().onCreateDataSource(wrapper);
        currentWrapper = wrapper;

        mLastPlayTime = 0;
        AudioTypeInfo audioTypeInfo = new AudioTypeInfo(1, getSpeedRange());
        boolean magicSound = wrapper.isMagicSoundMode();
        // Multi-track and magic sound both use audio type 15 and skip all quality handling. Magic
        // sound also overwrites the KGFile's URL and empties its backup URL, so the wrapper keeps
        // the magic-sound URL afterwards.
        if (MultiTrackUtils.isCanPlayMultiTrack(wrapper)) {
            audioTypeInfo.audioType = 15;
        } else if (magicSound) {
            audioTypeInfo.audioType = 15;
            wrapperFile.setFileUrl(wrapper.getMagicSoundInfo().url);
            wrapperFile.setFileUrlBk("");
        } else {
            int songQuality = wrapper.getSongQuality();
            if (songQuality == 3) {
                audioTypeInfo.setPlayFormat(1);
                audioTypeInfo.samplerate = -1000;
            }
            if (songQuality == 8) {
                boolean mastertapeQuality = audioTypeInfo.setPlayFormat(0) && audioTypeInfo.setViperNaturalSoundEnable(true);
                if (KGLog.DEBUG) {
                    KGLog.dF(logTag, "open mastertape quality success: [%b]", mastertapeQuality);
                }
            }
            if (songQuality == 7) {
                if (!wrapper.isStereoMode()) {
                    audioTypeInfo.channels = -1000;
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "蝰蛇全景声->多声道输出");
                    }
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.d(logTag, "蝰蛇全景声->立体声输出");
                    }
                }
            }
            if (songQuality == 5) {
                audioTypeInfo.channels = -1000;
            }
            // Only reached for plain playback; the multi-track and magic-sound branches leave the
            // Dolby player state as it was.
            if (songQuality == 6) {
                enableDolbyPlayer(true);
            } else {
                enableDolbyPlayer(false);
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "enableMultiChannel: " + enableMultiChannel + ", isMagicSoundMode: " + magicSound);
        }
        MediaSource.Builder mediaSourceBuilder = new MediaSource.Builder();
        mediaSourceBuilder.setStartMs(currentTime).setEndMs(startTime).setAudioTypeInfo(audioTypeInfo);
        if (useCache) {
            String tempFilePath = null;
            if (wrapper.isDownloaded()) {
                tempFilePath = wrapper.getKGFile().getFilePath();
                wrapper.getKGFile().setFilePath(null);
            }
            StreamResult result;
            // A downloaded song's file path is cleared only while the stream is made and is
            // restored right after the stream call, before any check below can return, so the
            // KGFile never keeps a null path. Any new early exit must come after the restore.
            if (wrapper.isDownloaded()
                    && EngineFileUtil.isEngineFile(tempFilePath)
                    && UserManager.getInstance().isVip()) {
                result = StreamCacheManager.getInstance().makeLocalStream(tempFilePath);
                notifyBufferUpdate(wrapper.getKGFile().getSongId(), 1, 100);
            } else {
                result = StreamCacheManager.getInstance().getMusicStream(wrapper, createDownloadListener(wrapper.getKGFile().getSongId()));
            }

            if (wrapper.isDownloaded()) {
                wrapper.getKGFile().setFilePath(tempFilePath);
            }
            if (result == null || !result.isValid()) {
                onPlayError(3008, 3, "make stream fail");
                return;
            }

            if (!result.isLocalStream() && !checkNetworkAndStorage(true)) {
                return;
            }

            if (!result.isStreamValid()) {
                KGLog.d(logTag, "playNetMusic-MakeNetStreamPtrInvalid");
                onPlayError(3008, 4, "make stream invalid");
                reportBufferingCount(PlayQualityCodes.QualityInfo.ErrorCode_1003.getCode(), -100, PlaybackStateManager.getInstance().getPlayState());
                return;
            }
            KGLog.d(logTag, "playNetMusic-StreamValid, isLocalStream: " + result.isLocalStream());

            CheckCacheFileUtil.getMusicInfo(wrapper, result.isLocalStream());
            if (result.isLocalStream()) {
                SongPlayApmMonitor.getInstance().setSongState(1L);
                SongPlayApmMonitor.getInstance().setPlayUrl(result.getPath());
                loopMode = PlayMode.MODE_TWO;
            } else {
                SongPlayApmMonitor.getInstance().setSongState(3L);
                loopMode = MODE_SINGLE;
            }
            mConfig.setPlayType(4);
            playStream.replaceStream(result.getStreamPtr());
            playStream.setUrl(wrapperFile.getFileKey());
            playStream.setFlag(result.isLocalStream());

            mediaSourceBuilder.setPlayStream(playStream);
            FileCacheManager.getInstance().notifyReadFile(result.getPath());
        } else {
            List<String> urls = new ArrayList<>();
            String fileUrl = wrapperFile.getFileUrl();
            // Only URLs starting with "http" (which includes https) are used, primary before
            // backup.
            if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("http"))
                urls.add(fileUrl);

            String fileUrlBk = wrapperFile.getFileUrlBk();
            if (!TextUtils.isEmpty(fileUrlBk) && fileUrlBk.startsWith("http"))
                urls.add(fileUrlBk);

            // With no usable URL, or no network or storage, this returns without reporting an
            // error.
            if (urls.isEmpty() || !checkNetworkAndStorage(false)) {
                return;
            }

            DataSpec dataSpec = new DataSpec.Builder()
                    .setUrls(urls.toArray(new String[0]))
                    .setMode(1)
                    .setCacheable(false)
                    .build();
            KGOkHttpDataSource httpDataSource = new KGOkHttpDataSource();
            mediaSourceBuilder.setDataSource(new KGHttpDataSource(httpDataSource, dataSpec));
            KGLog.d(logTag, "playNetMusicByUrl, fileUrl: " + fileUrl);
            loopMode = MODE_SINGLE;
            mConfig.setPlayType(3);
        }

        SongPlayApmMonitor.getInstance().setPlayUrl(wrapper.getPlayUrl());
        setMediaSource(mediaSourceBuilder.build());
        mConfig.setMagicSound(wrapper.isMagicSoundMode() ? 1 : 0);
        mConfig.onStartPrepare();
        prepareAsync();
    }


    /**
     * Key format songId_userId_signed_albumId. For example, song "123" played logged out without
     * device-connect auth and with no album id gives "123__false_". The key changes whenever the
     * user, the signing mode or the album changes.
     */
    private String buildRequestKey(KGMusicWrapper wrapper) {
        String songId = wrapper.getSongId();
        User loginUser = UserManager.getInstance().getLoginUser(false);
        String userId = loginUser != null ? loginUser.getUserId() : "";
        String signed = String.valueOf(wrapper.isFromDeviceConnect() && DeviceConnectAuthManager.getInstance().enableAuth());
        String albumId = wrapper.hasAlbumId() ? wrapper.getAlbumId() : "";
        return (songId + '_' + userId + '_' + signed + '_' + albumId);
    }

    private void onSongUrlResponse(KGMusicWrapper wrapper, long playPos, Response<SongUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "loadSongUrl\u3000getSongUrl, response: " + response);
        }
        // onSongUrlLoaded is reported before the response is checked, so it fires for failed
        // responses too.
        mConfig.onSongUrlLoaded(wrapper.getKGMusic(), false);
        if (!response.isSuccess() || response.getData() == null) {
            // A failed response or missing data is passed on with the server's own code and
            // message.
            onLoadSongUrlError(wrapper, response.getCode(), response.getMsg());
        } else {
            SongUrl songUrl = response.getData();
            mCurrentSongId = songUrl.getRequestApi();
            currentSongUrl = songUrl;
            currentSongUrl.setRequestKey(buildRequestKey(wrapper));
            wrapper.setTrial(isTrialUrl(currentSongUrl));
            bindSongUrl(wrapper, songUrl, currentKey, new FinishCallback() {
                @Override
                public void onFinish() {
                    playNetMusic(wrapper, songUrl, playPos, 0);
                    updateSongUrl(wrapper, songUrl);
                }
            });
        }
    }

    private String getSongHash(SongUrl songUrl, int qualityType) {
        switch (qualityType) {
            case 0:
                return songUrl.getSongHash();
            case 1:
                return songUrl.getSongHashHq();
            case 2:
                return songUrl.getSongHashSq();
            case 3:
                return songUrl.getSongHashPq();
            case 4:
                return songUrl.getSongHashVq();
            case 5:
                return songUrl.getSongHashMq();
            case 6:
                return songUrl.getSongHashDolbySq();
            case 7:
                return songUrl.getSongHashAq();
            case 8:
                return songUrl.getSongHashTq();
            case 9:
                return songUrl.getSongHashMtq();
            case 10:
                return songUrl.getSongHashVcq();
            default:
                break;
        }
        // Unknown quality types give an empty hash, never null.
        return "";
    }

    private boolean isMagicSoundMode() {
        KGMusicWrapper magicWrapper = getCachedSong();
        // Returns false when there is no cached song.
        return magicWrapper != null ? magicWrapper.isMagicSoundMode() : false;
    }

    private void processQualityAndSoundEffect(int qualityType, boolean enableMultiChannelInner) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "processQualityAndSoundEffect, qualityType:" + qualityType + ", lastEffectType:" + bufferingState + ",curEffect:" + effectManager.getCurrentEffect() + ", isViperForNoMultiChannelMode:" + enableMultiChannelInner + ", isMultiTrackEnable:" + isMultiTrackEnable());
        }
        // For qualities 5, 6, 7, 8 and 10, or when multi-track is on, the current sound effect is
        // saved in bufferingState and closed. Listeners get onInfo(0, code), with codes 200 to
        // 700.
        if ((qualityType == 5 || qualityType == 6 || qualityType == 7 || qualityType == 8 || qualityType == 10) || isMultiTrackEnable()) {
            //备份音效
            if (effectManager.getCurrentEffect() != -1) {
                bufferingState = effectManager.getCurrentEffect();
                effectManager.closeEffect(bufferingState);
                int outputQuality = -1;
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "processQualityAndSoundEffect, callback-->qualityType:" + qualityType + ",open = 0");
                }
                if (qualityType == 3) {
                    outputQuality = 100;
                } else if (qualityType == 5) {
                    outputQuality = 200;
                } else if (qualityType == 6) {
                    outputQuality = 300;
                } else if (qualityType == 7) {
                    outputQuality = 400;
                } else if (qualityType == 8) {
                    outputQuality = 500;
                } else if (isMultiTrackEnable()) {
                    outputQuality = 600;
                } else if (qualityType == 10) {
                    outputQuality = 700;
                }
                for (PlayerListener listener : playerListeners) {
                    listener.onInfo(0, outputQuality);
                }
            }
            auxEffectManager.prepare(currentEffectMode, context);
            // Quality 7 uses the aux effect when enableMultiChannelInner is false and the main
            // effect when it is true. Every other quality in this group turns both effects off.
            if (qualityType == 7) {
                if (!enableMultiChannelInner) {
                    effectManager.disable();
                    auxEffectManager.enable();
                } else {
                    auxEffectManager.disable();
                    effectManager.enable();
                }
            } else {
                effectManager.disable();
                auxEffectManager.disable();
            }
        } else {
            //普通品质恢复原来的音效
            effectManager.disable();
            if (auxEffectManager != null && auxEffectManager.isEnabled()) {
                auxEffectManager.disable();
            }
            // The saved effect is restored only when it differs from the current one, and
            // listeners then get onInfo(1, 0). bufferingState is not reset, so later
            // normal-quality songs try again only if the effect has changed.
            if (bufferingState != -1 && bufferingState != effectManager.getCurrentEffect()) {
                effectManager.restoreEffect(bufferingState);
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "processQualityAndSoundEffect, callback-->qualityType:" + qualityType + ",open = 1");
                }
                for (PlayerListener listener : playerListeners) {
                    listener.onInfo(1, 0);
                }
            }
        }
    }

    private void asyncUpdateSongUrl(KGMusicWrapper wrapper, Response<SongUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "asyncUpdateSongUrl getSongUrl, response: " + response);
        }
        // A failed refresh is ignored: the existing URL stays and no error is reported.
        if (response.isSuccess() && response.getData() != null) {
            SongUrl songUrl = response.getData();
            updateSongUrl(wrapper, songUrl);
        }
    }
}
