/*
 * Adapts a PlayController to the KGPlayer interface. Nearly every public method forwards to the
 * single controller created in the constructor, while the class keeps a little state of its own: a
 * prepared flag, a cached duration, a buffer size and an optional PlayStream. Controller callbacks
 * arrive through the private listener fields registered by setListeners and pass through the
 * private on* handlers, which update that state. The handlers then re-raise each event to the
 * listeners inherited from KGPlayer, with this player as the source. The path, one-key and stream
 * setters tear down any previous stream through switchStream, setDataSourceParam through stop, and
 * release detaches surface, display and callbacks.
 */
package com.zaltatro.common.player.kgplayer;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.IDataSource;
import com.zaltatro.common.player.kugouplayer.KGVisualizer;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.api.ProxyHelper;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Map;

public class CorePlayer extends KGPlayer {
    private static final String TAG = "KGCorePlayer";
    /**
     * Routes controller completion into onCompletion, which drops completions while loops remain.
     */
    private final PlayController.OnCompletionListener internalCompletionListener =
            new PlayController.OnCompletionListener() {
                @Override
                public void onCompletion(PlayController pc) {
                    CorePlayer.this.onCompletion(pc);
                }
            };
    private final PlayController.OnErrorListener internalErrorListener =
            new PlayController.OnErrorListener() {
                @Override
                public void onError(PlayController pc, int what, int extra) {
                    CorePlayer.this.onError(pc, what, extra);
                }
            };
    private final PlayController.OnPreparedListener internalPreparedListener =
            new PlayController.OnPreparedListener() {
                @Override
                public void onPrepared(PlayController pc) {
                    CorePlayer.this.onPrepared(pc);
                }
            };
    /**
     * Maps each of the three controller onInfo overloads to its own method on the inherited info
     * listener (int, String or byte payload). The listener is checked for null on every call, so
     * it can be set or cleared at any time.
     */
    private final PlayController.OnInfoListener internalInfoListener =
            new PlayController.OnInfoListener() {
                @Override
                public void onInfo(PlayController pc, int what, int extra) {
                    if (infoListener != null) {
                        infoListener.onInfo(CorePlayer.this, what, extra);
                    }
                }

                @Override
                public void onInfo(PlayController pc, int what, int extra, String ext) {
                    if (infoListener != null) {
                        infoListener.onStringInfo(CorePlayer.this, what, extra, ext);
                    }
                }

                @Override
                public void onInfo(PlayController pc, int what, int extra, byte[] ext) {
                    if (infoListener != null) {
                        infoListener.onByteInfo(CorePlayer.this, what, extra, ext);
                    }
                }
            };
    /**
     * Created once in the constructor and never reassigned; the factory returns null instead of a
     * player when creation yields null.
     */
    private final PlayController playController;
    /**
     * Attached to the current PlayStream in setStreamDataSource and detached in stop; it feeds the
     * stream's percentages into onBufferingUpdate so bufferSize is recomputed.
     */
    private final BufferingListener streamBufferingListener =
            new BufferingListener() {
                @Override
                public void onBufferingUpdate(KGPlayer mp, int percent) {
                    CorePlayer.this.onBufferingUpdate(mp, percent);
                }
            };
    private final PlayController.OnSeekCompleteListener internalSeekCompleteListener =
            new PlayController.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(PlayController pc) {
                    CorePlayer.this.onSeekComplete(pc);
                }
            };
    /**
     * Caller-supplied listener set through setFirstFrameRenderListener; unlike the inherited
     * callbacks, it receives the raw PlayController rather than this player.
     */
    private PlayController.OnFirstFrameRenderListener firstFrameRenderListener = null;
    private final PlayController.OnFirstFrameRenderListener internalFirstFrameRenderListener =
            new PlayController.OnFirstFrameRenderListener() {
                @Override
                public void onRendered(PlayController pc) {
                    onFirstFrameRendered(pc);
                }
            };
    /**
     * Caller-supplied listener set through setFrameRenderFinishListener; like the first-frame
     * listener, it is handed the PlayController, not this player.
     */
    private PlayController.OnFrameRenderFinishListener frameRenderFinishListener = null;
    private final PlayController.OnFrameRenderFinishListener internalFrameRenderFinishListener =
            new PlayController.OnFrameRenderFinishListener() {
                @Override
                public void onRenderFinish(PlayController pc) {
                    onFrameRenderFinish(pc);
                }
            };
    private final PlayController.OnKGPlayerMessageListener internalMessageListener =
            new PlayController.OnKGPlayerMessageListener() {
                @Override
                public void onMessage(PlayController pc, Message msg) {
                    CorePlayer.this.onMessage(pc, msg);
                }
            };
    /**
     * Stream currently feeding the controller; set in setStreamDataSource and cleared by stop,
     * which also removes its buffering listener.
     */
    private PlayStream stream;
    /**
     * True only after setStreamDataSource with a non-null stream, until the next stop or
     * stopPlayback; it makes isStreaming consult the stream instead of the superclass.
     */
    private boolean streamMode;
    /**
     * Set by onPrepared and cleared on completion, error, stop and stopPlayback; getDuration uses
     * it to choose between asking the controller and returning the cached duration.
     */
    private boolean prepared;
    /**
     * Duration cached from the controller at prepare time and used by onBufferingUpdate; stop
     * leaves it in place, so getDuration still returns the last prepared value.
     */
    private int duration;
    /**
     * Buffered amount in the same units as duration, derived from the buffering percentage or set
     * to the full duration for non-streaming sources.
     */
    private int bufferSize;
    /**
     * Last percentage reported by the stream; onPrepared passes it to the stream's setStep and
     * then resets it to zero.
     */
    private int bufferedPercent;

    /**
     * Clears and then re-registers the controller callbacks, so the controller reports to this
     * instance's internal adapters; both steps do nothing when the controller is null.
     */
    private CorePlayer(Looper looper, boolean gapless) {
        this.streamMode = false;
        this.playController = PlayController.create(looper, gapless);
        clearListeners();
        setListeners();
    }

    /**
     * Only logs and forwards; the callback gets the PlayController, not this player.
     */
    private void onFrameRenderFinish(PlayController pc) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onRenderFinish, pc = " + pc);
        }
        if (this.frameRenderFinishListener != null) {
            this.frameRenderFinishListener.onRenderFinish(pc);
        }
    }

    /**
     * Returns null rather than a half-built player when PlayController.create yields null, so
     * callers must check the result.
     */
    public static CorePlayer create(Looper looper, boolean gapless) {
        CorePlayer player = new CorePlayer(looper, gapless);
        if (player.playController == null) {
            return null;
        }
        return player;
    }

    private void onBufferingUpdate(KGPlayer mp, int percent) {
        // The raw percentage is kept for onPrepared. For example, percent 40 and duration 250000
        // give a bufferSize of 100000, while an update before the first onPrepared sees duration 0
        // and yields 0.
        this.bufferedPercent = percent;
        // Buffered size is the given percentage of the duration.
        this.bufferSize = (int) (((((double) percent) * 1.0d) / 100.0d) * ((double) this.duration));
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onBufferingUpdate: percent = " + percent + ", mBufferSize = "
                    + this.bufferSize + ", mDuration = " + this.duration);
        }
        // Listeners get the original percentage, not the derived size.
        if (this.bufferingListener != null) {
            this.bufferingListener.onBufferingUpdate(this, percent);
        }
    }

    private void onCompletion(PlayController pc) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onCompletion: " + pc.getLoopCount());
        }
        // A loop count of 0 means no loops remain, so only then is the track treated as finished.
        // With loops pending, or -1 as set by enableLoop(true), the completion is dropped and
        // prepared stays true.
        if (pc.getLoopCount() == 0) {
            this.prepared = false;
            if (this.completionListener != null) {
                this.completionListener.onCompletion(this);
            }
        }
    }

    /**
     * Clears both preparation flags before recording the codes in the inherited fields, so
     * listeners and later queries see an unprepared player.
     */
    private void onError(PlayController pc, int what, int extra) {
        this.prepared = false;
        this.preparing = false;
        this.errorCode = what;
        this.errorExtra = extra;
        if (this.errorListener != null) {
            this.errorListener.onError(this, what, extra);
        }
    }

    private void onMessage(PlayController pc, Message msg) {
        if (this.messageListener != null) {
            this.messageListener.onMessage(this, msg);
        }
    }

    /**
     * An attached stream other than s, including when s is null, gets replaceStream(0) before stop
     * drops it. When s is that same stream, or none is attached, the call is skipped. stop always
     * runs and clears stream, streamMode and prepared.
     */
    private void switchStream(PlayStream s) {
        if (!(this.stream == null || this.stream == s)) {
            this.stream.replaceStream(0);
        }
        stop();
    }

    private void onPrepared(PlayController pc) {
        // Caches the controller's duration and marks the player prepared before any listener is
        // notified.
        this.duration = (int) pc.getDuration();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPrepared: mDuration = " + this.duration + ", hasBufferedPercent = "
                    + this.bufferedPercent);
        }
        this.preparing = false;
        this.prepared = true;
        // Non-streaming sources count as fully buffered: bufferSize becomes the whole duration and
        // listeners get 100. For a source still streaming, the percentage gathered before
        // preparation is passed to setStep and zeroed, so later updates start fresh.
        if (!isStreaming()) {
            this.bufferSize = this.duration;
            if (this.bufferingListener != null) {
                this.bufferingListener.onBufferingUpdate(this, 100);
            }
        } else if (this.stream != null) {
            this.stream.setStep(this.bufferedPercent);
            this.bufferedPercent = 0;
        }
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }
    }

    private void onSeekComplete(PlayController pc) {
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete(this);
        }
    }

    private void onFirstFrameRendered(PlayController pc) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onRendered, pc = " + pc);
        }
        if (this.firstFrameRenderListener != null) {
            this.firstFrameRenderListener.onRendered(pc);
        }
    }

    @Override
    public void setDataSource(String path, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDataSource, path: " + path + ", startMs: " + startPos + ", endMs: "
                    + endPos + ", audioTypeInfo: " + audioTypeInfo);
        }
        // switchStream(null) releases any attached stream and stops the controller before the new
        // path is set.
        switchStream(null);
        // The path is rewritten by ProxyHelper, and that rewritten form is what sourcePath keeps
        // and what the controller opens.
        String dataSource = ProxyHelper.proxyUrl(path);
        this.sourcePath = dataSource;
        this.playController.setDataSource(dataSource, audioTypeInfo, startPos, endPos);
    }

    @Override
    public void setOneKeyPlay(String encChii, String encResId, String encProgrammeID, String encMvHash, String packageName, long packageMagic, long packageOffset, int playQuality) {
        // Same teardown as setDataSource; the superclass records the parameters before the
        // controller receives them.
        switchStream(null);
        super.setOneKeyPlay(encChii, encResId, encProgrammeID, encMvHash, packageName, packageMagic, packageOffset, playQuality);
        this.playController.setOneKeyPlay(encChii, encResId, encProgrammeID, encMvHash, packageName, packageMagic, packageOffset, playQuality);
    }

    @Override
    public void enableExtendAudioTrack(boolean enable) {
        if (this.playController != null) {
            this.playController.enableExtendAudioTrack(enable);
        }
    }

    @Override
    public void setLyricTimes(int[] lyricTimes, int svtOffset) {
        if (this.playController != null) {
            this.playController.setLyricTimes(lyricTimes, svtOffset);
        }
    }

    @Override
    public boolean isExtendAudioTrackEnabled() {
        if (this.playController != null) {
            return this.playController.isExtendAudioTrackEnabled();
        }
        return false;
    }

    @Override
    public boolean isStreaming() {
        // In stream mode the result is true when no stream is attached or its flag is false, and
        // false once the flag is set; outside stream mode the superclass decides.
        boolean streamEnd = false;
        if (this.streamMode) {
            if (this.stream == null) {
                streamEnd = true;
            } else {
                streamEnd = !this.stream.getFlag();
            }
            return streamEnd;
        }
        return super.isStreaming();
    }

    @Override
    public int selectAudioTrack(int index) {
        // Returns -1 when there is no controller, otherwise the controller's result.
        if (this.playController != null) {
            return this.playController.selectAudioTrack(index);
        }
        return -1;
    }

    @Override
    protected void setListeners() {
        // Registers each internal adapter on the controller; clearListeners removes exactly the
        // same set.
        if (this.playController != null) {
            this.playController.setOnErrorListener(this.internalErrorListener);
            this.playController.setOnInfoListener(this.internalInfoListener);
            this.playController.setOnPreparedListener(this.internalPreparedListener);
            this.playController.setOnCompletionListener(this.internalCompletionListener);
            this.playController.setOnSeekCompleteListener(this.internalSeekCompleteListener);
            this.playController.setOnFirstFrameRenderListener(this.internalFirstFrameRenderListener);
            this.playController.setOnFrameRenderFinishListener(this.internalFrameRenderFinishListener);
            this.playController.setOnKGPlayerMessageListener(this.internalMessageListener);
        }
    }

    @Override
    public void setVolumeWithFlag(float volum, int flag) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVolumeWithFlag volume:" + volum + "  flag:" + flag);
        }
        this.playController.setVolumeWithFlag(volum, flag);
    }

    @Override
    public int getAudioSessionId() {
        if (this.playController != null) {
            return this.playController.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getAudioTrackCount() {
        // Reports one track when there is no controller.
        if (this.playController != null) {
            return this.playController.getAudioTrackCount();
        }
        return 1;
    }

    public int[] getPlaySpeed() {
        if (this.playController != null) {
            return this.playController.getPlaySpeed();
        }
        // Falls back to {1, 1} when there is no controller.
        return new int[]{1, 1};
    }

    @Override
    public void setAacCodeDecoder(int cpuCount) {
        if (this.playController != null) {
            this.playController.setAACCodeDecoder(cpuCount);
        }
    }

    @Override
    public void pause() {
        // Superclass bookkeeping runs before the controller acts, the same order used in
        // prepareAsync and prepareAsyncOnStart.
        super.pause();
        this.playController.pause();
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        this.playController.prepareAsync();
    }

    public double getVolumeRatio() {
        if (this.playController != null) {
            return this.playController.getVolumeRatio();
        }
        return 0.0d;
    }

    @Override
    public void prepareAsyncOnStart() {
        // Differs from prepareAsync only in the superclass hook it calls; the controller receives
        // the same prepareAsync.
        super.prepareAsyncOnStart();
        this.playController.prepareAsync();
    }

    @Override
    public void release() {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "release, hashCode:" + hashCode());
        }
        // Surface and display are detached before the controller is released, and callbacks are
        // unregistered afterwards.
        setSurface(null);
        setDisplay(null);
        this.playController.release();
        clearListeners();
    }

    @Override
    public void setUseFFmpegExtractor(boolean useFFmpeg) {
        if (this.playController != null) {
            this.playController.setUseFFmpegExtractor(useFFmpeg);
        }
    }

    @Override
    public int getCurrentPosition() {
        if (this.playController != null) {
            // Narrows the controller's position to int; 0 when there is no controller.
            return (int) this.playController.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void stop() {
        super.stop();
        this.playController.stop();
        this.streamMode = false;
        this.prepared = false;
        // Detaches the stream's buffering listener and drops the reference, so later stream
        // updates no longer change bufferSize; bufferSize and duration themselves keep their
        // values.
        if (this.stream != null) {
            this.stream.setListener(null);
            this.stream = null;
        }
    }

    public int setDataCaptureListener(KGVisualizer.OnDataCaptureListener listener, boolean waveCaptureEnabled, boolean fftCaptureEnabled) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDataCaptureListener listener:" + listener + " openWave:" + waveCaptureEnabled + " openFft:" + fftCaptureEnabled + " mPlayer:" + this.playController);
        }
        // Returns -1 with no controller, otherwise the controller's result for registering the
        // visualizer.
        if (this.playController != null) {
            return this.playController.setKGVisualizerListener(listener, waveCaptureEnabled, fftCaptureEnabled);
        }
        return -1;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Unlike stop, it keeps the stream reference and its buffering listener.
        this.playController.stop();
        this.streamMode = false;
        this.prepared = false;
    }

    @Override
    public void setPreferredDevice(int deviceId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setPreferredDevice: [%d]", new Object[]{Integer.valueOf(deviceId)}));
        }
        if (this.playController != null) {
            this.playController.setPreferredDevice(deviceId);
        } else if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPreferredDevice: media player is null");
        }
    }

    public void setPlaySpeedParam(double playSpeed, double pitchSpeed, int gear, int type, boolean limitPitchSpeed) {
        if (this.playController != null) {
            this.playController.setPlaySpeedParam(playSpeed, pitchSpeed, gear, type, limitPitchSpeed);
        }
    }

    @Override
    protected void clearListeners() {
        // Removes every callback that setListeners installed.
        if (this.playController != null) {
            this.playController.setOnErrorListener(null);
            this.playController.setOnInfoListener(null);
            this.playController.setOnPreparedListener(null);
            this.playController.setOnCompletionListener(null);
            this.playController.setOnSeekCompleteListener(null);
            this.playController.setOnFirstFrameRenderListener(null);
            this.playController.setOnFrameRenderFinishListener(null);
            this.playController.setOnKGPlayerMessageListener(null);
        }
    }

    public void setSpectrumEnable(int frequency, boolean isRealtime, int channel, int fftNum) {
        if (this.playController != null) {
            this.playController.setSpectrumEnable(frequency, isRealtime, channel, fftNum);
        }
    }

    @Override
    public void setVolume(float volume) {
        // The value is remembered so setMute can restore it.
        this.playController.setVolume(volume);
        this.volume = volume;
    }

    @Override
    public int getMVAudioTrackCount() {
        if (this.playController != null) {
            return this.playController.getMVAudioTrackCount();
        }
        return 0;
    }

    @Override
    public int getMVAudioTrackIndex() {
        if (this.playController != null) {
            return this.playController.getMVAudioTrackIndex();
        }
        return 0;
    }

    @Override
    public void useAudioContentType(int contentType) {
        if (this.playController != null) {
            this.playController.useAudioContentType(contentType);
        }
    }

    public void setRenderParam(boolean saveFrameEnabled, int saveFrameWidth, int saveFrameHeight, int saveFrameQuality) {
        if (this.playController != null) {
            this.playController.setRenderParam(saveFrameEnabled, saveFrameWidth, saveFrameHeight, saveFrameQuality);
        }
    }

    @Override
    public void setArea(int x, int y, int width, int height) {
        // Logs on every call, not only in debug builds, as setSurface and setDisplay also do.
        KGLog.d(TAG, "setArea: " + width + " * " + height);
        this.playController.setArea(x, y, width, height);
    }

    @Override
    public void useAudioStreamType(int streamType) {
        if (this.playController != null) {
            this.playController.useAudioStreamType(streamType);
        }
    }

    public byte[] setParam(byte[] key, byte[] value) {
        if (this.playController != null) {
            return this.playController.setParam(key, value);
        }
        // Returns null when there is no controller.
        return null;
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        KGLog.d(TAG, "setSurface: " + holder);
        this.playController.setSurface(holder);
    }

    public void useAudioUsage(int audioUsage) {
        if (this.playController != null) {
            this.playController.useAudioUsage(audioUsage);
        }
    }

    @Override
    public void setStreamDataSource(PlayStream stream, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        Object obj;
        String str = "KGCorePlayer";
        if (KGLog.DEBUG) {
            StringBuilder append = new StringBuilder().append("setDataSource, startMs: ").append(startPos).append(", endMs = ").append(endPos).append(", audioTypeInfo: ");
            // Logs the numeric audio type, or the text null when no type info is given.
            if (audioTypeInfo != null) {
                obj = Integer.valueOf(audioTypeInfo.audioType);
            } else {
                obj = "null";
            }
            KGLog.d(str, append.append(obj).toString());
        }
        // switchStream stops playback and clears stream even when the same stream is passed; a
        // null stream leaves the player stopped with no source.
        switchStream(stream);
        if (stream != null) {
            this.streamMode = true;
            this.stream = stream;
            // The controller opens the stream through its pointer, and only afterwards is the
            // buffering listener attached, so updates feed onBufferingUpdate.
            this.playController.setDataSource(stream.getStreamPtr(), audioTypeInfo, startPos, endPos);
            if (this.stream != null) {
                this.stream.setListener(this.streamBufferingListener);
            }
        }
    }

    public void setPlaySpeed(int playSpeed, int pitchSpeed) {
        // Ignores the call unless both values are positive; for example, (0, 100) changes nothing.
        if (this.playController != null && playSpeed > 0 && pitchSpeed > 0) {
            this.playController.setPlaySpeed(playSpeed, pitchSpeed);
        }
    }

    @Override
    public void setDataSourceParam(PlayController.PlayParam param) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDataSource, PlayParam: " + param);
        }
        // Uses stop rather than switchStream, so an attached stream is dropped without
        // replaceStream(0). The param's path is overwritten in place with the proxied form.
        stop();
        String proxyServer = ProxyHelper.proxyUrl(param.path);
        param.path = proxyServer;
        this.sourcePath = proxyServer;
        this.playController.setDataSource(param);
    }

    @Override
    public void setDisplay(Object display) {
        KGLog.d(TAG, "setDisplay: " + display);
        this.playController.setDisplay(display);
    }

    public static CorePlayer createDefault() {
        // Passes a null looper and no gapless mode to create, so it can return null just as create
        // can.
        return createWithLooper(null);
    }

    public static CorePlayer createWithLooper(Looper looper) {
        return create(looper, false);
    }

    @Override
    public void setDataSourceByPath(String path) {
        setDataSource(path, null, 0, 0);
    }

    @Override
    public void setMvFileIdAndBufferThreshold(String fileId, int threshold) {
        this.playController.setMvFileIdAndBufferThreshold(fileId, threshold);
    }

    public void setCanUseSeekByte(boolean canUse) {
        this.playController.setCanUseSeekByte(canUse);
    }

    public void addPreloadDataSource(String url, AudioTypeInfo audioTypeInfo) {
        this.playController.addPreloadDataSource(url, audioTypeInfo, 0, 0);
    }

    public void setFadeIn(boolean isFadeIn) {
        this.playController.setFadeIn(isFadeIn);
    }

    public void setScreenShotFlag(boolean enable) {
        this.playController.setScreenShotFlag(enable);
    }

    public float[] getCurrentSpectrum(int frequency) {
        if (this.playController == null) {
            return null;
        }
        // Returns null when there is no controller.
        return this.playController.getCurrentSpectrum(frequency);
    }

    @Override
    public void setUnicomProxyMap(Map<String, String> map) {
        this.playController.setUnicomProxy(map);
    }

    public PlayController.StreamMetaData[] getStreamMetaData(int timeoutMs) {
        if (this.playController == null) {
            return null;
        }
        return this.playController.getStreamMetaData(timeoutMs);
    }

    public void setFirstFrameRenderListener(PlayController.OnFirstFrameRenderListener listener) {
        // Stored without checks; null turns the callback off, because onFirstFrameRendered skips a
        // null listener.
        this.firstFrameRenderListener = listener;
    }

    @Override
    public void setAudioModeParam(boolean remixEnabled, int audioMode) {
        this.playController.setAudioModeParam(remixEnabled, audioMode);
    }

    public void setFrameRenderFinishListener(PlayController.OnFrameRenderFinishListener listener) {
        this.frameRenderFinishListener = listener;
    }

    @Override
    public synchronized void setOneKeyPlayOrigin(boolean enabled, long lastInTimeMs) {
        this.playController.setOneKeyPlayOrigin(enabled, lastInTimeMs);
    }

    @Override
    public synchronized void setNoFixTimes(float[] times) {
        this.playController.setNoFixTimes(times);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean addEffect(AudioEffect effect) {
        return this.playController.addEffect(effect);
    }

    @Override
    public boolean isInfiniteLoop() {
        // True only for loop count -1, the value enableLoop(true) sets.
        return this.playController.getLoopCount() == -1;
    }

    @Override
    public boolean addEffectAt(AudioEffect effect, int index) {
        return this.playController.addEffect(effect, index);
    }

    @Override
    public boolean isPrepared() {
        // Reads the controller status rather than the prepared field, so the answer can differ
        // from the flag getDuration relies on.
        return this.playController.getStatus() == 5;
    }

    @Override
    public void setVolumeRate(float leftRate, float rightRate) {
        this.playController.setVolumeRate(leftRate, rightRate);
    }

    @Override
    public void setVolumeLevels(int leftLevel, int rightLevel) {
        // Integer levels go to the controller's two-argument setVolume and do not update the
        // volume that setMute restores.
        this.playController.setVolume(leftLevel, rightLevel);
    }

    @Override
    public void setUnicomProxy(String proxyUrl) {
        this.playController.setUnicomProxy(proxyUrl);
    }

    @Override
    public void setProxyServer(String ip, int port) {
        this.playController.setProxyServer(ip, port);
    }

    @Override
    public void setHardwareDecodeMode(boolean enable) {
        this.playController.setHardwareDecodeMode(enable);
    }

    @Override
    public void sendCommand(int cmd) {
        this.playController.sendCommand(cmd);
    }

    @Override
    public void enableLoop(boolean enable) {
        // true maps to -1, the value isInfiniteLoop checks, and false maps to 0; setLoop takes
        // other counts.
        this.playController.setLoop(enable ? -1 : 0);
    }

    public PlayController getPlayController() {
        return this.playController;
    }

    @Override
    public boolean isCompleted() {
        // Compares the controller status with 8; isPrepared and isPlaying read the same status.
        return this.playController.getStatus() == 8;
    }

    public PlayController.StreamVolume[] getStreamVolume() {
        if (this.playController == null) {
            return null;
        }
        return this.playController.getStreamVolume();
    }

    public void setSurfaceInvalid(boolean valid) {
        this.playController.setSurfaceInvalid(valid);
    }

    public float getViper3DAngle() {
        return this.playController.getViper3DAngle();
    }

    @Override
    public int getBufferSize() {
        // Last value set by onBufferingUpdate or onPrepared; stop does not reset it.
        return this.bufferSize;
    }

    @Override
    public void setLoop(int count) {
        this.playController.setLoop(count);
    }

    public float getVolumeParameters() {
        return this.playController.getVolumnParameters();
    }

    public void releaseLiveRender() {
        this.playController.releaseLiveRender();
    }

    @Override
    public void render() {
        this.playController.render();
    }

    @Override
    public void setPlayerType(int type) {
        this.playController.setPlayerType(type);
    }

    @Override
    public void start() {
        this.playController.start();
    }

    @Override
    public void setVideoSourceType(boolean isCustomDataSource) {
        this.playController.setVideoSourceType(isCustomDataSource);
    }

    public void setVolumeRatioValue(double volumeValue) {
        this.playController.setVolumeRatio(volumeValue);
    }

    @Override
    public int getAudioInfo(AudioInfo info) {
        return this.playController.getAudioInfo(info);
    }

    @Override
    public int getLoopCount() {
        return this.playController.getLoopCount();
    }

    @Override
    public void setRtmpTimeout(int timeout) {
        this.playController.setRTMPTimeout(timeout);
    }

    @Override
    public void setVolumeBalance(float left, float right) {
        this.playController.setVolumeBalance(left, right);
    }

    @Override
    public void setVolumeFloatDb(float volume, int deviceType) {
        this.playController.setVolumeFloatDb(volume, deviceType);
    }

    @Override
    public void setVoiceMoveStep(int step) {
        this.playController.setVoiceMoveStep(step);
    }

    @Override
    public void seekTo(int position) {
        // Negative positions are clamped; for example, seekTo(-500) seeks to 0.
        if (position < 0) {
            position = 0;
        }
        this.playController.seekTo(position);
    }

    @Override
    public void setStuckTimeOut(int start, int end) {
        this.playController.setStuckTimeOut(start, end);
    }

    @Override
    public int getStatus() {
        return this.playController.getStatus();
    }

    public boolean initLiveRender(Surface surface, int cropRight, int cropBottom) {
        return this.playController.initLiveRender(surface, cropRight, cropBottom);
    }

    @Override
    public void attachContext(Context appCtx, int reserve) {
    }

    @Override
    public void setLooper(Looper looper) {
        this.playController.setLooper(looper);
    }

    @Override
    public int getRtmpAccompanyPts() {
        return this.playController.getRtmpAccompanyPts();
    }

    public PlayController.StreamVolume[] setStreamVolume(PlayController.StreamVolume[] streamVolumes) {
        if (this.playController == null) {
            return null;
        }
        return this.playController.setStreamVolume(streamVolumes);
    }

    @Override
    public void setStream(PlayStream stream) {
        // Opens the stream with no type info and both positions 0, going through the same teardown
        // as setStreamDataSource.
        setStreamDataSource(stream, null, 0, 0);
    }

    @Override
    public int getStreamErrorCode() {
        return this.playController.getStreamErrorCode();
    }

    @Override
    public int getStreamPlayMode() {
        return this.playController.getStreamPlayMode();
    }

    @Override
    public int getStreamStatus() {
        return this.playController.getStreamStatus();
    }

    @Override
    public void setCustomDataSource(IDataSource dataSource, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        // Skips switchStream and stop, so any attached stream and streamMode stay as they were.
        this.playController.setDataSource(dataSource, audioTypeInfo, startPos, endPos);
    }

    @Override
    public long getTimeMachineVideoTime() {
        return this.playController.getTimeMachineVideoTime();
    }

    @Override
    public int getVideoHeight() {
        return this.playController.GetVideoHeight();
    }

    public void startCheatCheck(String cookie) {
        this.playController.startCheatCheck(cookie);
    }

    @Override
    public int getVideoWidth() {
        return this.playController.GetVideoWidth();
    }

    @Override
    protected void resetPlayer() {
        // Reset is the same as stop, including dropping the stream.
        stop();
    }

    @Override
    public int getDuration() {
        // While prepared, the controller is asked directly. Otherwise the duration cached at the
        // last onPrepared is returned, which is 0 before any source has been prepared.
        return this.prepared ? (int) this.playController.getDuration() : this.duration;
    }

    @Override
    public void setDataSource(String currentPath, AudioTypeInfo playerInfo) {
        setDataSource(currentPath, playerInfo, 0, 0);
    }

    @Override
    public void setDataSourceWithRange(String path, AudioTypeInfo playerInfo, long startMs, long endMs) {
        setDataSource(path, playerInfo, startMs, endMs);
    }

    @Override
    public boolean isPlaying() {
        return this.playController.getStatus() == PlayController.STATUS_STARTED;
    }

    @Override
    public void setMute(boolean mute) {
        // Unmuting restores the volume from setVolume, or 1 when the stored volume is not
        // positive. For example, after setVolume(0.5f) unmute sends 0.5, and after setVolume(0f)
        // it sends 1.
        this.playController.setVolume(mute ? 0f : (this.volume > 0 ? this.volume : 1f));
    }

    @Override
    public void setVolumeDb(float volumeDb, int type) {
        setVolumeFloatDb(volumeDb, type);
    }

    @Override
    public void setAudioUsage(int mode) {
        useAudioUsage(mode);
    }
}
