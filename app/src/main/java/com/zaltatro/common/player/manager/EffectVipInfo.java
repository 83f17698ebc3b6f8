/*
 * Adapts a KgRecorder to the MediaPlayerCore interface. Most calls go straight to the recorder.
 * Recorder events come back through playerListener, which passes them to the onPlayer methods;
 * these log each event and send it to every registered PlayerListener2. The prepared flag joins
 * the two paths: start() uses it to pick recorder.start() or resume(), and onPlayerPrepared sets
 * it again, also starting playback itself when autoPlay is on. The constructor starts a
 * HandlerThread that this object serves as callback for, and release() quits that thread, clears
 * the listeners and frees the recorder.
 */
package com.zaltatro.common.player.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.common.player.kgplayer.KgRecorder;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.SystemUtil;

import com.zaltatro.common.player.manager.DataSourceConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a KgRecorder behind the player interface and relays its callbacks to PlayerListener2
 * listeners. recorder stays null when the native library does not load or kgplayer.MainFragment.create
 * returns null. The null-checking getters then report 0 or false.
 */
public class EffectVipInfo implements MediaPlayerCore, Handler.Callback {
    /**
     * Also prefixes the playback thread's name, giving "RecorderManager:playback".
     */
    private static final String TAG = "RecorderManager";

    /**
     * Methods that do not test for null need a live recorder: before one is created, or after
     * release() sets this to null, they throw NullPointerException.
     */
    protected KgRecorder recorder;
    /**
     * Read only by onPlayerPrepared, which calls start() when this is true.
     */
    private boolean autoPlay = false;
    /**
     * True means the next start() calls recorder.start(); false means it calls recorder.resume().
     * Cleared by start() and set again by onPlayerPrepared.
     */
    private boolean prepared = true;
    private final Context context;
    /**
     * Copy-on-write lets a listener add or remove listeners while one of the dispatch loops below
     * is running; that loop goes on over the snapshot it began with.
     */
    private final List<PlayerListener2> listeners = new CopyOnWriteArrayList<PlayerListener2>();
    protected final HandlerThread playbackThread;
    /**
     * Bound to playbackThread's looper, with this object as its callback.
     */
    protected final Handler playbackHandler;

    public EffectVipInfo() {
        // playerListener is a field initializer, so it is already set when this registers it with
        // the recorder.
        if (LibraryManager.loadLibrary()) {
            recorder = com.zaltatro.common.player.kgplayer.MainFragment.create(ContextProvider.get().getContext());
            if (recorder != null) {
                recorder.setListener(playerListener);
            }
        }
        context = ContextProvider.get().getContext();
        playbackThread = new HandlerThread(TAG + ":playback");
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means no message is handled here, so Handler falls back to its own
        // handleMessage.
        return false;
    }

    @Override
    public void setPreferredDevice(int deviceId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredDevice: [%d]", deviceId));
        }
        // Only positive device ids are forwarded; zero or negative ids, or a missing recorder,
        // just log.
        if (recorder != null && deviceId > 0) {
            recorder.setPreferredDevice(deviceId);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setPreferredDevice: maybe kgRecorder is null");
            }
        }
    }

    @Override
    public void setDataSourcePath(String dataSourcePath) {
        recorder.setRecordPathSimple(dataSourcePath);
    }

    @Override
    public void prepare() {
        // Asynchronous: completion arrives later as the recorder's onPrepared callback, which
        // reaches onPlayerPrepared.
        recorder.prepareAsync();
    }

    @Override
    public void start() {
        // The base version only returns 1, and start() ignores the result.
        ensureInitialized();
        // Example: after onPlayerPrepared, the first start() sets prepared to false and calls
        // recorder.start(); after pause(), start() calls recorder.resume().
        if (prepared) {
            prepared = false;
            recorder.start();
        } else {
            recorder.resume();
        }
    }

    @Override
    public void prepareDataSource(String dataSource, long rangeMin, long rangeMax, String fileExt, int quality, long duration, String hash, int useType, int platId) {
        ensureInitialized();
        recorder.setRecordPathWithAccompany(dataSource, rangeMin, rangeMax, fileExt, quality, duration, hash, useType, platId);
        // Starts asynchronous preparation, so playback begins on onPrepared via autoPlay, or on a
        // later start().
        prepare();

    }

    @Override
    public void setDataSource(String dataSource, long startAt, long playableDuration, String cryptRequest, int fileSize, long bufferLength) {
        ensureInitialized();
        recorder.resumePartRecord(dataSource, startAt, playableDuration, cryptRequest, fileSize, bufferLength);
    }

    @Override
    public void setEqBands(int[] bands, int bandCount) {
        KGLog.d(TAG, "initPitchLine, audioDecryptData: " + bands.length + ", lyricOffset: " + bandCount);
        recorder.initGetScore(bands, bandCount);
    }

    @Override
    public void setAudioTrack(int index) {
        recorder.setAudioTrack(index);
    }

    @Override
    public int getAudioTrackCount() {
        return recorder.getAudioTrackCount();
    }

    @Override
    public void pause() {
        recorder.pause();
        // Listeners hear of the pause here, on the caller's thread, right after the recorder is
        // asked to pause.
        for (PlayerListener2 listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setAutoPlay, isAutoPlay" + this.autoPlay);
        }

    }

    @Override
    public boolean isPlaying() {
        // Reports false when no recorder exists.
        return recorder == null ? false : recorder.isPlaying();
    }

    @Override
    public boolean isStopped() {
        return recorder == null ? false : recorder.isStopped();
    }

    @Override
    public void seekTo(long msec) {
        recorder.stop();
    }

    @Override
    public void setVolume(int volume) {
        recorder.setVolume(volume);
    }

    @Override
    public void setMuted(boolean muted) {
        recorder.setMuted(muted);
    }

    @Override
    public void resume() {
    }

    @Override
    public void setSilent(boolean silent) {
        // The recorder takes an int flag: 1 for silent, 0 otherwise.
        recorder.setSilent(silent ? 1 : 0);
    }

    @Override
    public boolean isMuted() {
        return recorder.isMuted();
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setStartOffset(long offset) {
        recorder.pause();
        for (PlayerListener2 listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void setEndOffset(long offset) {
        recorder.pausePartRecord();
        for (PlayerListener2 listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void openSource(String url, String mode, long startOffset, long endOffset, DataSourceConfig config) {

    }

    @Override
    public long getPosition() {
        // 0 when no recorder exists.
        return recorder == null ? 0 : recorder.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return recorder.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return recorder.getBufferedPercent();
    }

    @Override
    public void stop() {
        recorder.stop();
    }

    public void setCompensation(boolean value1, boolean value2) {
        recorder.setCompensation(value1, value2);
    }

    public void setRecordType(int type) {
        recorder.setRecordType(type);
    }

    public void setRecordParams(int type1, int type2) {
        recorder.setSampleRateAndChannels(type1, type2);
    }

    public void setEffectState(int index, boolean isOn) {
        recorder.setEffectState(index, isOn);
    }

    @Override
    public void addListener(PlayerListener2 listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        if (playbackThread != null) {
            // quit() stops the looper and drops any messages still queued.
            playbackThread.quit();
        }
        setRecordParamsReset();
        // Cleared before the recorder is released, so any callback the recorder makes while
        // releasing finds no listener.
        listeners.clear();
        if (recorder != null) {
            recorder.release();
            // After this, the null-checking getters report 0 or false.
            recorder = null;
        }
        playerListener = null;
    }

    /**
     * Returns 1 and does nothing else; its callers in this class ignore the value.
     */
    protected int ensureInitialized() {
        return 1;
    }

    public void setAgc(boolean agc) {
        recorder.setAgc(agc);
    }

    /**
     * Same as ensureInitialized: returns 1, and release() ignores the result.
     */
    protected int setRecordParamsReset() {
        return 1;
    }

    @Override
    public boolean attachEffect(AudioEffect effect, int priority) {
        return recorder.addEffect(effect, priority);
    }

    @Override
    public void setBitDepth(int bit) {
        recorder.setBitDepth(bit);
    }


    @Override
    public void setPlaybackRate(float rate, int pitchMode) {
        recorder.setPlaybackRate(rate, pitchMode);
    }

    @Override
    public void setLooping(boolean loop) {
        recorder.setLooping(loop);
    }

    @Override
    public void reset() {

    }

    public void setLoopMode(int loopMode) {
        recorder.setLoopMode(loopMode);
    }

    public void refresh() {

    }

    @Override
    public int getAudioSessionId(int behavior) {
        return recorder != null ? recorder.getAudioSessionId(behavior) : 0;
    }

    @Override
    public void useAudioUsage(int usage) {
        if (recorder != null) {
            recorder.useAudioUsage(usage);
        }
    }

    @Override
    public void useAudioContentType(int audioContentType) {
        if (recorder != null) {
            recorder.useAudioContentType(audioContentType);
        }
    }

    @Override
    public void useAudioStreamType(int audioStreamType) {
        if (recorder != null) {
            recorder.useAudioStreamType(audioStreamType);
        }
    }

    @Override
    public int getStatus() {
        // 0 when no recorder exists.
        return recorder != null ? recorder.getStatus() : 0;
    }

    @Override
    public void setAudioFlags(boolean lowLatencyFlag, boolean ultraLowLatencyFlag) {
        recorder.setAudioFlags(lowLatencyFlag, ultraLowLatencyFlag);
    }

    public void onPlayerError(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onError, what: " + what + ", extra: " + extra);
        }
        for (PlayerListener2 listener : listeners) {
            listener.onError(what, extra);
        }
    }

    public void onPlayerPrepared() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPrepared");
        }
        // Set before listeners run. If a listener calls start(), the recorder is started and
        // prepared is cleared, so an autoPlay start() after it calls resume() instead.
        prepared = true;
        for (PlayerListener2 listener : listeners) {
            listener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
        // After every prepare, silent is set to 1 when a headset is connected and to 0 otherwise.
        setSilent(SystemUtil.isHeadsetOn(ContextProvider.get().getContext()));
    }

    public void onPlayerCompletion() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onCompletion");
        }
        for (PlayerListener2 listener : listeners) {
            listener.onCompletion();
        }
    }

    public void onPlayerInfo(int what, int extra) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onInfo, what: " + what + ", extra: " + extra);
        }
        for (PlayerListener2 listener : listeners) {
            listener.onInfo(what, extra);
        }
    }

    public void onPlayerStartRecord() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onStartRecord");
        }
        for (PlayerListener2 listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public int getErrorCode() {
        return recorder != null ? recorder.getErrorCode() : 0;
    }

    /**
     * Each callback drops the KgRecorder argument and passes only what and extra on to an onPlayer
     * method of this object.
     */
    protected PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onInfo(KgRecorder player, int what, int extra) {
            onPlayerInfo(what, extra);
        }

        @Override
        public void onPause(KgRecorder player) {
            onPlayerCompletion();
        }

        @Override
        public void onStart(KgRecorder player) {
            onPlayerStartRecord();
        }

        @Override
        public void onError(KgRecorder player, int what, int extra) {
            onPlayerError(what, extra);
        }

        @Override
        public void onPrepared(KgRecorder player) {
            onPlayerPrepared();
        }
    };
}
