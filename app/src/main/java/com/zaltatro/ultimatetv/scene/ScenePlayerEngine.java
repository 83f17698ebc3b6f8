/*
 * Plays one relax-space scene at a time and reports its progress through a single shared engine.
 * startPlay checks the theme with SceneUtil, stops the previous scene, then loads the theme's MV
 * list, its base sounds and, unless only the video is wanted, the background song list. Each load
 * is an Rx request or a SceneUtil callback that may finish after the user has moved on, so every
 * scene result is checked against the current themeId and dropped if it belongs to an older scene.
 * The MV, music and sound players stay alive across scenes until release, and stopScene clears the
 * pending requests. Player events are funnelled through post, so PlayerCallback methods run on the
 * main thread.
 */
package com.zaltatro.ultimatetv.scene;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.api.ApiRequests;
import com.zaltatro.ultimatetv.api.SceneApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.repository.SongInfoRepository;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.entity.SceneFileInfo;
import com.zaltatro.ultimatetv.entity.SceneSound;
import com.zaltatro.ultimatetv.entity.SceneTheme;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The relax-space scene player behind UltimateScenePlayer: a scene's video (its MVs, the first for
 * the day and the second, when there is one, for the night, looped), the scenes' background songs,
 * the scene's base sounds (looped, each with its own volume) and the rest alarm. Scene data comes
 * through SceneUtil; events go to one PlayerCallback on the main thread.
 */
public class ScenePlayerEngine {
    private static final String TAG = "ScenePlayerEngine";
    /**
     * Local error codes for cases where there is no server code; a failed server response passes
     * its own code and message through instead.
     */
    private static final int ERROR_NO_THEME = -1;
    private static final int ERROR_NO_PERMISSION = -2;
    private static final int ERROR_NO_DATA = -3;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built engine.
     */
    private static volatile ScenePlayerEngine instance;

    /** Events of the scene player; all arrive on the main thread. */
    public interface PlayerCallback {
        /**
         * Besides these events, the onSoundEffectLoadError, onRelaxSpaceHomeDataLoad and
         * onRelaxSpaceThemeInfoLoad calls made from SceneUtil callbacks are invoked directly,
         * without going through post.
         */
        void onSongPlayStart();

        void onSongPlayPause();

        void onRelaxSpaceHomeDataLoad(int code, String videoUrl, String msg);

        void onMvPlayComplete(String themeId, boolean isNightMode, List<RelaxSpaceSceneInfo> list);

        void onMusicLoadError(int code, String msg);

        void onSoundEffectLoadError(int code, String msg);

        void onMvPrepared(String themeId, boolean isNightMode);

        void onSongPlayError(int code, String msg);

        void onMvLoadError(int code, String msg);

        void onRelaxSpaceThemeInfoLoad(int code, List<RelaxSpaceSceneInfo> list, String msg);

        void onSongModified(KGMusic music);

        void onMvFirstFrameRendered(String themeId);

        void onMvPlayError(int code, String msg);

        void onMvBufferingStart(String themeId);

        void onMvBufferingEnd(String themeId);

        void onMvPlayStart(String themeId);
    }

    /**
     * Used by post to move player and request events onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every in-flight scene request, including cache downloads; stopScene clears it, so a
     * stopped scene's loads and downloads are cancelled.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Base sound players of the current scene by sound id. */
    private final Map<String, MediaPlayer> soundPlayers = new HashMap<>();

    /**
     * Only one listener is kept; a later setCallback replaces it, and null silences all events.
     */
    private PlayerCallback callback;
    private SceneMusicManager musicPlayer;
    private MvPlayerManager mvPlayer;
    private MediaPlayer alarmPlayer;
    private GLSurfaceView surfaceView;

    /**
     * The scene now playing; async results compare their own theme id against it, and release sets
     * it to null so onNightModeChanged and the volume setters do nothing.
     */
    private String themeId;
    /**
     * When true, the scene plays video only: resumeScene skips music and sounds, and the next
     * startPlay reloads the songs.
     */
    private boolean onlyPlayMv;
    /**
     * Read each time a video is chosen, so changing it affects only later plays.
     */
    private boolean useMvCache;
    /**
     * The part of the day the current video was chosen for; onCompletion compares a fresh
     * SceneUtil reading against it to decide whether to loop.
     */
    private boolean nightMode;
    /**
     * Whether base sounds should be playing; loadSounds reads it after an async load, so a pause
     * during loading still holds.
     */
    private boolean soundsWanted;
    /**
     * The current theme's MVs; index 0 is the day video and index 1 the night video.
     */
    private List<Mv> themeMvs = new ArrayList<>();

    /**
     * Hands the surface to the MV player as it appears and marks it unavailable when it goes; size
     * changes need no action.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mvPlayer != null) {
                mvPlayer.setSurfaceHolder(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mvPlayer != null) {
                mvPlayer.setSurfaceAvailable(false);
            }
        }
    };

    private ScenePlayerEngine() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ScenePlayerEngine getInstance() {
        if (instance == null) {
            synchronized (ScenePlayerEngine.class) {
                if (instance == null) {
                    instance = new ScenePlayerEngine();
                }
            }
        }
        return instance;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs at once when already on the main thread, so the callback fires before post returns;
     * otherwise it is queued on the main looper.
     */
    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---- scene data ----

    public void refreshHomeData() {
        // Success is reported with code 0 and the file's URL; a failure carries SceneUtil's code
        // and a null URL.
        SceneUtil.getInstance().loadHomeData(new SceneUtil.SceneHomeDataCallBack() {
            @Override
            public void onLoadDataFail(int code, String msg) {
                if (callback != null) {
                    callback.onRelaxSpaceHomeDataLoad(code, null, msg);
                }
            }

            @Override
            public void onLoadDataSuccess(SceneFileInfo sceneFileInfo) {
                if (callback != null) {
                    callback.onRelaxSpaceHomeDataLoad(0, sceneFileInfo.getUrl(), "");
                }
            }
        });
    }

    /**
     * Same contract as refreshHomeData: code 0 with the scene list, or SceneUtil's code with a
     * null list.
     */
    public void refreshRelaxSpaceSceneData() {
        SceneUtil.getInstance().loadSceneConfig(new SceneUtil.SceneDataCallBack() {
            @Override
            public void onLoadDataFail(int code, String msg) {
                if (callback != null) {
                    callback.onRelaxSpaceThemeInfoLoad(code, null, msg);
                }
            }

            @Override
            public void onLoadDataSuccess(List<RelaxSpaceSceneInfo> list) {
                if (callback != null) {
                    callback.onRelaxSpaceThemeInfoLoad(0, list, "");
                }
            }
        });
    }

    // ---- scene ----

    /**
     * Stops the scene playing now and starts themeId: its video, and unless onlyPlayMv its base
     * sounds and the background songs. A theme the user may not play (SceneUtil.canPlayTheme) is
     * refused with onMvLoadError.
     */
    public void startPlay(String themeId, boolean onlyPlayMv) {
        // Unknown or not permitted themes fail before anything stops, so the current scene keeps
        // playing.
        SceneTheme theme = SceneUtil.getInstance().findTheme(themeId);
        if (theme == null) {
            KGLog.w(TAG, "startPlay, no theme " + themeId);
            notifyMvLoadError(ERROR_NO_THEME, "场景不存在");
            return;
        }
        if (!SceneUtil.getInstance().canPlayTheme(theme)) {
            KGLog.w(TAG, "startPlay, no permission for theme " + themeId);
            notifyMvLoadError(ERROR_NO_PERMISSION, "无权限播放该场景");
            return;
        }
        // The songs are kept only when both the old and new scene play music. For example, full
        // scene A to full scene B keeps the player and just re-applies B's stored volume; any
        // switch involving onlyPlayMv releases and reloads them.
        boolean sameMusic = musicPlayer != null && !this.onlyPlayMv && !onlyPlayMv;
        // Stop first so the old scene's requests are cancelled before themeId changes.
        stopScene(!sameMusic);
        this.themeId = themeId;
        this.onlyPlayMv = onlyPlayMv;
        // Set before loadMv because playThemeMv reads nightMode to pick the video.
        this.nightMode = SceneUtil.getInstance().isNightMode(themeId);
        loadMv(themeId);
        if (!onlyPlayMv) {
            // Set before loading so sounds start on their own once prepared.
            soundsWanted = true;
            loadSounds(themeId, theme.getBaseSounds());
            if (sameMusic) {
                applyMusicVolume();
                startMusic();
            } else {
                loadMusic();
            }
        }
    }

    /**
     * pauseSoundEffect clears soundsWanted, so sounds still loading stay silent when they arrive.
     */
    public void pauseScene() {
        pauseMv();
        pauseMusic();
        pauseSoundEffect();
    }

    /**
     * Each start call does nothing while its player is not ready or is already playing.
     */
    public void resumeScene() {
        startMv();
        if (!onlyPlayMv) {
            startMusic();
            startSoundEffect();
        }
    }

    /**
     * Stops everything and frees the players; the engine can still be used later, since the
     * players are recreated on demand.
     */
    public void release() {
        stopScene(true);
        stopAlarm();
        if (mvPlayer != null) {
            mvPlayer.release();
            mvPlayer = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView = null;
        }
        themeId = null;
    }

    /**
     * themeMvs is emptied so a late day/night switch has nothing to play. The MV player is only
     * stopped and kept for reuse, while the music player is released only when withMusic is true.
     */
    private void stopScene(boolean withMusic) {
        disposables.clear();
        themeMvs = new ArrayList<>();
        if (mvPlayer != null) {
            mvPlayer.stop();
        }
        releaseSounds();
        soundsWanted = false;
        if (withMusic && musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    // ---- video ----

    public void setGLSurfaceView(GLSurfaceView view) {
        // Moves the surface listener from the old view to the new one.
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(surfaceCallback);
            // A surface that is already valid will not fire surfaceCreated again, so it is
            // attached here directly.
            if (mvPlayer != null && view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
                mvPlayer.setSurfaceHolder(view.getHolder());
            }
        }
    }

    /**
     * Takes effect on the next video choice, not on the one playing.
     */
    public void useMvCache(boolean useCache) {
        this.useMvCache = useCache;
    }

    /**
     * Guards on isReady, so calling it before the video is prepared does nothing.
     */
    public void startMv() {
        if (mvPlayer != null && mvPlayer.isReady() && !mvPlayer.isPlaying()) {
            mvPlayer.start();
        }
    }

    /**
     * Does nothing unless the video is actually playing.
     */
    public void pauseMv() {
        if (mvPlayer != null && mvPlayer.isPlaying()) {
            mvPlayer.pause();
        }
    }

    public boolean isMvPlaying() {
        return mvPlayer != null && mvPlayer.isPlaying();
    }

    /** The day/night switch seen at a loop's end: the video of the new part of the day is played. */
    public void onNightModeChanged() {
        // Ignored with no scene; otherwise it re-reads the day/night state and replays, picking
        // the other video if the state changed.
        if (themeId == null) {
            return;
        }
        nightMode = SceneUtil.getInstance().isNightMode(themeId);
        playThemeMv(themeId);
    }

    /**
     * Each result is dropped unless the theme is still current, so a slow response cannot replace
     * a newer scene's video.
     */
    private void loadMv(final String themeId) {
        disposables.add(ApiRequests.getSceneMvs(1, 2, themeId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!TextUtils.equals(themeId, this.themeId)) {
                        return;
                    }
                    if (response == null || !response.isSuccess() || response.getData() == null
                            || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                        // A missing or successful-but-empty response reports ERROR_NO_DATA with
                        // the empty-video message; a failed response reports its own code and
                        // message. For example, a success with an empty list gives -3.
                        notifyMvLoadError(response == null || response.isSuccess() ? ERROR_NO_DATA : response.getCode(),
                                response == null || response.isSuccess() ? "场景视频为空" : response.getMsg());
                        return;
                    }
                    // Copied so the list kept here does not share the response's list.
                    themeMvs = new ArrayList<>(response.getData().getList());
                    playThemeMv(themeId);
                }, throwable -> notifyMvLoadError(ERROR_NO_DATA, String.valueOf(throwable.getMessage()))));
    }

    /** The day video is the first of the scene's MVs, the night video the second (else the first). */
    private void playThemeMv(final String themeId) {
        // Nothing to play until loadMv has filled the list.
        if (themeMvs.isEmpty()) {
            return;
        }
        // Night mode with two MVs plays index 1; night mode with one MV falls back to index 0, as
        // day mode always does.
        final Mv mv = nightMode && themeMvs.size() > 1 ? themeMvs.get(1) : themeMvs.get(0);
        final File cacheFile = cacheFileOf(mv);
        // A cached file plays with no network request.
        if (useMvCache && cacheFile != null && cacheFile.isFile()) {
            playMvPath(cacheFile.getPath());
            return;
        }
        disposables.add(new SongInfoRepository().getMvInfoById(mv.getMvId(), false, null)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The same staleness check as loadMv, since the MV info request is async too.
                    if (!TextUtils.equals(themeId, this.themeId)) {
                        return;
                    }
                    MvInfo info = response == null ? null : response.getData();
                    String url = info == null ? null : firstUrl(info);
                    if (TextUtils.isEmpty(url)) {
                        // A null response reports ERROR_NO_DATA; otherwise the response's code is
                        // passed on, even when only the URL was empty.
                        notifyMvLoadError(response == null ? ERROR_NO_DATA : response.getCode(), "场景视频地址为空");
                        return;
                    }
                    playMvPath(url);
                    // Playback starts first, and the copy is saved in the background for the next
                    // play.
                    if (useMvCache && cacheFile != null) {
                        saveMvCache(url, cacheFile);
                    }
                }, throwable -> notifyMvLoadError(ERROR_NO_DATA, String.valueOf(throwable.getMessage()))));
    }

    /**
     * Returns the first non-empty URL in the order Sd, Ld, QHd, Hd, Fhd, or null when all are
     * empty.
     */
    private static String firstUrl(MvInfo info) {
        String[] urls = {info.getMvUrlSd(), info.getMvUrlLd(), info.getMvUrlQHd(), info.getMvUrlHd(), info.getMvUrlFhd()};
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Null when there is no cache directory or the MV has no id, which turns caching off for that
     * MV.
     */
    private static File cacheFileOf(Mv mv) {
        if (TextUtils.isEmpty(CacheDirManager.mvDir) || TextUtils.isEmpty(mv.getMvId())) {
            return null;
        }
        return new File(CacheDirManager.mvDir, "scene_" + mv.getMvId() + ".mp4");
    }

    /** Keeps a copy of the scene video for later plays (written to a temp file, then renamed). */
    private void saveMvCache(String url, final File cacheFile) {
        // There is no observeOn, so the file is written on the io thread. Writing to ".temp" and
        // then renaming keeps a half-written download from ever matching the isFile check in
        // playThemeMv.
        disposables.add(SceneApi.downloadFile(url)
                .subscribeOn(KGSchedulers.io())
                .subscribe(body -> {
                    File parent = cacheFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    File temp = new File(cacheFile.getPath() + ".temp");
                    if (FileUtil.writeFile2Disk(temp.getPath(), body)) {
                        temp.renameTo(cacheFile);
                    } else {
                        temp.delete();
                    }
                }, throwable -> KGLog.d(TAG, "saveMvCache error: " + throwable.getMessage())));
    }

    /**
     * Makes sure a player exists before each play.
     */
    private void playMvPath(String path) {
        ensureMvPlayer();
        mvPlayer.playMVFrom(path, 0, true);
    }

    /**
     * Created lazily once and reused for every scene until release; the surface is attached at
     * creation if it is already valid.
     */
    private void ensureMvPlayer() {
        if (mvPlayer != null) {
            return;
        }
        mvPlayer = new MvPlayerManager(0);
        mvPlayer.setPlayerListener(mvListener);
        mvPlayer.setFirstFrameListener(pc -> {
            // themeId is read when the frame is reported, not when the posted task runs.
            final String id = themeId;
            post(() -> {
                if (callback != null) {
                    callback.onMvFirstFrameRendered(id);
                }
            });
        });
        if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                && surfaceView.getHolder().getSurface().isValid()) {
            mvPlayer.setSurfaceHolder(surfaceView.getHolder());
        }
    }

    /**
     * Each event records themeId and nightMode when it fires, so a scene switch before the posted
     * task runs still reports the scene that produced the event.
     */
    private final EmptyPlaybackListener mvListener = new EmptyPlaybackListener() {
        @Override
        public void onPrepared() {
            final String id = themeId;
            final boolean night = nightMode;
            post(() -> {
                if (callback != null) {
                    callback.onMvPrepared(id, night);
                }
            });
        }

        @Override
        public void onPlay() {
            final String id = themeId;
            post(() -> {
                if (callback != null) {
                    callback.onMvPlayStart(id);
                }
            });
        }

        @Override
        public void onBufferingStart() {
            final String id = themeId;
            post(() -> {
                if (callback != null) {
                    callback.onMvBufferingStart(id);
                }
            });
        }

        @Override
        public void onBufferingEnd() {
            final String id = themeId;
            post(() -> {
                if (callback != null) {
                    callback.onMvBufferingEnd(id);
                }
            });
        }

        /** The scene video loops; at each end the listener hears whether day or night now holds. */
        @Override
        public void onCompletion() {
            // The check runs on the main thread against the current theme, so completions from a
            // replaced scene are ignored.
            final String id = themeId;
            post(() -> {
                if (id == null || !id.equals(themeId)) {
                    return;
                }
                boolean night = SceneUtil.getInstance().isNightMode(id);
                if (callback != null) {
                    callback.onMvPlayComplete(id, night, SceneUtil.getInstance().getSceneList());
                }
                // Loops manually only while the part of the day is unchanged. For example, if
                // nightMode was false and the reading is now true, there is no restart; the video
                // stays stopped until onNightModeChanged or a new startPlay plays the night video.
                if (night == nightMode && mvPlayer != null) {
                    mvPlayer.seekTo(0);
                    mvPlayer.start();
                }
            });
        }

        @Override
        public void onError(int what, int extra) {
            post(() -> {
                if (callback != null) {
                    callback.onMvPlayError(what, "mv play error, extra: " + extra);
                }
            });
        }
    };

    /**
     * Sent through post, because request failures and staleness checks can reach it from different
     * threads.
     */
    private void notifyMvLoadError(int code, String msg) {
        post(() -> {
            if (callback != null) {
                callback.onMvLoadError(code, msg);
            }
        });
    }

    // ---- music ----

    private void loadMusic() {
        // The song list does not depend on the theme, so there is no staleness check here; the
        // queue is tied to the player, not to a scene.
        disposables.add(UltimateSongApi.getSceneMusicList()
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any null link in the response gives a null list, which takes the same error
                    // path as an empty one.
                    List<Song> songs = response != null && response.isSuccess() && response.getData() != null
                            ? response.getData().getList() : null;
                    if (songs == null || songs.isEmpty()) {
                        // A null response gives ERROR_NO_DATA; otherwise the response's code and
                        // message are passed on, even for a success with no songs.
                        notifyMusicLoadError(response == null ? ERROR_NO_DATA : response.getCode(),
                                response == null ? "场景音乐为空" : response.getMsg());
                        return;
                    }
                    List<KGMusicWrapper> queue = new ArrayList<>();
                    for (Song song : songs) {
                        queue.add(new KGMusicWrapper(new KGMusic(song)));
                    }
                    ensureMusicPlayer();
                    musicPlayer.setQueue(queue, true);
                    // The volume is set before the first song's source is loaded.
                    applyMusicVolume();
                    KGMusicWrapper first = musicPlayer.getPlayerInfo();
                    if (first != null) {
                        musicPlayer.loadDataSource(first, false);
                    }
                }, throwable -> notifyMusicLoadError(ERROR_NO_DATA, String.valueOf(throwable.getMessage()))));
    }

    /**
     * Created once; its ready, play, pause and error events are forwarded to the callback through
     * post.
     */
    private void ensureMusicPlayer() {
        if (musicPlayer != null) {
            return;
        }
        musicPlayer = new SceneMusicManager(0);
        musicPlayer.setMusicReadyListener(music -> post(() -> {
            if (callback != null) {
                callback.onSongModified(music);
            }
        }));
        musicPlayer.setPlayerListener(new EmptyPlaybackListener() {
            @Override
            public void onPlay() {
                post(() -> {
                    if (callback != null) {
                        callback.onSongPlayStart();
                    }
                });
            }

            @Override
            public void onPause() {
                post(() -> {
                    if (callback != null) {
                        callback.onSongPlayPause();
                    }
                });
            }

            @Override
            public void onError(int what, int extra) {
                post(() -> {
                    if (callback != null) {
                        callback.onSongPlayError(what, "song play error, extra: " + extra);
                    }
                });
            }
        });
    }

    /**
     * Posted for the same thread reasons as notifyMvLoadError.
     */
    private void notifyMusicLoadError(int code, String msg) {
        post(() -> {
            if (callback != null) {
                callback.onMusicLoadError(code, msg);
            }
        });
    }

    /**
     * Does nothing until the music player exists and is ready.
     */
    public void startMusic() {
        if (musicPlayer != null && musicPlayer.isReady() && !musicPlayer.isPlaying()) {
            musicPlayer.start();
        }
    }

    public void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /** volume 0-100, kept on the scene (SceneUtil) and applied to the songs. */
    public void setSceneMusicVolume(int volume) {
        // Ignored with no scene. The volume is stored per theme, so it comes back when the scene
        // is reopened.
        if (themeId == null) {
            return;
        }
        SceneUtil.getInstance().setThemeVolume(themeId, volume);
        applyMusicVolume();
    }

    /**
     * Reads 0 when no scene is set.
     */
    public int getSceneMusicVolume() {
        return themeId == null ? 0 : SceneUtil.getInstance().getThemeVolume(themeId);
    }

    /**
     * Converts the stored 0-100 value into a player gain; for example, 40 becomes 0.4f.
     */
    private void applyMusicVolume() {
        if (musicPlayer != null && themeId != null) {
            musicPlayer.setMusicVolume(SceneUtil.getInstance().getThemeVolume(themeId) / 100f);
        }
    }

    // ---- base sounds ----

    private void loadSounds(final String themeId, List<SceneSound> sounds) {
        // No base sounds leaves the map empty, since stopScene has already released it.
        if (sounds == null || sounds.isEmpty()) {
            return;
        }
        SceneUtil.getInstance().loadSoundData(sounds, new SceneUtil.SceneSoundDataCallBack() {
            @Override
            public void onLoadDataFail(int code, String msg) {
                if (callback != null) {
                    callback.onSoundEffectLoadError(code, msg);
                }
            }

            @Override
            public void onLoadDataSuccess(List<SceneSound> list) {
                // Drops sounds that finish loading after the scene has changed.
                if (!TextUtils.equals(themeId, ScenePlayerEngine.this.themeId)) {
                    return;
                }
                // Cleared again so a repeated success does not leave the earlier players running.
                releaseSounds();
                for (SceneSound sound : list) {
                    // Sounds whose file is missing are skipped without an error event.
                    if (TextUtils.isEmpty(sound.getFilePath()) || !new File(sound.getFilePath()).isFile()) {
                        continue;
                    }
                    MediaPlayer player = createSoundPlayer(sound.getFilePath());
                    if (player != null) {
                        // The stored per-theme volume is applied to both channels; for example, 75
                        // becomes 0.75f.
                        float volume = sound.getCustomVolume(themeId) / 100f;
                        player.setVolume(volume, volume);
                        soundPlayers.put(sound.getSoundId(), player);
                    }
                }
                // Sounds start only if nothing paused them while they were loading.
                if (soundsWanted) {
                    startSoundEffect();
                }
            }
        });
    }

    /**
     * Prepares synchronously on the calling thread and loops. On failure it releases the player,
     * reports onSoundEffectLoadError directly and returns null.
     */
    private MediaPlayer createSoundPlayer(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
            return player;
        } catch (Exception e) {
            KGLog.e(TAG, "sound prepare error: " + e.getMessage());
            player.release();
            if (callback != null) {
                callback.onSoundEffectLoadError(ERROR_NO_DATA, String.valueOf(e.getMessage()));
            }
            return null;
        }
    }

    /**
     * Each player is released before the map is cleared, so none is left holding resources.
     */
    private void releaseSounds() {
        for (MediaPlayer player : soundPlayers.values()) {
            player.release();
        }
        soundPlayers.clear();
    }

    /**
     * Sets the flag first so sounds that finish loading later also start.
     */
    public void startSoundEffect() {
        soundsWanted = true;
        for (MediaPlayer player : soundPlayers.values()) {
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Clears the flag so sounds that finish loading later stay paused.
     */
    public void pauseSoundEffect() {
        soundsWanted = false;
        for (MediaPlayer player : soundPlayers.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /** percent 0-100, kept on the scene's sound (SceneUtil). */
    public void setSceneSoundEffectVolume(String soundId, int percent) {
        // Ignored with no scene. The value is stored even when that sound has no live player, and
        // applied at once to one that is playing.
        if (themeId == null) {
            return;
        }
        SceneUtil.getInstance().setSoundVolume(themeId, soundId, percent);
        MediaPlayer player = soundPlayers.get(soundId);
        if (player != null) {
            player.setVolume(percent / 100f, percent / 100f);
        }
    }

    /**
     * Reads 0 when no scene is set.
     */
    public int getSceneSoundEffectVolume(String soundId) {
        return themeId == null ? 0 : SceneUtil.getInstance().getSoundVolume(themeId, soundId);
    }

    // ---- alarm ----

    /** Rings the device's alarm tone (else its notification tone) until stopAlarm. */
    public void startAlarm() {
        // Does nothing while the alarm is already ringing.
        if (alarmPlayer != null) {
            return;
        }
        Context context = ContextProvider.get().getContext();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (uri == null) {
            KGLog.w(TAG, "startAlarm, no alarm tone");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // The alarm usage is set before the data source and prepare, so the tone plays on the
            // alarm stream.
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            // Assigned only after start succeeds, so a failure leaves alarmPlayer null and a later
            // call tries again.
            alarmPlayer = player;
        } catch (Exception e) {
            KGLog.e(TAG, "startAlarm error: " + e.getMessage());
            player.release();
        }
    }

    /**
     * Safe to call when no alarm is ringing; it then does nothing.
     */
    public void stopAlarm() {
        if (alarmPlayer != null) {
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }
}
