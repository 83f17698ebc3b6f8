/*
 * Wraps two KgPlayer engines, one built with the caller's render mode and one with type 1, behind
 * the playback, video and audio-effect interfaces, and routes nearly every call to whichever
 * engine currentPlayer points at. Both engines and the handler share one HandlerThread that the
 * constructor starts and release() quits. Engine callbacks enter through playStateListener, which
 * hands them to the dispatch methods. Those methods update the prepared flag, lock or unlock a
 * wake locker shared by every instance, and fan the event out to the registered PlayerListener
 * list. The desired volume, play-when-ready and audio attributes are cached in fields so they can
 * be pushed again onto whichever engine becomes current. An optional VolumeFader drives faded
 * pauses: playback continues until the fade ends, then the engine pauses and fadeOutPending is
 * set, so the next start, play or prepared event restores the desired volume.
 */
package com.zaltatro.common.player.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zaltatro.common.filemanager.downloadengine.util.PathUtil;
import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.common.player.kgplayer.KgPlayer;
import com.zaltatro.common.player.kgplayer.LongAudioViewModel;
import com.zaltatro.common.player.kgplayer.PlayStream;
import com.zaltatro.common.player.kgplayer.effect.info.EffectInfo;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.IDataSource;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.IKGVisualizerListener;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.framework.entity.QueueItem;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.WakeLockManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player engine controller.
 */
public abstract class BasePlayerManager implements PlayerControl, VideoPlayer, AudioEffectControl, Handler.Callback {
    /**
     * Appends this instance's hash code so log lines from several managers can be told apart.
     */
    private final String tag = "PlayerManager" + hashCode();

    protected final Context context;
    /**
     * One background thread whose looper serves both engines and the handler; it is started in the
     * constructor and its looper is quit in release().
     */
    protected final HandlerThread handlerThread;
    /**
     * Bound to this object as its Handler.Callback; handleMessage here returns false, so no
     * message is consumed at this level.
     */
    protected final Handler handler;

    /**
     * Primary engine; initPlayer replaces it, and release() releases it only while some engine is
     * still current.
     */
    protected KgPlayer kgPlayer;
    /**
     * Second engine, created with type 1; enableDolbyPlayer(true) makes it current.
     */
    protected KgPlayer dolbyPlayer;
    // 当前播放器
    protected KgPlayer currentPlayer;
    protected EffectInfo effect;

    /**
     * Static, so every manager in the process uses this one locker: a release() or
     * setKeepAlive(false) on one instance unlocks the same object other instances lock. It is
     * created once, through double-checked locking in initWakeLock, which relies on volatile.
     */
    private static volatile WakeLockManager.KGWakeLocker wakeLocker;

    /**
     * Set by dispatchPrepared; cleared by every data-source setter and by error, completion and
     * trial end; getPlaySpeed reads it.
     */
    protected boolean prepared = false;
    /**
     * Default for play-when-ready; the constructor and initPlayer push it to the engine, and
     * setAutoPlay changes both values.
     */
    protected boolean autoPlay = true;
    /**
     * Last value given to setPlayWhenReady; enableDolbyPlayer copies it onto the engine it
     * switches to.
     */
    private boolean playWhenReady = true;
    // 期望音量（不通过淡入淡出调节的音量）
    protected float volume = 1.0f;

    /**
     * True after a faded pause has ended or been interrupted, so the engine may be sitting below
     * the desired volume; start, play and dispatchPrepared then call restoreVolume, which clears
     * it.
     */
    protected boolean fadeOutPending = false;

    /** True from a non-instant pause until its fade ends or is interrupted. */
    private boolean pauseFading = false;

    /**
     * Read and written under this object's monitor in setPlayerFadeInAndOut and isFadingIn; a
     * faded pause needs it true and a fader present.
     */
    protected boolean fadeInAndOutEnabled = false;
    /**
     * Numerator and denominator from the last setPlaySpeed(int, int, boolean), starting at {1, 1};
     * getSpeedRange returns this very array, so a caller writing into it changes the stored pair.
     */
    protected int[] playSpeed = {1, 1};

    /**
     * Copy-on-write lists let listeners be added or removed from any thread while a dispatch loop
     * iterates; a listener added twice gets each event twice.
     */
    protected List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    protected List<IKGVisualizerListener> visualizerListeners = new CopyOnWriteArrayList<>();
    /**
     * -2 marks the three audio attributes as never set; the use* setters forward only values >= 0,
     * so re-applying them after an engine switch skips these.
     */
    protected int audioStreamType = -2;
    protected int audioUsage = -2;
    protected int audioContentType = -2;
    /**
     * 0 means no preferred device; setPreferredDevice forwards only values > 0.
     */
    protected int preferredDevice = 0;

    /**
     * Do base things for creation, concrete player manager should call this in
     * the constructor.
     */
    public BasePlayerManager() {
        // Render mode 0 for the primary engine.
        this(0);
    }

    public BasePlayerManager(int renderMode) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "PlayerManager(): " + this
                    + ", playerType: " + renderMode);
        }

        this.context = ContextProvider.get().getContext();
        // Runs before any engine exists, because every dispatch path dereferences wakeLocker
        // without a null check.
        initWakeLock();
        handlerThread = new HandlerThread(getThreadName());
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive and otherwise blocks until the looper exists.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        // Field initializers, playStateListener among them, run before this constructor body, so
        // both engines receive a non-null listener; each engine gets the same looper for both
        // looper arguments.
        kgPlayer = new KgPlayer(renderMode, handlerThread.getLooper(), handlerThread.getLooper(), playStateListener);
        dolbyPlayer = new KgPlayer(1, handlerThread.getLooper(), handlerThread.getLooper(), playStateListener);
        // The primary engine starts as current; the type-1 engine waits until
        // enableDolbyPlayer(true).
        currentPlayer = kgPlayer;
        // autoPlay still holds its initializer value true here, so a new manager starts with
        // play-when-ready on.
        setPlayWhenReady(autoPlay);
    }

    public void setCallbackLooper(Looper looper) {
        // Only the current engine gets the new looper; the other engine keeps the handler thread's
        // looper, and enableDolbyPlayer does not carry this choice over.
        currentPlayer.setLooper(looper);
    }

    /**
     * Gets thread name for the engine to create a looper thread. Override this
     * if you need a different thread name.
     *
     * @return the thread name.
     */
    protected abstract String getThreadName();



    private void initWakeLock() {
        // The unsynchronized read avoids locking once the locker exists; the second check inside
        // the class lock stops two constructors from each creating one.
        if (wakeLocker == null) {
            synchronized (BasePlayerManager.class) {
                if (wakeLocker == null)
                    wakeLocker = WakeLockManager.getInstance().newLockerInstance(BasePlayerManager.class.getName());
            }
        }
    }

    /**
     * 设置音量, 立即变更
     */
    @Override
    public void setVolumeLevel(float volume) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setVolume: " + volume + ", currVolume: " + this.volume);
        }

        // 更新当前期望音量
        this.volume = volume;

        if (currentPlayer != null) {
            currentPlayer.setVolume(volume);
        }
    }

    /**
     * 应用淡出前的音量
     */
    protected void restoreVolume() {
        // 设置音量
        setVolumeLevel(volume);

        // 重置状态
        fadeOutPending = false;
    }

    @Override
    public boolean isMuted() {
        return currentPlayer != null ? currentPlayer.isMuted() : false;
    }

    @Override
    public void setMute(boolean isMute) {
        currentPlayer.setMute(isMute);
    }

    @Override
    public boolean setAudioEffectLevel(AudioEffect effect, int level) {
        return currentPlayer.setAudioEffectLevel(effect, level);
    }

    @Override
    public void setVideoRect(int x, int y, int w, int h) {
        if (currentPlayer != null) {
            currentPlayer.setVideoRect(x, y, w, h);
        }
    }

    @Override
    public int getAudioTrackCount() {
        return currentPlayer.getAudioTrackCount();
    }

    @Override
    public void setFullScreen(boolean v) {
        if (currentPlayer != null) {
            currentPlayer.setFullScreen(v);
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (currentPlayer != null) {
            currentPlayer.setSurfaceHolder(holder);
        }
    }

    @Override
    public void setDataSource(String path) {
        // Passes start 0 and end 0; setDataSourceOffset sets only the start, and
        // setDataSourceRange sets both.
        setDataSourcePath(path, null, 0, 0);
    }

    @Override
    public void setDataSourceOffset(String path, long offset) {
        setDataSourcePath(path, null, offset, 0);
    }

    @Override
    public void setDataSourceRange(String path, long start, long end) {
        setDataSourcePath(path, null, start, end);
    }

    @Override
    public void setDataSourceWithType(String fileKey, AudioTypeInfo audioTypeInfo) {
        setDataSourcePath(fileKey, audioTypeInfo, 0, 0);
    }

    /**
     * Builds a LongAudioViewModel for the current engine. A local or cache key is first opened
     * through FileCacheManager2; if that stream is valid, the model carries a PlayStream with its
     * pointer, otherwise it carries the raw key as a path. For example, a cache key with a valid
     * stream gives setStream(playStream), while a key that is neither local nor cache gives
     * setPath(fileKey).
     */
    public void setDataSourcePath(String fileKey, AudioTypeInfo audioTypeInfo, long start, long end) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setDataSource: path = " + fileKey + ", audioTypeInfo = " + audioTypeInfo);
        }

        // 资源切换前将状态重置
        prepared = false;

        StreamResult streamResult = null;
        if (PathUtil.isLocalPath(fileKey) || PathUtil.isCachePath(fileKey)) {
            streamResult = FileCacheManager2.getInstance().makeLocalStream(fileKey);
            // An invalid stream result is dropped to null so that the path branch below is taken.
            if (!streamResult.isStreamValid()) {
                streamResult = null;
            }
        }

        LongAudioViewModel model;
        LongAudioViewModel.Builder builder = new LongAudioViewModel.Builder();
        if (streamResult != null) {
            PlayStream playStream = new PlayStream();
            // The PlayStream wraps the pointer of the already-opened stream, and its url keeps the
            // original key next to it.
            playStream.replaceStream(streamResult.getStreamPtr());
            playStream.setUrl(fileKey);
            playStream.setFlag(true);
            builder.setStream(playStream);
        } else {
            builder.setPath(fileKey);
        }
        builder.setAudioTypeInfo(audioTypeInfo);
        builder.setStartPos(start);
        builder.setEndPos(end);
        model = builder.build();

        // prepared was cleared above, so getPlaySpeed reports {1, 1} until the new source fires
        // onPrepared.
        currentPlayer.setMediaSource(model);
    }

    /**
     * Like setDataSourcePath, but the model reads from a caller-supplied IDataSource, so no local
     * or cache lookup happens.
     */
    public void setDataSourceObject(IDataSource dataSource, AudioTypeInfo audioTypeInfo, long start, long end) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setDataSource: dataSource = " + dataSource + ", audioTypeInfo = " + audioTypeInfo);
        }
        LongAudioViewModel.Builder builder = new LongAudioViewModel.Builder();
        builder.setDataSource(dataSource).setAudioTypeInfo(audioTypeInfo).setStartPos(start).setEndPos(end);
        LongAudioViewModel model = builder.build();
        // 资源切换前将状态重置
        prepared = false;
        currentPlayer.setMediaSource(model);

    }

    /**
     * Takes a finished model; the only work done here is resetting prepared.
     */
    public void setMediaSource(LongAudioViewModel model) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setMediaSource, mediaSource: " + model);
        }
        // 资源切换前将状态重置
        prepared = false;
        currentPlayer.setMediaSource(model);
    }

    @Override
    public void setFadeVolume(float db, int type) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setVolumeFloatDb  db->" + db + "  trackIndex->" + type);
        }
        if (currentPlayer != null) {
            currentPlayer.setVolumeFloatDb(db,type);
        }
    }

    /**
     * Per-track level, also kept out of the stored volume, as is the stereo balance below.
     */
    public void setTrackVolume(int volumeLevel, int trackIndex) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setVolume  volumeLevel->" + volumeLevel + "  trackIndex->" + trackIndex);
        }
        if (currentPlayer != null) {
            currentPlayer.setVolumeLevels(volumeLevel, trackIndex);
        }
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        if (currentPlayer != null) {
            currentPlayer.setStereoVolume(leftVolume,rightVolume);
        }
    }

    @Override
    public void useAudioStreamType(int targetAudioStreamType) {
        // Cached before the range check, so a negative value replaces the stored one and a later
        // enableDolbyPlayer then skips it.
        audioStreamType = targetAudioStreamType;

        if (KGLog.DEBUG) {
            KGLog.i(tag, "useAudioStreamType targetAudioStreamType：" + audioStreamType);
        }
        // Negative values, such as the initial -2, are cached but never sent to the engine.
        if (currentPlayer != null && targetAudioStreamType >= 0) {
            currentPlayer.useAudioStreamType(targetAudioStreamType);
        }
    }

    @Override
    public void useAudioContentType(int targetAudioContentType) {
        audioContentType = targetAudioContentType;

        if (KGLog.DEBUG) {
            KGLog.i(tag, "useAudioContentType targetAudioContentType：" + audioContentType);
        }
        if (currentPlayer != null && targetAudioContentType >= 0) {
            currentPlayer.useAudioContentType(targetAudioContentType);
        }
    }

    @Override
    public void useAudioUsage(int targetAudioUsage) {
        audioUsage = targetAudioUsage;

        if (KGLog.DEBUG) {
            KGLog.i(tag, "useAudioUsage targetAudioUsage：" + audioUsage);
        }
        if (currentPlayer != null && targetAudioUsage >= 0) {
            currentPlayer.useAudioUsage(targetAudioUsage);
        }
    }

    @Override
    public void setPreferredDevice(int targetPreferredDevice) {
        // Cached first so enableDolbyPlayer can apply it again; 0 or a negative value is cached
        // but not sent.
        preferredDevice = targetPreferredDevice;

        if (KGLog.DEBUG) {
            KGLog.d(tag, String.format("setPreferredDevice: [%d]", targetPreferredDevice));
        }

        if (currentPlayer != null && targetPreferredDevice > 0) {
            currentPlayer.setPreferredDevice(preferredDevice);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(tag, "setPreferredDevice: " + "maybe kgPlayer is null");
            }
        }
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        // The same listener added twice gets every event twice; removePlayerListener drops one
        // registration per call.
        playerListeners.add(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    @Override
    public QueueItem getPlayerInfo() {
        // No queue item is tracked at this level, so this returns null.
        return null;
    }

    /**
     * Builds the model straight from an already-opened PlayStream, skipping the local and cache
     * lookup that setDataSourcePath does.
     */
    public void setStreamDataSource(PlayStream stream, AudioTypeInfo audioTypeInfo, long point, long end) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setDataSource: stream.getFileKey = " + stream.getUrl() + ", audioTypeInfo = " + audioTypeInfo);
        }
        // 资源切换前将状态重置
        prepared = false;

        LongAudioViewModel model;
        LongAudioViewModel.Builder builder = new LongAudioViewModel.Builder();
        builder.setStream(stream).setAudioTypeInfo(audioTypeInfo).setStartPos(point).setEndPos(end);
        model = builder.build();
        currentPlayer.setMediaSource(model);
    }

    @Override
    public void setPlayStream(PlayStream stream) {
        setStreamDataSource(stream, null, 0, 0);
    }

    @Override
    public void setPlayStreamWithOffset(PlayStream stream, long point) {
        setStreamDataSource(stream, null, point, 0);
    }

    @Override
    public void playStreamRange(PlayStream stream, long point, long end) {
        setStreamDataSource(stream, null, point, end);
    }


    public void onPlayerReset() {

    }

    public void flush() {
        currentPlayer.flush();
    }

    @Override
    public int getCurrentPosition() {
        if (currentPlayer != null) {
            return currentPlayer.getCurrentPosition();
        }
        // 0 when there is no engine, for example after release().
        return 0;
    }

    public byte[] processDolbyData(byte[] data, byte[] enableDolby) {
        // Only an engine that wraps a CorePlayer can process the data; with any other engine, or
        // none, the result is null.
        if (currentPlayer != null && currentPlayer.getKGPlayer() instanceof CorePlayer) {
            KGPlayer kGPlayer = currentPlayer.getKGPlayer();
            if (kGPlayer != null) {
                return ((CorePlayer) kGPlayer).setParam(data, enableDolby);
            }
        }
        return null;
    }


    /**
     * The current engine is cast to CorePlayer without a check, so it must wrap one; the rate goes
     * to setVolumeRatioValue, and getPlaybackRate reads it back through getVolumeRatio.
     */
    public void setPlaybackRate(double rate) {
        ((CorePlayer) currentPlayer.getKGPlayer()).setVolumeRatioValue(rate);
    }

    public double getPlaybackRate() {
        return ((CorePlayer) currentPlayer.getKGPlayer()).getVolumeRatio();
    }

    @Override
    public void start() {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "start");
        }

        // A running pause fade would pause playback when it ends, so it is cut first.
        if (pauseFading) {
            pauseFading = false;
            interruptPlayerFade(false);
        }
        // A start while already playing returns here without calling play on the engine again.
        if (isPlaying()) return;

        // Unlike play(), start only acts once the engine reports prepared; before that it returns
        // without effect.
        if (isReady()) {
            // Any other running fade is interrupted with abort false before the desired volume is
            // restored and playback begins.
            interruptPlayerFade(false);
            if (fadeOutPending) {
                restoreVolume();
            }
            currentPlayer.play();
        }
    }

    @Override
    public void play() {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "play");
        }

        // Calls play whether or not the engine is prepared or already playing; the fade and volume
        // handling is the same as in start.
        interruptPlayerFade(false);
        if (fadeOutPending) {
            restoreVolume();
        }
        currentPlayer.play();
    }

    @Override
    public void pause() {
        // Always instant; the faded path is reached only through pauseInstant(false).
        pauseInstant(true);
    }

    protected void onStartPlayback() {
    }

    protected void onStopPlayback() {
    }

    @Override
    public boolean isReady() {
        // Reads the engine's own prepared state, which is tracked apart from the prepared field
        // that dispatchPrepared sets.
        return currentPlayer != null ? currentPlayer.isPrepared() : false;
    }

    @Override
    public boolean isPlaying() {
        return currentPlayer != null ? currentPlayer.isPlaying() : false;
    }

    @Override
    public boolean isPaused() {
        return currentPlayer != null ? currentPlayer.isPaused() : false;
    }

    @Override
    public boolean isSeeking() {
        // Always false at this level.
        return false;
    }

    @Override
    public boolean isCompleted() {
        return currentPlayer != null ? currentPlayer.isCompleted() : false;
    }

    @Override
    public int getDuration() {
        // -1 means there is no engine.
        return currentPlayer != null ? currentPlayer.getDuration() : -1;
    }

    @Override
    public void seekTo(int msec) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "seekTo: " + msec);
        }

        interruptPlayerFade(false);
        currentPlayer.seekTo(msec);
    }

    @Override
    public void stop() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "stop");

        // stop and reset interrupt with abort true, while start, play and seekTo pass false.
        interruptPlayerFade(true);
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    @Override
    public void prepare() {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "prepare");
        }
        // prepare and prepareAsync both prepare the engine asynchronously; completion arrives
        // later through dispatchPrepared.
        currentPlayer.prepareAsync();
    }

    @Override
    public void prepareAsync() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "prepareAsync");
        currentPlayer.prepareAsync();
    }


    @Override
    public void reset() {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "reset");
        }

        interruptPlayerFade(true);
        if (currentPlayer != null) {
            currentPlayer.reset();
        }
    }

    protected void setPlayWhenReady(boolean playWhenReady) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setPlayWhenReady: " + playWhenReady);
        }
        this.playWhenReady = playWhenReady;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Unlike setPlayWhenReady, this value is not stored, so enableDolbyPlayer and initPlayer do
     * not re-apply it.
     */
    protected void setOneOffPlayWhenReady(boolean playWhenReady) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setOneOffPlayWhenReady: " + playWhenReady);
        }

        if (currentPlayer != null) {
            currentPlayer.setOneOffPlayWhenReady(playWhenReady);

        }
    }

    @Override
    public void setLoopCount(int ms) {
        currentPlayer.setLoopCount(ms);
    }

    @Override
    public boolean isLooping() {
        return currentPlayer != null ? currentPlayer.isLooping() : false;
    }

    @Override
    public int getBufferPercent() {
        if (currentPlayer == null)
            return -1;

        // -1 without an engine, 0 until the engine is prepared, then the engine's own percent.
        return currentPlayer.isPrepared() ? currentPlayer.getBufferPercent() : 0;
    }

    @Override
    public boolean isBuffering() {
        return currentPlayer != null ? currentPlayer.isBuffering() : false;
    }

    @Override
    public int getBufferedPosition() {
        return currentPlayer.getBufferedPosition();
    }

    @Override
    public void release() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "release");
        // The locker is shared, so this unlocks the same object that other managers still playing
        // have locked.
        wakeLocker.unlock();
        getDefaultPlayerType();

        if (fadeInAndOut != null) {
            fadeInAndOut.release();
        }

        pauseFadeListener = null;

        // kgPlayer is released only inside this block, that is, while an engine is current;
        // afterwards currentPlayer is null, and the null-checked getters return their fallbacks
        // (false, 0, -1 or null).
        if (currentPlayer != null) {
            if (KGLog.DEBUG)
                KGLog.i(tag, "kgPlayer release  begin");

            if (kgPlayer != null) {
                kgPlayer.release();
                kgPlayer = null;
            }
            currentPlayer = null;
            if (KGLog.DEBUG)
                KGLog.i(tag, "kgPlayer release  end");
        }
        if (dolbyPlayer != null) {
            if (KGLog.DEBUG)
                KGLog.i(tag, "dolbyPlayer release  begin");
            dolbyPlayer.release();
            dolbyPlayer = null;
            if (KGLog.DEBUG)
                KGLog.i(tag, "dolbyPlayer release  end");
        }

        // handler is final and set in the constructor; quitSafely handles messages already due and
        // then lets the thread end.
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quitSafely();
            }
        }
    }

    public void setSpeedEnabled(boolean enabled) {
    }

    public void setPlayerOption(boolean enable) {
        if (currentPlayer != null) {
            currentPlayer.setPlayerOption(enable);
        }
    }


    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        KGLog.i(tag, "setAutoPlay: " + autoPlay);
        this.autoPlay = autoPlay;
        // Also pushes the value as play-when-ready; a later setPlayWhenReady call can make the two
        // differ.
        this.setPlayWhenReady(autoPlay);
    }

    @Override
    public void setVideoSource(String path, int audioType) {
        if (currentPlayer != null) {
            currentPlayer.setVideoSource(path, audioType);
        }
    }

    @Override
    public int getVideoWidth() {
        return currentPlayer != null ? currentPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return currentPlayer !=null ? currentPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setDisplayTarget(Object displayTarget) {
        if (currentPlayer != null) {
            currentPlayer.setDisplay(displayTarget);
        }
    }

    @Override
    public void setVideoSync(boolean isSync) {
        currentPlayer.setVideoSync(isSync);
    }

    public void setVideoEnabled(boolean enabled) {
        currentPlayer.setVideoEnabled(enabled);
    }

    @Override
    public void setFirstFrameListener(PlayController.OnFirstFrameRenderListener Listener) {
        currentPlayer.setFirstFrameListener(Listener);
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Float speeds are ignored; only the integer-pair overload changes speed.
        return;
    }

    /**
     * Keeps the pair (e.g. 16/10), which getSpeedRange hands to each new source, and with applyNow
     * sets it on the source playing now too.
     */
    public void setPlaySpeed(int num, int den, boolean applyNow) {
        // A new array replaces the old one, so arrays obtained earlier from getSpeedRange keep the
        // old pair.
        playSpeed = new int[]{num, den};
        if (applyNow && currentPlayer != null) {
            currentPlayer.setPlaySpeed(num, den);
        }
    }

    public void setPlaybackEnabled(boolean isEnabled) {
        if (currentPlayer != null) {
            currentPlayer.setPlaybackEnabled(isEnabled);
        }
    }

    @Override
    public int[] getPlaySpeed() {
        // {1, 1} with no engine or before the source is prepared, as a fresh array each time in
        // that case.
        return currentPlayer!=null && prepared ? currentPlayer.getPlaySpeed() : new int[]{1, 1};
    }

    // ********* audio effect begin *********//
    @Override
    public EffectInfo getEffectInfo() {
        return effect;
    }

    @Override
    public boolean isEffectEnabled(AudioEffect t) {
        return currentPlayer.isEffectEnabled(t);
    }

    @Override
    public void setEffectParam(String k, int v) {
        currentPlayer.setEffectParam(k, v);
    }

    @Override
    public void setEqualizerBand(int preset, int band, boolean enable) {
        currentPlayer.setEqualizerBand(preset, band, enable);
    }

    @Override
    public void setReverbMode(int mode) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setVoiceMoveStep -> " + mode);
        }
        // The reverb mode is forwarded as the engine's voice move step.
        currentPlayer.setVoiceMoveStep(mode);
    }

    @Override
    public void setEffectSlot(int slot) {
        currentPlayer.setEffectSlot(slot);
    }

    @Override
    public void setEffectMode(int mode) {
        currentPlayer.setEffectMode(mode);
    }

    public void setOptionEnabled(boolean enabled) {
    }

    @Override
    public int getAudioSessionId() {
        return currentPlayer != null ? currentPlayer.getAudioSessionId() : 0;
    }

    @Override
    public MediaProbeInfo getMediaProbeInfo() {
        return currentPlayer != null ? currentPlayer.getMediaProbeInfo() : null;
    }

    public int[] getSpeedRange() {
        // Returns the stored array itself, not a copy.
        return playSpeed;
    }

    /**
     * Unchecked cast: the current engine must wrap a CorePlayer, and the string is passed to its
     * startCheatCheck.
     */
    public void setDolbyConfig(String bit) {
        ((CorePlayer) currentPlayer.getKGPlayer()).startCheatCheck(bit);
    }

    public int setVisualizerEnabled(boolean enabled, boolean fft) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "setKGVisualizerEnabled, openWave:" + enabled + " openFft:" + fft);
        }
        // The fan-out listener is attached to whichever engine is current at call time; after an
        // engine switch, call this again so the new engine feeds visualizerListeners.
        currentPlayer.setVisualizerListener(visualizerListener);
        return currentPlayer.setVisualizerEnabled(enabled, fft);
    }

    /**
     * One instance relays each capture and info event to every registered visualizer listener, on
     * the thread the engine calls it from.
     */
    private final IKGVisualizerListener visualizerListener = new IKGVisualizerListener() {
        @Override
        public void onWaveFormDataCapture(byte[] data, int samplingRate, long time) {
            for (IKGVisualizerListener listener : visualizerListeners) {
                listener.onWaveFormDataCapture(data, samplingRate, time);
            }
        }

        @Override
        public void onFftDataCapture(byte[] data, int samplingRate, long time) {
            for (IKGVisualizerListener listener : visualizerListeners) {
                listener.onFftDataCapture(data, samplingRate, time);
            }
        }

        @Override
        public void onInfo(int type, int info, long time) {
            for (IKGVisualizerListener listener : visualizerListeners) {
                listener.onInfo(type, info, time);
            }
        }
    };

    public void addVisualizerListener(IKGVisualizerListener listener) {
        visualizerListeners.add(listener);
    }

    public void removeVisualizerListener(IKGVisualizerListener listener) {
        visualizerListeners.remove(listener);
    }

    /**
     * Receives the engine callbacks; enableDolbyPlayer and initPlayer detach it from the engine
     * they leave, and the constructor gives it to both engines.
     */
    private final PlayerListener playStateListener = new EmptyPlaybackListener() {
        @Override
        public void onPrepared() {
            dispatchPrepared();
        }

        @Override
        public void onInfo(int what, int extra) {
            // Engine info events go to dispatchSeekError, which calls each listener's onInfo.
            dispatchSeekError(what, extra);
        }

        @Override
        public void onMediaError(int what, int extra, String data) {
            // Engine media errors go through dispatchInfoWithData to each listener's onMediaError
            // rather than through dispatchError, so prepared and the wake locker stay as they are.
            dispatchInfoWithData(what, extra, data);
        }

        @Override
        public void onSeekComplete() {
            dispatchSeekComplete();
        }

        @Override
        public void onPause() {
            dispatchPause();

        }

        @Override
        public void onPlay() {
            dispatchPlay();
        }

        @Override
        public void onStop() {
            // A stop reaches only the onStopPlayback hook; listeners get no stop callback and the
            // wake locker is not touched.
            onStopPlayback();
        }

        @Override
        public void onCompletion() {
            dispatchCompletion();
        }

        @Override
        public void onPositionChanged(int millis, int region) {
            dispatchStreamInfo(millis, region);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            dispatchBufferingUpdate(percent);
        }

        @Override
        public void onBufferingStart() {
            dispatchBufferingStart();
        }

        @Override
        public void onBufferingEnd() {
            dispatchBufferingEnd();
        }

        @Override
        public void onReset() {
            // An engine reset maps to dispatchBufferEmpty, which unlocks and calls each listener's
            // onReset.
            dispatchBufferEmpty();
        }

        @Override
        public void onTrialPlayEnd() {
            dispatchTrialPlayEnd();
        }

        @Override
        public void onError(int what, int extra) {
            dispatchError(what, extra);
        }
        @Override
        public void onAutoNextOnError(int model,int err) {
            dispatchAutoNextOnError(model,err);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unconsumed.
        return false;
    }

    protected void dispatchPrepared() {
        if (KGLog.DEBUG)
            KGLog.d(tag, "onPrepared, isAutoPlay: " + isAutoPlay());
        prepared = true;
        // A faded pause before a source change leaves fadeOutPending set; restoring here lets the
        // new source start at the desired volume.
        if (fadeOutPending) {
            restoreVolume();
        }
        for (PlayerListener l : playerListeners) {
            l.onPrepared();
        }
    }

    protected void dispatchError(int what, int extra) {
        prepared = false;

        // Error, completion, trial end, pause and reset all use the unlock(long) form; only
        // dispatchPlay and setKeepAlive(true) take the lock.
        wakeLocker.unlock(60000L);
        for (PlayerListener l : playerListeners) {
            // Each listener gets onError and then onWarning with an empty message for the same
            // codes.
            l.onError(what, extra);
            l.onWarning(what, extra, "");
        }
    }

    protected void dispatchAutoNextOnError(int model,int err) {
        for (PlayerListener l : playerListeners) {
            l.onAutoNextOnError(model,err);
        }
    }

    protected void dispatchInfoWithData(int what, int extra,String data) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "what = " + what + " extra = " + extra+", data(String): "+data);
        }
        for (PlayerListener l : playerListeners) {
            l.onMediaError(what, extra,data);
        }
    }

    protected void dispatchCompletion() {
        // Completion clears prepared, so getPlaySpeed falls back to {1, 1} until the next source
        // prepares.
        prepared = false;

        wakeLocker.unlock(60000L);
        for (PlayerListener l : playerListeners) {
            l.onCompletion();
        }
    }

    protected void dispatchSeekComplete() {
        for (PlayerListener l : playerListeners) {
            l.onSeekComplete();
        }
    }

    protected void dispatchSeekError(int what, int extra) {
        for (PlayerListener l : playerListeners) {
            l.onInfo(what, extra);
        }
    }

    protected void dispatchBufferingUpdate(int percent) {
        for (PlayerListener l : playerListeners) {
            l.onBufferingUpdate(percent);
        }
    }

    protected void dispatchBufferingEnd() {
        for (PlayerListener l : playerListeners) {
            l.onBufferingEnd();
        }
    }

    protected void dispatchBufferingStart() {
        for (PlayerListener l : playerListeners) {
            l.onBufferingStart();
        }
    }

    protected void dispatchStreamInfo(int millis, int region) {
        for (PlayerListener l : playerListeners) {
            l.onPositionChanged(millis, region);
        }
    }

    protected void dispatchPause() {
        wakeLocker.unlock(60000L);
        for (PlayerListener l : playerListeners) {
            l.onPause();
        }

    }

    protected void dispatchPlay() {
        // Each play event calls lock, to be matched by the unlocks on the pause, error,
        // completion, trial-end and reset paths.
        wakeLocker.lock();
        for (PlayerListener l : playerListeners) {
            l.onPlay();
        }
    }

    protected void dispatchTrialPlayEnd() {
        prepared = false;
        wakeLocker.unlock(60000L);
        for (PlayerListener l : playerListeners) {
            l.onTrialPlayEnd();
        }
    }

    protected void dispatchBufferEmpty() {
        wakeLocker.unlock(60000L);
        for (PlayerListener l : playerListeners) {
            l.onReset();
        }
    }

    protected void initPlayer(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "initPlayer playerType: " + playerType + " playStateListener:" + playStateListener);
        }
        if (currentPlayer != null) {
            // Whichever engine is current, the type-1 one included, is stopped and detached, but
            // only the primary engine is released; afterwards the new primary engine is current
            // even if the type-1 engine was.
            currentPlayer.stop();
            currentPlayer.setPlayStateListener(null);
        }
        if (kgPlayer != null) {
            kgPlayer.release();
        }
        // The old player is stopped and released before the field is overwritten, and the listener and
        // playWhenReady are re-applied to the replacement.
        currentPlayer = kgPlayer = new KgPlayer(playerType, handlerThread.getLooper(), handlerThread.getLooper(), playStateListener);
        setPlayWhenReady(autoPlay);
    }

    /**
     * Switches currentPlayer without stopping either engine or moving the media source; the
     * outgoing engine only loses its listener.
     */
    protected void enableDolbyPlayer(boolean enable) {
        if (KGLog.DEBUG) {
            if (currentPlayer != null) {
                KGLog.d(tag, "enableDolbyPlayer-> " + enable);
            }
        }
        if (enable) {
            if (kgPlayer != null) {
                kgPlayer.setPlayStateListener(null);
            }
            currentPlayer = dolbyPlayer;
        } else {
            if (dolbyPlayer != null) {
                dolbyPlayer.setPlayStateListener(null);
            }
            currentPlayer = kgPlayer;
        }
        if (currentPlayer != null) {
            currentPlayer.setPlayStateListener(playStateListener);
            // Then the cached play-when-ready and audio attributes are applied to the new engine;
            // the -2 markers and device 0 are skipped by the setters' guards.
            currentPlayer.setPlayWhenReady(playWhenReady);
            //恢复属性播放类型、音频焦点
            useAudioStreamType(audioStreamType);
            useAudioUsage(audioUsage);
            useAudioContentType(audioContentType);
            setPreferredDevice(preferredDevice);
        }
        if (KGLog.DEBUG) {
            if (currentPlayer != null) {
                KGLog.d(tag, "current playerType = " + currentPlayer.getPlayerType());
            }
        }
    }

    protected int getDefaultPlayerType() {
        // Returns 1, the same type the constructor gives the second engine.
        return 1;
    }

    protected boolean isDolbyPlayer() {
        // Reference comparison; false after release, when both fields are null.
        return currentPlayer != null && currentPlayer == dolbyPlayer;
    }

    /**
     * The default requests AUDIOFOCUS_GAIN; subclasses can override this.
     */
    protected int getAudioFocusMode() {
        return AudioManager.AUDIOFOCUS_GAIN;
    }

    public void pauseInstant(boolean instant) {
        if (KGLog.DEBUG) {
            KGLog.d(tag, "pause instant:" + instant);
        }
        // Any running fade, an earlier pause fade included, is interrupted with abort true before
        // a path is chosen.
        interruptPlayerFade(true);
        // Faded only when instant is false and isFadingIn() holds; for example,
        // pauseInstant(false) with fading disabled still pauses at once.
        if (instant || !isFadingIn()) {
            currentPlayer.pause();
        } else {
            // pauseFading is set before the fade starts so a start() arriving mid-fade can cut it;
            // playback continues until pauseFadeListener pauses the engine.
            pauseFading = true;
            startPlayerFade(2, pauseFadeListener, 0);
        }
    }

    /**
     * End and interrupt are handled the same way: both clear pauseFading, pause the engine and
     * mark fadeOutPending, so the next start, play or prepared event applies the desired volume
     * again.
     */
    private VolumeFader.FadeListener pauseFadeListener = new VolumeFader.FadeListener() {
        @Override
        public void onFadeInterrupt(boolean byScene) {
            if (KGLog.DEBUG) {
                KGLog.i(tag, "pauseFadeListener, onFadeInterrupt, abort: " + byScene);
            }
            pauseFading = false;
            fadeOutPending = true;
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
        }

        @Override
        public void onFadeEnd() {
            if (KGLog.DEBUG) {
                KGLog.i(tag, "pauseFadeListener: onFadeEnd");
            }
            pauseFading = false;
            fadeOutPending = true;
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
        }
    };

    /**
     * The current engine's status code (8 = completed), -1 without a player.
     */
    public int getPlayState() {
        return currentPlayer != null ? currentPlayer.getKGPlayer().getStatus() : -1;
    }

    public KgPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Created lazily by createPlayerFadeInAndOut or startPlayerFade and bound to the engine that
     * is current at that moment.
     */
    protected VolumeFader fadeInAndOut;
    protected SeekFader seekFadeOut;

    /**
     * Disabling destroys the fader and applies the desired volume again, which also clears
     * fadeOutPending.
     */
    protected synchronized void setPlayerFadeInAndOut(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "setPlayerFadeInAndOut: fadeInAndOut: " + enable);
        }
        fadeInAndOutEnabled = enable;
        if (enable) {
            createPlayerFadeInAndOut();
        } else {
            destroyPlayerFadeInAndOut();
            restoreVolume();
        }
    }

    @Override
    public void addPlayerListener(PlayerListener listener) {
        setPlayerListener(listener);
    }

    @Override
    public void notifyError(int errorCode, int what) {
        // Outside errors take the same path as engine errors: prepared is cleared, the wake locker
        // is unlocked and listeners are told.
        dispatchError(errorCode, what);
    }

    @Override
    public void setRenderEnabled(boolean enabled) {
        if (currentPlayer != null) {
            currentPlayer.setRenderEnabled(enabled);
        }
    }

    @Override
    public void setVideoPlayEnabled(boolean enabled) {
        setVideoEnabled(enabled);
    }

    @Override
    public void releaseDisplay() {
        if (currentPlayer != null) {
            currentPlayer.setDisplay(null);
        }
    }

    /**
     * Keeps the device awake while true (the shared wake locker).
     */
    @Override
    public void setKeepAlive(boolean keep) {
        if (keep) {
            wakeLocker.lock();
        } else {
            wakeLocker.unlock();
        }
    }

    /**
     * Waits until the player thread's looper runs, so work posted next is handled.
     */
    protected void prepareThread() {
        handlerThread.getLooper();
    }

    protected void createPlayerFadeInAndOut() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "createPlayerFadeInAndOut");
        }
        if (fadeInAndOut == null) {
            // Bound to the engine current now; while non-null it is not rebuilt, even after
            // enableDolbyPlayer or initPlayer change engines.
            fadeInAndOut = new VolumeFader(ContextProvider.get().getContext(), currentPlayer.getKGPlayer());
        }
    }

    protected void createSeekFadeOut() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "createSeekFadeOut");
        }
        if (seekFadeOut == null) {
            // Same binding rule for the seek fader: the engine current at creation stays its
            // target.
            seekFadeOut = new SeekFader(currentPlayer.getKGPlayer());
        }
    }

    protected void interruptPlayerSeekFadeOut() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "interruptPlayerSeekFadeOut");
        }
        if (seekFadeOut != null) {
            seekFadeOut.interruptFade();
        }
    }

    protected synchronized void destroyPlayerFadeInAndOut() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "destroyPlayerFadeInAndOut");
        }
        if (fadeInAndOut != null) {
            fadeInAndOut.release();
            fadeInAndOut = null;
        }
    }

    protected synchronized void destroyPlayerSeekFadeOut() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "destroyPlayerSeekFadeOut");
        }
        if (seekFadeOut != null) {
            seekFadeOut.release();
            seekFadeOut = null;
        }
    }

    protected void startPlayerFade(int fadeType, VolumeFader.FadeListener listener, long delay) {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "startPlayerFade, fadeType: " + fadeType);
        }
        // Creates the fader on demand, so a fade can run even without setPlayerFadeInAndOut(true);
        // isFadingIn still returns false then, because fadeInAndOutEnabled is unset.
        if (fadeInAndOut == null) {
            createPlayerFadeInAndOut();
        }
        fadeInAndOut.startFade(fadeType, listener, delay);
    }

    protected void startPlayerSeekFadeOut(SeekFader.SeekFadeListener listener) {

        if (KGLog.DEBUG) {
            KGLog.i(tag, "startPlayerSeekFadeOut");
        }

        if (seekFadeOut == null) {

            createSeekFadeOut();

        }

        // Starts from the desired volume rather than the engine's current level.
        seekFadeOut.startFade(volume, listener);

    }

    protected void interruptPlayerFade(boolean b) {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "interruptPlayerFade, abort: " + b);
        }
        // Does nothing when no fader exists.
        if (fadeInAndOut != null) {
            fadeInAndOut.interruptFade(b);
        }
    }


    protected void applyVolumeRamp() {
        if (currentPlayer != null) {
            // Sends the desired volume again with type 2, rather than through the plain setVolume
            // that setVolumeLevel uses.
            currentPlayer.setVolumeWithType(volume, 2);
        }
    }

    protected synchronized boolean isFadingIn() {
        // Both the flag and a fader are required; the flag alone, or a fader made by
        // startPlayerFade alone, gives false.
        return fadeInAndOutEnabled && fadeInAndOut != null;
    }


}
