/*
 * Keeps a queue of MVs and plays them one at a time. play, loadMv, next and previous pick an
 * index; load then fetches that MV's URL set on an IO thread and hands it, on the main thread, to
 * onMvInfo, which publishes the available qualities and starts playQuality at 0 ms. A single
 * MvPlayerManager, created lazily and shared by the caller ids passed to init, renders onto the
 * holder of whichever GLSurfaceView is attached. Its listener relays player events to the main
 * thread, for the setCallback callback and each addCallback callback. Completion moves through the
 * queue by play mode, unless the current MV is a trial, which pauses and reports the trial end
 * instead.
 */
package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.repository.SongInfoRepository;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The MV player: a queue of MVs, each one's play URLs fetched through SongInfoRepository, the
 * chosen quality played by MvPlayerManager onto the GLSurfaceView's surface. A MV the server
 * hands out as trial plays its trial stream; its end is reported as onTrialPlayEnd and the queue
 * does not move on by itself.
 */
final class UltimateMvPlayerImpl implements IUltimateMvPlayer {

    private static final String TAG = "UltimateMvPlayer";
    /** Qualities from low to high: ld, sd, qhd, hd, fhd. */
    private static final int[] QUALITIES = {0, 1, 2, 3, 4};
    /**
     * Sd, at index 1 in QUALITIES, is the wanted quality until setMvQuality changes it;
     * playQuality falls back from it when its URL is missing.
     */
    private static final int DEFAULT_QUALITY = 1;

    /**
     * Target of post when an event arrives off the main thread, so callbacks run on the main
     * looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Caller ids from init; it is a set, so calling init twice with one id needs only one release
     * to remove that id.
     */
    private final Set<String> callers = new HashSet<>();
    /**
     * Copy-on-write, so allCallbacks can copy it while addCallback runs on another thread;
     * addCallback refuses duplicates.
     */
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Touched in the synchronized methods; getMvQueue hands out a copy.
     */
    private final List<Mv> queue = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Single-slot callback from setCallback, kept apart from callbacks and put first by
     * allCallbacks.
     */
    private Callback callback;
    private MvPlayerManager player;
    private GLSurfaceView surfaceView;
    /**
     * -1 until the first load; getCurMv treats any value outside the queue as no current MV.
     */
    private int currentIndex = -1;
    /**
     * 2 repeats the current MV on completion, 3 picks next and previous at random, and any other
     * value steps through the queue in order and wraps.
     */
    private int playMode = 1;
    private int mvQuality = DEFAULT_QUALITY;
    /**
     * URL set of the MV now loading or playing; null from the start of load until onMvInfo
     * succeeds, which is what playQuality, isTrialMode and setMvQuality test.
     */
    private MvInfo currentInfo;
    /**
     * The pending URL fetch; disposed before each new fetch and on the final release, so an older
     * fetch does not deliver its response.
     */
    private Disposable loadDisposable;
    /**
     * Whether playQuality asks the player to start at once; set by load, forced true by
     * setMvQuality and taken from isPlaying in refreshTrialInfo.
     */
    private boolean autoPlay;

    /**
     * Follows the attached view's surface: a new surface is handed to the player, and when it is
     * destroyed the player loses its holder and is paused.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setSurfaceHolder(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.setSurfaceHolder(null);
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    };

    /**
     * Turns player events into callback calls on the main thread; events with empty bodies here
     * reach no callback.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onPrepared();
                    // Size is read from the player once it is prepared and sent to each callback
                    // right after onPrepared.
                    cb.onReceiveMvSize(player.getVideoWidth(), player.getVideoHeight());
                }
            });
        }

        @Override
        public void onPlay() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onPlayStart();
                }
            });
        }

        @Override
        public void onPause() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onPlayPause();
                }
            });
        }

        @Override
        public void onResume() {
            // A resume reaches callbacks as a play start.
            onPlay();
        }

        @Override
        public void onStop() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onPlayStop();
                }
            });
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onBufferingStart() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onBufferingStart();
                }
            });
        }

        @Override
        public void onBufferingEnd() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onBufferingEnd();
                }
            });
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // The current MV is read before posting, on the event's thread; each callback gets
            // both the plain form and the form with the MV id, or an empty string when there is no
            // MV.
            final Mv mv = getCurMv();
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onBufferingUpdate(percent);
                    cb.onBufferingUpdate(mv == null ? "" : mv.getMvId(), percent);
                }
            });
        }

        @Override
        public void onSeekComplete() {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onSeekComplete();
                }
            });
        }

        @Override
        public void onTrialPlayEnd() {
            notifyTrialEnd();
        }

        @Override
        public void onCompletion() {
            post(() -> {
                // A trial MV ends in notifyTrialEnd instead of onPlayComplete, so the queue stays
                // on it.
                if (isTrialMode()) {
                    notifyTrialEnd();
                    return;
                }
                for (Callback cb : allCallbacks()) {
                    cb.onPlayComplete();
                }
                // Mode 2 replays the same MV; otherwise next picks the following index, or a
                // random one in mode 3.
                if (playMode == 2) {
                    restart();
                } else {
                    next();
                }
            });
        }

        @Override
        public void onEvent(int eventCode, String info) {
        }

        @Override
        public void onError(int what, int extra) {
            post(() -> {
                for (Callback cb : allCallbacks()) {
                    cb.onPlayError(what, extra, "mv play error");
                }
            });
        }

        @Override
        public void onPositionChanged(int currentMs, int durationMs) {
        }

        @Override
        public void onWarning(int what, int extra, String msg) {
        }

        @Override
        public void onMediaError(int errorCode, int extra, String mediaUrl) {
            // Media errors reach callbacks the same way as plain errors; the URL is not passed on.
            onError(errorCode, extra);
        }

        @Override
        public void onAutoNextOnError(int what, int extra) {
        }

        @Override
        public void onInfo(int what, int extra) {
        }
    };

    @Override
    public synchronized void init(Context context, String callerId) {
        callers.add(callerId);
        ensurePlayer();
    }

    @Override
    public synchronized void release(String callerId) {
        callers.remove(callerId);
        // Other callers still hold the player, so nothing is torn down until the last id is
        // released.
        if (!callers.isEmpty()) {
            return;
        }
        RxUtil.dispose(loadDisposable);
        if (player != null) {
            // The listener is detached before release, and the field is then nulled, which later
            // calls read as no player.
            player.removePlayerListener(playerListener);
            player.release();
            player = null;
        }
        // Both callback stores are emptied, so a later init starts with no listeners.
        callback = null;
        callbacks.clear();
    }

    /**
     * Creates the player on first need and, if the attached view already has a valid surface,
     * attaches it at once, since surfaceCreated does not fire for a surface that already exists.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new MvPlayerManager(0);
            player.setPlayerListener(playerListener);
            if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                player.setSurfaceHolder(surfaceView.getHolder());
            }
        }
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        // The old view's surface callback is removed so it no longer drives the player.
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(surfaceCallback);
            // A view whose surface already exists is attached now; otherwise surfaceCallback
            // attaches it when the surface is created.
            if (player != null && view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
                player.setSurfaceHolder(view.getHolder());
            }
        }
    }

    @Override
    public void releaseView(GLSurfaceView view) {
        if (view != null) {
            view.getHolder().removeCallback(surfaceCallback);
        }
        // Only the attached view detaches the player's holder; releasing any other view just drops
        // its callback.
        if (view == surfaceView) {
            surfaceView = null;
            if (player != null) {
                player.setSurfaceHolder(null);
            }
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void addCallback(Callback callback) {
        // Null and repeat registrations are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public synchronized void play(List<Mv> mvList, int position, boolean autoPlay) {
        // The queue is replaced, not appended to; a null list leaves it empty, and the method
        // stops after the queue-change notice.
        queue.clear();
        if (mvList != null) {
            queue.addAll(mvList);
        }
        notifyQueueModified();
        if (queue.isEmpty()) {
            return;
        }
        // The position is clamped into the queue: with 3 MVs, 7 becomes 2 and -1 becomes 0.
        load(Math.max(0, Math.min(position, queue.size() - 1)), autoPlay);
    }

    @Override
    public synchronized void loadMv(String mvId, String formSource, String fromSourceId, boolean autoPlay) {
        // A lone id becomes a one-item queue, so it replaces whatever was queued.
        Mv mv = new Mv();
        mv.setMvId(mvId);
        mv.setFormSource(formSource);
        mv.setFromSourceId(fromSourceId);
        play(Collections.singletonList(mv), 0, autoPlay);
    }

    @Override
    public synchronized void enqueue(List<Mv> mvList) {
        if (mvList != null && !mvList.isEmpty()) {
            // Appends without touching the current index or playback.
            queue.addAll(mvList);
            notifyQueueModified();
        }
    }

    @Override
    public synchronized List<Mv> getMvQueue() {
        return new ArrayList<>(queue);
    }

    @Override
    public synchronized Mv getCurMv() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    @Override
    public synchronized int getCurMvIndex() {
        return currentIndex;
    }

    @Override
    public synchronized void next() {
        if (queue.isEmpty()) {
            return;
        }
        // In order it wraps: with 4 MVs at index 3, next loads 0; from -1 (nothing loaded) it
        // loads 0. Mode 3 may pick the same MV again.
        int index = playMode == 3 ? random.nextInt(queue.size()) : (currentIndex + 1) % queue.size();
        load(index, true);
    }

    @Override
    public synchronized void previous() {
        if (queue.isEmpty()) {
            return;
        }
        // Backwards with wrap: with 4 MVs at index 0, previous loads 3; from -1 it loads 2, since
        // (-1 - 1 + 4) % 4 = 2.
        int index = playMode == 3 ? random.nextInt(queue.size()) : (currentIndex - 1 + queue.size()) % queue.size();
        load(index, true);
    }

    /** Fetches the MV's play URLs, then plays the chosen quality. */
    private void load(final int index, final boolean autoPlay) {
        // The player is null after the final release, so it is recreated here.
        ensurePlayer();
        RxUtil.dispose(loadDisposable);
        // Index, info and autoPlay are set before the fetch; a null currentInfo keeps playQuality
        // and quality changes idle until the new URLs arrive.
        currentIndex = index;
        currentInfo = null;
        this.autoPlay = autoPlay;
        final Mv mv = queue.get(index);
        // onNext goes out before the fetch, so listeners learn of the new MV even if loading
        // fails.
        post(() -> {
            for (Callback cb : allCallbacks()) {
                cb.onNext(mv);
            }
        });
        // Fetched on an IO scheduler and delivered on the main thread; a failure becomes
        // onLoadError with code -1.
        loadDisposable = new SongInfoRepository().getMvInfoById(mv.getMvId(), false, null)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onMvInfo(mv, response),
                        throwable -> notifyLoadError(-1, String.valueOf(throwable.getMessage())));
    }

    private synchronized void onMvInfo(Mv mv, Response<MvInfo> response) {
        // A response for an MV that is no longer current, because the queue moved on or was
        // replaced, is dropped; the objects are compared by identity, not by id.
        if (mv != getCurMv()) {
            return;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            // A null response reports -1 with its own message; otherwise the server's code and
            // message are passed on.
            notifyLoadError(response == null ? -1 : response.getCode(), response == null ? "response is null" : response.getMsg());
            return;
        }
        currentInfo = response.getData();
        // The quality list is built after currentInfo is set, because getSupportQualityInfoList
        // reads it.
        final List<VideoQualityInfo> qualities = getSupportQualityInfoList();
        for (Callback cb : allCallbacks()) {
            cb.onReceiveSupportQualityInfoList(qualities);
        }
        // A freshly loaded MV starts from 0 ms; the autoPlay flag stored by load decides whether
        // it starts playing.
        playQuality(0);
    }

    /** Plays the wanted quality, or the best lower one that has a URL, else the nearest higher one. */
    private void playQuality(int startMs) {
        // One snapshot of the info is used for the whole search.
        MvInfo info = currentInfo;
        if (info == null || player == null) {
            return;
        }
        int quality = mvQuality;
        String url = urlOf(info, quality);
        // Steps down from the wanted quality: wanting hd (3) with only sd and ld present, this
        // stops at sd (1).
        while (TextUtils.isEmpty(url) && quality > 0) {
            quality--;
            url = urlOf(info, quality);
        }
        if (TextUtils.isEmpty(url)) {
            // No lower URL exists, so the upward search starts again from the wanted quality:
            // wanting sd with only fhd present, it tries 2, 3 and then 4.
            quality = mvQuality;
        }
        while (TextUtils.isEmpty(url) && quality < QUALITIES[QUALITIES.length - 1]) {
            quality++;
            url = urlOf(info, quality);
        }
        if (TextUtils.isEmpty(url)) {
            // No quality has a URL; playback is not started and listeners get code -2.
            notifyLoadError(-2, "no mv url");
            return;
        }
        KGLog.d(TAG, "play mv quality " + quality);
        // mvQuality keeps the wanted value even when another quality is played, so the fallback is
        // worked out again on each call.
        player.playMVFrom(url, startMs, autoPlay);
    }

    /**
     * Maps a quality number to its URL; numbers outside 0..4 give null, which playQuality treats
     * like a missing URL.
     */
    private static String urlOf(MvInfo info, int quality) {
        switch (quality) {
            case 0:
                return info.getMvUrlLd();
            case 1:
                return info.getMvUrlSd();
            case 2:
                return info.getMvUrlQHd();
            case 3:
                return info.getMvUrlHd();
            case 4:
                return info.getMvUrlFhd();
            default:
                return null;
        }
    }

    /**
     * Same mapping for the stream size, with 0 for unknown numbers.
     */
    private static long sizeOf(MvInfo info, int quality) {
        switch (quality) {
            case 0:
                return info.getMvSizeLd();
            case 1:
                return info.getMvSizeSd();
            case 2:
                return info.getMvSizeQHd();
            case 3:
                return info.getMvSizeHd();
            case 4:
                return info.getMvSizeFhd();
            default:
                return 0;
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        // Only a prepared player that is not playing is started; before preparation this does
        // nothing.
        if (player != null && !player.isPlaying() && player.isReady()) {
            player.start();
        }
    }

    @Override
    public void resumeMv() {
        resume();
    }

    @Override
    public void restart() {
        // A prepared player is rewound and started; otherwise playback is requested again from 0
        // ms with the current URL set, which does nothing while that set is not loaded.
        if (player != null && player.isReady()) {
            player.seekTo(0);
            player.start();
        } else {
            playQuality(0);
        }
    }

    @Override
    public void seekTo(int positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getMVCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getMVDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /** A new quality takes effect at once, from the current position. */
    @Override
    public void setMvQuality(int quality) {
        // Setting the same quality again does not restart the stream.
        if (quality == mvQuality) {
            return;
        }
        mvQuality = quality;
        if (currentInfo != null) {
            // The switch always plays, even if playback was paused; before the URLs arrive the new
            // quality is only stored, and onMvInfo applies it.
            autoPlay = true;
            playQuality(getMVCurrentPosition());
        }
    }

    @Override
    public int getMvQuality() {
        return mvQuality;
    }

    @Override
    public List<VideoQualityInfo> getSupportQualityInfoList() {
        // Lists only the qualities that have a URL, from low to high, each with its size and an
        // empty VIP type list; the list is empty before the URLs arrive.
        List<VideoQualityInfo> list = new ArrayList<>();
        MvInfo info = currentInfo;
        if (info == null) {
            return list;
        }
        for (int q : QUALITIES) {
            if (!TextUtils.isEmpty(urlOf(info, q))) {
                VideoQualityInfo v = new VideoQualityInfo();
                v.quality = q;
                v.size = sizeOf(info, q);
                v.vipTypeList = new ArrayList<>();
                list.add(v);
            }
        }
        return list;
    }

    @Override
    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public int getDecodeMode() {
        return player == null ? 0 : player.getActualDecodeMode();
    }

    @Override
    public boolean isTrialMode() {
        MvInfo info = currentInfo;
        return info != null && info.isTrial();
    }

    /** The trial stream starts at the MV's beginning. */
    @Override
    public int getTrialBeginTime() {
        return 0;
    }

    /** The trial stream ends with the trial clip. */
    @Override
    public int getTrialEndTime() {
        // Outside trial mode the end time is 0.
        return isTrialMode() ? getMVDuration() : 0;
    }

    /** Fetches the current MV's URLs again (e.g. after a login); playback goes on where it was. */
    @Override
    public synchronized void refreshTrialInfo() {
        final Mv mv = getCurMv();
        if (mv == null) {
            return;
        }
        // The position is taken before the fetch, so the stream resumes from there if the trial
        // state changes.
        final int position = getMVCurrentPosition();
        RxUtil.dispose(loadDisposable);
        loadDisposable = new SongInfoRepository().getMvInfoById(mv.getMvId(), false, null)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // If the first load never finished, this response is handled as a normal load
                    // from 0 ms.
                    if (currentInfo == null) {
                        onMvInfo(mv, response);
                        return;
                    }
                    if (mv == getCurMv() && response != null && response.isSuccess() && response.getData() != null) {
                        boolean wasTrial = isTrialMode();
                        currentInfo = response.getData();
                        // The stream is reloaded only when the trial state flips, such as a trial
                        // MV that is now full; otherwise only the info is replaced and playback
                        // goes on untouched.
                        if (wasTrial != currentInfo.isTrial()) {
                            // Keeps the playing or paused state across the reload.
                            autoPlay = isPlaying();
                            playQuality(position);
                        }
                    }
                }, throwable -> KGLog.w(TAG, "refreshTrialInfo: " + throwable));
    }

    private void notifyTrialEnd() {
        post(() -> {
            // The pause happens on the main thread, in the same step as the trial-end callbacks.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            for (Callback cb : allCallbacks()) {
                cb.onTrialPlayEnd();
            }
        });
    }

    private void notifyLoadError(int code, String msg) {
        KGLog.w(TAG, "load mv failed: " + code + " " + msg);
        post(() -> {
            for (Callback cb : allCallbacks()) {
                cb.onLoadError(code, msg);
            }
        });
    }

    private void notifyQueueModified() {
        post(() -> {
            for (Callback cb : allCallbacks()) {
                cb.onPlayQueueModify();
            }
        });
    }

    /**
     * The setCallback callback comes first, unless it was also added through addCallback, where it
     * keeps its place; no callback appears twice.
     */
    private List<Callback> allCallbacks() {
        List<Callback> list = new ArrayList<>(callbacks);
        Callback cb = callback;
        if (cb != null && !list.contains(cb)) {
            list.add(0, cb);
        }
        return list;
    }

    private void post(Runnable r) {
        // On the main thread the work runs at once, in order with the caller; from any other
        // thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
