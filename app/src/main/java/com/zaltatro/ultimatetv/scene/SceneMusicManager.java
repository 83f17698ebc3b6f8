/*
 * Plays one scene music track on a queue player, fetching its play URL first. prepare runs the
 * base preparation and then updateSongInfo. That step either reuses the one-shot loadedSongUrl,
 * when its song id matches, or requests a URL from SongUrlApi, keeping only the latest request in
 * subscription. Both paths end in updateSongUrl, which updates the description in the background,
 * and then play4. play4 writes the URLs into the wrapper's KGFile, sets the media source and calls
 * prepareAsync only if the wrapper is still currentSong. It then notifies the MusicReadyListener.
 */
package com.zaltatro.ultimatetv.scene;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.player.kgplayer.LongAudioViewModel;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.util.SystemUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

class SceneMusicManager extends QueuePlayerManager<KGMusicWrapper> {
    /**
     * Lower clamp used by setMusicVolume: any smaller request, including 0 or a negative value, is
     * raised to this, so the level never reaches exactly zero through that method.
     */
    private static final float MIN_VOLUME = 1.0E-6f;
    private static final float MAX_VOLUME = 1f;
    private static final String TAG = "SceneMusicManager";
    /**
     * Pending song-URL request; it is disposed before each new request, so a response for an
     * earlier song cannot reach play4 once another request starts.
     */
    private Disposable subscription;
    private MusicReadyListener listener;

    /**
     * Prefetched URL that updateSongInfo uses at most once, only when its song id equals the
     * wrapper's; it is set back to null as soon as it is used.
     */
    private SongUrl loadedSongUrl;

    protected SceneMusicManager(int type) {
        super(type);
    }

    // 检测可用音质
    private Pair<Integer, String[]> buildQualityPair(SongUrl songUrl) {
        if (TextUtils.isEmpty(songUrl.getSongUrl()) && TextUtils.isEmpty(songUrl.getSongUrlBk())) {
            return null;
        }
        return new Pair<>(0, new String[]{songUrl.getSongUrl(), songUrl.getSongUrlBk()});
    }

    /**
     * Builds a SongDescInfo from the URL response and lets it fill in the wrapper's KGMusic;
     * updateSongUrl runs this on the io scheduler.
     */
    private static void updateSongDesc(final SongUrl songUrl, final KGMusicWrapper wrapper) {
        SongDescInfo songDescInfo = new SongDescInfo(songUrl);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateSongUrl songDescInfo: " + songDescInfo);
        }
        songDescInfo.supplyInfo(wrapper.getKgMusic());
    }

    /**
     * Only logs; after a failed or timed-out request nothing is prepared and no retry is made.
     */
    private static void onUpdateError(Throwable tr) throws Exception {
        KGLog.d(TAG, "updateSongInfo error" + tr.getLocalizedMessage());
    }

    /**
     * Receives the SongUrlApi result; only a successful response with data leads to playback,
     * anything else is logged with its code.
     */
    private void onSongUrlResponse(KGMusicWrapper wrapper, long startPos, Response<SongUrl> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateSongInfo getSongUrl, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            SongUrl songUrl = response.getData();
            updateSongUrl(wrapper, songUrl);
            play4(wrapper, songUrl, startPos);
        } else {
            KGLog.d(TAG, "updateSongInfo error code=" + response.getCode() + "response: " + response);
        }
    }

    /**
     * setRealQualityToPlay must run first because it writes the file URL read below; the
     * currentSong check drops results for a song that is no longer current after the asynchronous
     * fetch.
     */
    private void play4(KGMusicWrapper wrapper, SongUrl songUrl, long startPos) {
        // 设置音质为真实音质
        setRealQualityToPlay(songUrl, wrapper, false);
        KGFile kgFile = wrapper.getKgFile();
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "play  wrapper file: " + kgFile);
        }
        // wrapper和当前的不是用的同一个,则跳过
        if (wrapper != currentSong || kgFile == null) {
            return;
        }
        // fileUrl为空
        if (TextUtils.isEmpty(kgFile.getFileUrl())) {
            KGLog.d(TAG, "play, fileUrl isEmpty");
            return;
        }
        LongAudioViewModel.Builder builder = new LongAudioViewModel.Builder();
        AudioTypeInfo audioTypeInfo = new AudioTypeInfo(1, getSpeedRange());
        builder.setStartPos(startPos).setEndPos(0L).setAudioTypeInfo(audioTypeInfo);
        String fileUrl = kgFile.getFileUrl();
        // Only remote http(s) URLs need network; isPlayable(false) checks connectivity alone and
        // skips the storage check, while local paths go straight to the player.
        if (fileUrl.startsWith("http")) {
            // 网络源文件不能播放
            if (!isPlayable(false)) {
                return;
            }
        }
        builder.setPath(fileUrl);
        KGLog.d(TAG, "playNetMusicByUrl, fileUrl: " + fileUrl);
        setMediaSource(builder.build());
        prepareAsync();
        // The listener is told right after prepareAsync is requested, not when preparation
        // finishes.
        if (listener != null) {
            listener.onMusicReady(wrapper.getKgMusic());
        }
    }

    /**
     * Copies quality 0 and both URLs into the KGFile and rebuilds its file key. The key is built
     * from the file's existing song id, because songId is overwritten with the response's id only
     * afterwards. Returns early on null inputs, no usable URL or no KGFile.
     */
    private void setRealQualityToPlay(SongUrl songUrl, KGMusicWrapper wrapper, boolean shift) {
        if (wrapper == null || songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "setRealQualityToPlay param invalid wrapper:" + wrapper + "  songUrl:" + songUrl);
            }
            return;
        }
        Pair<Integer, String[]> pair = buildQualityPair(songUrl);
        if (pair == null) {
            KGLog.e(TAG, "setRealQualityToPlay cannot find usable qualityData");
            return;
        }
        KGFile kgFile = wrapper.getKgFile();
        if (kgFile == null) {
            KGLog.e(TAG, "setRealQualityToPlay kgFile is null");
            return;
        }
        int quality = pair.first;
        String[] urls = pair.second;
        // 更新fileUrl
        kgFile.setQualityType(quality);
        kgFile.setFileUrl(urls[0]);
        kgFile.setFileUrlBk(urls[1]);
        kgFile.setFileKey(FileCacheManager2.getInstance().buildFileKeyFromPath(kgFile.getSongId(),
                quality, kgFile.getFileType(), "", true));
        kgFile.setFilePath("");
        // 采用自己的songId
        kgFile.setSongId(songUrl.getSongId());
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRealQualityToPlay kgFile:" + kgFile);
        }
    }

    /**
     * Returns false without network; when hasHomeDirPermission is true it also returns false if
     * there is neither an SD card nor a custom temporary directory.
     */
    private boolean isPlayable(boolean hasHomeDirPermission) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            KGLog.d(TAG, context.getString(ResourceIds.string.no_network));
            return false;
        }
        if (hasHomeDirPermission) {
            if (!SystemUtil.isSDCardAvailable() && !CacheDirManager.getInstance().hasCustomTmpDir()) {
                KGLog.d(TAG, "您已经拨出SD卡, 且内部存储不可用，酷狗音乐暂时无法使用！");
                return false;
            }
        }
        return true;
    }


    /**
     * Called with isManual false, the request gets a 3000 ms timeout, so a slow server ends in
     * onUpdateError after 3 s instead of waiting.
     */
    private void updateSongInfo(KGMusicWrapper wrapper, boolean isManual, long startPos) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateSongInfo, strictMode: " + isManual + ", hasLoadedSongUrl: " + loadedSongUrl);
        }
        // 当前已经加载过
        SongUrl songUrl = loadedSongUrl;
        if (songUrl != null
                // songId不为null和空
                && !TextUtils.isEmpty(songUrl.getSongId())
                // 经过以上筛选songId有值，则比较songId是否相同
                && songUrl.getSongId().equals(wrapper.getSongId())) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "updateSongInfo, use hasLoadedSongUrl :" + songUrl);
            }
            // The lambda captures the local songUrl, so clearing the field on the next line does
            // not affect the scheduled playback.
            KGSchedulers.io().scheduleDirect(() -> updateSongInfoWithUrl(wrapper, songUrl, startPos));
            loadedSongUrl = null; // consumed
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateSongInfo do getSongUrl: " + wrapper.getSongId());
        }

        Observable<Response<SongUrl>> single;

        // Device-connect songs use the signed URL when auth is enabled; other songs request with the
        // song's free token.
        if (wrapper.isDeviceConnect() && DeviceConnectAuthManager.getInstance().enableAuth()) {
            single = SongUrlApi.getSignedSongUrl(wrapper.getSongId());
        } else {
            single = SongUrlApi.getSongUrl(wrapper.getSongId(), wrapper.getRequestParam());
        }
        if (!isManual) {
            single = single.timeout(3000L, TimeUnit.MILLISECONDS);
        }
        // 取消之前的网络请求
        RxUtil.dispose(subscription);
        // 设置播放信息
        subscription = single.subscribeOn(KGSchedulers.io())
                .subscribe(response -> onSongUrlResponse(wrapper, startPos, response), error -> onUpdateError(error));
    }

    /**
     * Same steps as a successful network response, used when a prefetched URL matches.
     */
    private void updateSongInfoWithUrl(KGMusicWrapper wrapper, SongUrl songUrl, long startPos) {
        updateSongUrl(wrapper, songUrl);
        play4(wrapper, songUrl, startPos);
    }

    /**
     * Rejects null inputs with a debug log; otherwise schedules the description update on io, so
     * it may finish after play4 has already started.
     */
    private void updateSongUrl(final KGMusicWrapper wrapper, final SongUrl songUrl) {
        if (wrapper == null) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "updateSongUrl KGMusicWrapper is empty");
            }
            return;
        }
        if (songUrl == null) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "updateSongUrl SongUrl is empty");
            }
            return;
        }
        KGSchedulers.io().scheduleDirect(() -> updateSongDesc(songUrl, wrapper));
    }

    @Override
    protected String getThreadName() {
        return "SceneMusicManager";
    }

    @Override
    public String getPlayPath() {
        // Returns the current wrapper's song id rather than a file path, or null when there is no
        // current wrapper.
        KGMusicWrapper wrapper = getPlayerInfo();
        return wrapper == null ? null : wrapper.getSongId();
    }

    @Override
    public void loadDataSource(KGMusicWrapper wrapper, boolean fromFadeIn) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "loadDataSource, isAutoPlay:" + isAutoPlay());
        }
        prepare(wrapper, 0L, false);
    }

    @Override
    public void prepare(KGMusicWrapper wrapper, long startPosition, boolean isAutoPlay) {
        // The base class is prepared before the URL fetch starts; the fetch is non-manual, so the
        // 3 s timeout applies.
        super.prepare(wrapper, startPosition, isAutoPlay);
        updateSongInfo(wrapper, false, startPosition);
    }

    /**
     * 设置音量，限制在1e-6到1之间
     *
     * @param volume
     */
    public void setMusicVolume(float volume) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setMusicPlayerVolume:" + volume);
        }
        // For example, 1.5 becomes 1.0, 0 becomes 1.0E-6, and 0.4 passes unchanged.
        if (volume > MAX_VOLUME) {
            volume = MAX_VOLUME;
        } else if (volume < MIN_VOLUME) {
            volume = MIN_VOLUME;
        }
        setVolumeLevel(volume);
    }


    @Override
    public void setVolumeLevel(float volume) {
        super.setVolumeLevel(volume);
    }

    @Override
    public void release() {
        super.release();
    }

    public void setMusicReadyListener(MusicReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Called from play4, which has no switch to the main thread.
     */
    public interface MusicReadyListener {
        void onMusicReady(KGMusic music);
    }
}
