/*
 * Drives an ambient light plugin from music playback. open and close push a boolean into a
 * replaying subject, and the subscription made in initPlugin turns each change into starting or
 * stopping work. While the lights are open, the controller listens to the player and runs two
 * main-thread timers: one pushes the plugin's default color and the other pushes the current light
 * level. It also captures FFT frames, and each frame's loudness and change of loudness set that
 * level. Play restarts the timers and resets the loudness baseline, while pause and stop cancel
 * the timers.
 */
package com.zaltatro.ultimatetv.ambientlight;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.common.player.kugouplayer.KGVisualizerManager;
import com.zaltatro.ultimatetv.IKGVisualizerListener;
import com.zaltatro.ultimatetv.SongPlayStateListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public class AmbientLightController {
    private static final String TAG = "AmbientLightControlManager";
    private static volatile AmbientLightController instance;
    /**
     * Keeps the latest open/close value, so the subscriber added later in initPlugin receives it
     * at once; an open called before initPlugin still takes effect when the plugin arrives.
     */
    private final BehaviorSubject<Boolean> statusSubject = BehaviorSubject.create();
    @Nullable
    private AmbientLightControlPlugin plugin;
    private Disposable statusDisposable;
    private Disposable colorDisposable;
    private Disposable levelDisposable;
    /**
     * Written by the FFT callback and read by the level timer on the main thread, hence volatile;
     * the FFT mapping keeps it within 0..100, and resetState sets it back to 0.
     */
    private volatile int lightLevel = 0;
    /**
     * Lets stopVisualizer disable capture and remove the listener only after
     * startVisualizerCapture has run.
     */
    private boolean visualizerCapturing = false;
    private float peakLevel;
    private float beatStrength;
    /**
     * Average magnitude of the previous FFT frame; 0 means no frame since the last play, and the
     * next frame then uses its own average, so its change is 0.
     */
    private float lastAverage;
    /**
     * Largest frame average since the last play, used as the top of the scale when mapping a
     * frame's average to a level.
     */
    private float maxAverage;

    private AmbientLightController() {}

    /**
     * Sends the plugin's default color on every tick; the tick count is ignored, and the signature
     * fits the Rx consumer so it may throw.
     */
    private static void updateLightColor(AmbientLightControlPlugin plugin, Long time) throws Exception {
        plugin.onUpdateLightColor(plugin.getDefaultColor());
    }

    /**
     * Sends whatever level the latest FFT frame left, so ticks between frames resend the same
     * value.
     */
    private void updateLightLevel(AmbientLightControlPlugin plugin, Long time) throws Exception {
        plugin.onUpdateLightLevel(lightLevel);
    }

    /**
     * Cancels both timers; startColorUpdates calls this first so no tick stream ends up running
     * twice.
     */
    private void disposeUpdateTasks() {
        RxUtil.dispose(colorDisposable);
        colorDisposable = null;
        RxUtil.dispose(levelDisposable);
        levelDisposable = null;
    }

    /**
     * Runs once per real change because of distinctUntilChanged. true registers the play listener,
     * starts the timers if a song is already playing and starts FFT capture; false undoes all
     * three.
     */
    private void onOpenStatusChanged(Boolean open) throws Exception {
        logDebug("open status change:" + open);
        if (open) {
            UltimateSongPlayer.getInstance().addSongPlayStateListener(playStateListener);
            startColorUpdates();
            startVisualizerCapture();
        } else {
            UltimateSongPlayer.getInstance().removeSongPlayStateListener(playStateListener);
            disposeUpdateTasks();
            stopVisualizer();
        }
    }

    private void stopVisualizer() {
        if (visualizerCapturing) {
            KGVisualizerManager instance = KGVisualizerManager.getInstance();
            instance.setEnabled(false);
            instance.removeKGDataCaptureListener(visualizerListener);
            visualizerCapturing = false;
        }
    }

    /**
     * Dropping the status subscription means open/close have no effect until initPlugin subscribes
     * again; timers, capture and the play listener are also stopped.
     */
    private void resetState() {
        RxUtil.dispose(statusDisposable);
        statusDisposable = null;
        lightLevel = 0;
        disposeUpdateTasks();
        stopVisualizer();
        UltimateSongPlayer.getInstance().removeSongPlayStateListener(playStateListener);
    }

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static AmbientLightController getInstance() {
        if (instance == null) {
            synchronized (AmbientLightController.class) {
                if (instance == null) {
                    instance = new AmbientLightController();
                }
            }
        }
        return instance;
    }

    /**
     * Local copy so the timer lambdas keep the plugin they started with even if the field is later
     * replaced or nulled.
     */
    private void startColorUpdates() {
        final AmbientLightControlPlugin plugin = this.plugin;
        if (plugin == null) {
            return;
        }
        // Not playing yet means no timers; onPlay calls this again once playback starts.
        if (!UltimateSongPlayer.getInstance().isPlaying()) {
            return;
        }
        disposeUpdateTasks();
        // Both rates are clamped to at least 50 ms: a plugin asking for 10 gets 50, one asking for
        // 200 gets 200.
        long lightColorUpdateRateTime = Math.max(50, plugin.getLightColorUpdateRate());
        colorDisposable = Observable.interval(lightColorUpdateRateTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(time -> updateLightColor(plugin, time));
        levelDisposable = Observable.interval(Math.max(50, plugin.getLightLevelUpdateRate()),
                        TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(time -> updateLightLevel(plugin, time));
    }

    private void startVisualizerCapture() {
        visualizerCapturing = true;
        KGVisualizerManager instance = KGVisualizerManager.getInstance();
        // 1024 bytes per capture, which the layout read in onFftDataCapture turns into 513
        // magnitudes.
        instance.setCaptureSize(1024);
        instance.addKGDataCaptureListener(visualizerListener,
                KGVisualizerManager.getMaxCaptureRate() / 2, true, true);
        instance.setEnabled(true);
    }

    /**
     * 打开灯光控制
     */
    public void open() throws IllegalStateException {
        logDebug("openAmbientLight");
        statusSubject.onNext(true);
    }

    /**
     * 停止灯光控制
     */
    public void close() {
        logDebug("closeAmbientLight");
        statusSubject.onNext(false);
    }

    /**
     * 释放资源
     */
    public void release() {
        logDebug("releaseAmbientLight");
        // With plugin null, startColorUpdates returns early until initPlugin supplies a new one.
        if (plugin != null) {
            plugin.onRelease();
            plugin = null;
        }
        resetState();
    }

    /**
     * 初始化，必须要调用此方法才能控制灯光
     */
    public void initPlugin(@NonNull AmbientLightControlPlugin plugin) {
        logDebug("initAmbientLight " + plugin.getName());
        // The previous plugin is released before replacement; the new one inherits the current
        // open state because the fresh subscription replays the subject's latest value.
        if (this.plugin != null) {
            this.plugin.onRelease();
        }
        this.plugin = plugin;
        resetState();
        // resetState has already disposed the earlier subscription, so only this one stays active.
        statusDisposable =
                statusSubject.distinctUntilChanged().subscribe(open -> onOpenStatusChanged(open));
    }

    private final SongPlayStateListener playStateListener = new SongPlayStateListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onPlay() {
            logDebug("onPlay");
            startColorUpdates();
            // Resetting both averages restarts the loudness scale on every play, so one song is
            // not measured against a louder earlier one.
            maxAverage = 0;
            lastAverage = 0;
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onPause() {
            logDebug("onPause");
            // Pause also tells the plugin the music stopped, whereas stop only cancels the timers.
            disposeUpdateTasks();
            if (plugin != null) {
                plugin.onMusicStop();
            }
        }

        @Override
        public void onStop() {
            logDebug("onStop");
            disposeUpdateTasks();
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onAutoNextOnError(int i, int i1) {

        }

        @Override
        public void onError(ErrorCode errorCode) {

        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onError(int i, int i1, String s) {

        }

        @Override
        public void onWarning(int i, String s, Object o) {

        }

        @Override
        public void onTrialPlayEnd(int i) {

        }
    };

    private final IKGVisualizerListener visualizerListener = new IKGVisualizerListener() {
        @Override
        public void onInfo(int id, int arg1, long arg2) {
        }

        @Override
        public void onWaveFormDataCapture(byte[] data, int length, long sampleRate) {

        }

        @Override
        public void onFftDataCapture(byte[] bytes, int samplingRate, long period) {
            // Reads an interleaved layout: bytes[0] is the real value at 0 Hz, bytes[1] the real
            // value of the top bin, then real/imaginary pairs for bins 1..n/2-1; n=1024 gives 513
            // magnitudes.
            int n = bytes.length;
            // Two or fewer bytes hold no pair, so the frame is skipped and the level keeps its
            // previous value.
            if (n <= 2) return;
            final float[] magnitudes = new float[n / 2 + 1];
            magnitudes[0] = (float) Math.abs(bytes[0]);
            magnitudes[n / 2] = (float) Math.abs(bytes[1]);
            for (int k = 1; k < n / 2; k++) {
                final int i = k * 2;
                magnitudes[k] = (float) Math.hypot(bytes[i], bytes[i + 1]);
            }
            float low = magnitudes[2];
            float mid = magnitudes[3];
            float beat = Math.abs(low - mid);
            // 总能量
            float total = 0;
            float maxAvg = 0;
            for (int k = 0; k < magnitudes.length; k++) {
                total += magnitudes[k];
                maxAvg = Math.max(maxAvg, magnitudes[k]);
            }
            // The 0.01 floor keeps the division by avg below from dividing by zero on a silent
            // frame.
            float avg = Math.max(0.01f, total / magnitudes.length);
            maxAverage = Math.max(maxAverage, avg);
            if (lastAverage == 0) {
                lastAverage = avg;
            }

            // delta = |current_avg - last_avg| / current_avg
            float delta = Math.abs(avg - lastAverage) / avg;

            // 线性映射
            lightLevel = Math.min(100,
                    normalizeLevel(avg, 0, maxAverage, 10, 80) + normalizeLevel(delta, 0, 0.3f,
                            0, 50));
            peakLevel = maxAvg;
            beatStrength = beat;
            // Becomes the baseline for the next frame's change.
            lastAverage = avg;
        }

        // Maps value linearly from min..max onto lowLevel..highLevel, capped at highLevel.
        // maxAverage is raised before the call, so it is at least avg and at least 0.01, keeping
        // the first part within 10..80. Example: avg 20 with maxAverage 40 gives 0.5*70+10=45,
        // delta 0.23 gives 0.23/0.3*50, about 38, sum 83; the caller caps the sum at 100 because
        // the two parts can reach 130.
        private int normalizeLevel(float value, float min, float max, float lowLevel,
                                   float highLevel) {
            return Math.min((int) highLevel,
                    (int) ((value - min) / (max - min) * (highLevel - lowLevel) + lowLevel));
        }
    };

    /**
     * Logs only when KGLog.DEBUG is set.
     */
    private void logDebug(String text) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, text);
        }
    }
}
