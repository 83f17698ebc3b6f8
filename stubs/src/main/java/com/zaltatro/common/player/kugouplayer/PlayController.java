// Stand-in for the native player engine's PlayController (the JNI player core behind CorePlayer).
// Playback of a path, URL, IDataSource or download-engine stream (over its range: start to end position) is handed on
// to android.media.MediaPlayer; effects, DSP, stream mixing, rendering and scoring are kept as plain state or report
// "not supported".
package com.zaltatro.common.player.kugouplayer;

import android.media.AudioAttributes;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.filemanager.downloadengine.Engine;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.scan.AudioInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayController {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITIALIZED = 1;
    public static final int STATUS_PREPARING = 4;
    public static final int STATUS_PREPARED = 5;
    public static final int STATUS_STARTED = 6;
    public static final int STATUS_PAUSED = 7;
    public static final int STATUS_COMPLETED = 8;
    public static final int STATUS_STOPPED = 9;
    public static final int STATUS_ERROR = 10;

    /** Error "what" when a source can't be played by this stand-in or MediaPlayer fails. */
    public static final int ERROR_UNSUPPORTED_SOURCE = 1;
    public static final int ERROR_PLAYER = 2;

    public interface OnPreparedListener {
        void onPrepared(PlayController pc);
    }

    public interface OnCompletionListener {
        void onCompletion(PlayController pc);
    }

    public interface OnErrorListener {
        void onError(PlayController pc, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(PlayController pc, int what, int extra);

        default void onInfo(PlayController pc, int what, int extra, String ext) {
        }

        default void onInfo(PlayController pc, int what, int extra, byte[] ext) {
        }
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PlayController pc);
    }

    public interface OnFirstFrameRenderListener {
        void onRendered(PlayController pc);
    }

    public interface OnFrameRenderFinishListener {
        void onRenderFinish(PlayController pc);
    }

    public interface OnKGPlayerMessageListener {
        void onMessage(PlayController pc, Message msg);
    }

    /** Volume of one stream of a multi-track source. */
    public static class StreamVolume {
        public int index;
        public int volume;
    }

    /** Left/right levels of one stream of a multi-track source. */
    public static class StreamVolumeBalance {
        public int index;
        public int volumeLeft;
        public int volumeRight;
    }

    /** Key/value metadata of one stream of a multi-track source. */
    public static class StreamMetaData {
        public int index;
        public byte[] key;
        public byte[] metaData;
        public int mediaType;
    }

    /** A raw parameter reply of the engine. */
    public static class Param {
        public byte[] k;
        public byte[] v;

        public static Param fromBytes(byte[] bytes) {
            Param p = new Param();
            p.v = bytes;
            return p;
        }
    }

    /** A source with its range, as one parameter. */
    public static class PlayParam {
        public String path;
        public AudioTypeInfo audioTypeInfo;
        public long startMs;
        public long endMs;
    }

    private final MediaPlayer mediaPlayer;
    private int status = STATUS_IDLE;
    private boolean sourceSupported;
    private long startMs;
    /** The end of the source's range (0: the source's end); playback completes there as at the source's end. */
    private long endMs;
    private final Handler rangeEnd = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Runnable checkRangeEnd = this::checkRangeEnd;
    private final MediaPlayer.OnCompletionListener onEnd;
    private int loopCount;
    private float volume = 1.0f;
    private double volumeRatio = 1.0d;
    private float balanceLeft = 1.0f;
    private float balanceRight = 1.0f;
    // the speed as a ratio num/den, as the callers read getPlaySpeed
    private int speedNum = 1;
    private int speedDen = 1;
    private boolean extendAudioTrackEnabled;
    private final List<AudioEffect> effects = new ArrayList<>();
    private StreamVolume[] streamVolumes = new StreamVolume[0];

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnFirstFrameRenderListener firstFrameRenderListener;
    private OnFrameRenderFinishListener frameRenderFinishListener;
    private OnKGPlayerMessageListener messageListener;

    private PlayController() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            status = STATUS_PREPARED;
            if (startMs > 0) {
                mediaPlayer.seekTo((int) startMs);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
        onEnd = mp -> {
            // loopCount > 0 plays the source that many more times; -1 loops for ever.
            if (loopCount != 0) {
                // The listener still sees the count of passes left, then the next pass starts.
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                if (loopCount > 0) {
                    loopCount--;
                }
                mediaPlayer.seekTo((int) startMs);
                mediaPlayer.start();
                return;
            }
            status = STATUS_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        };
        mediaPlayer.setOnCompletionListener(onEnd);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            status = STATUS_ERROR;
            if (errorListener != null) {
                errorListener.onError(this, ERROR_PLAYER, what);
            }
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) {
                infoListener.onInfo(this, what, extra);
            }
            return false;
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    /** Callbacks arrive on the looper of the creating thread (or the main looper). */
    public static PlayController create(Looper looper, boolean gapless) {
        return new PlayController();
    }

    public static byte[] intArrayToByteArray(int[] value) {
        ByteBuffer converter = ByteBuffer.allocate(value.length * 4);
        converter.order(ByteOrder.nativeOrder());
        for (int a : value) {
            converter.putInt(a);
        }
        return converter.array();
    }

    // ---- sources ----

    public void setDataSource(String path, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        resetForSource(startPos, endPos);
        try {
            mediaPlayer.setDataSource(path);
            sourceSupported = true;
            status = STATUS_INITIALIZED;
        } catch (IOException | RuntimeException e) {
            sourceSupported = false;
            status = STATUS_INITIALIZED;
        }
    }

    public void setDataSource(final IDataSource dataSource, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        resetForSource(startPos, endPos);
        try {
            mediaPlayer.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) {
                    return dataSource.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() {
                    return dataSource.getSize();
                }

                @Override
                public void close() {
                    dataSource.close();
                }
            });
            sourceSupported = true;
        } catch (RuntimeException e) {
            sourceSupported = false;
        }
        status = STATUS_INITIALIZED;
    }

    /** A stream of the download engine (stand-in): MediaPlayer reads it through the engine. */
    public void setDataSource(final long streamPtr, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        resetForSource(startPos, endPos);
        if (streamPtr == 0) {
            sourceSupported = false;
            status = STATUS_INITIALIZED;
            return;
        }
        try {
            mediaPlayer.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) {
                    int n = Engine.readStreamAt(streamPtr, position, buffer, offset, size);
                    return n == 0 ? -1 : n;
                }

                @Override
                public long getSize() {
                    return Engine.streamLength(streamPtr);
                }

                @Override
                public void close() {
                }
            });
            sourceSupported = true;
        } catch (RuntimeException e) {
            sourceSupported = false;
        }
        status = STATUS_INITIALIZED;
    }

    public void setDataSource(PlayParam param) {
        setDataSource(param.path, param.audioTypeInfo, param.startMs, param.endMs);
    }

    /** The one-key (encrypted package) source needs the native engine: preparing it fails. */
    public void setOneKeyPlay(String encChii, String encResId, String encProgrammeID, String encMvHash,
            String packageName, long packageMagic, long packageOffset, int playQuality) {
        resetForSource(0, 0);
        sourceSupported = false;
        status = STATUS_INITIALIZED;
    }

    public void addPreloadDataSource(String url, AudioTypeInfo audioTypeInfo, long startPos, long endPos) {
        // No gapless preloading in the stand-in: the next source is set when it is played.
    }

    private void resetForSource(long startPos, long endPos) {
        mediaPlayer.reset();
        startMs = Math.max(0, startPos);
        endMs = Math.max(0, endPos);
        loopCount = 0;
    }

    // ---- transport ----

    public void prepareAsync() {
        if (!sourceSupported) {
            status = STATUS_ERROR;
            if (errorListener != null) {
                errorListener.onError(this, ERROR_UNSUPPORTED_SOURCE, 0);
            }
            return;
        }
        status = STATUS_PREPARING;
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            status = STATUS_ERROR;
            if (errorListener != null) {
                errorListener.onError(this, ERROR_PLAYER, 0);
            }
        }
    }

    public void start() {
        if (status == STATUS_PREPARED || status == STATUS_PAUSED || status == STATUS_COMPLETED
                || status == STATUS_STARTED) {
            mediaPlayer.start();
            status = STATUS_STARTED;
            rangeEnd.removeCallbacks(checkRangeEnd);
            checkRangeEnd();
        }
    }

    /** While playing a source with a range end: at the end, playback pauses and completes (or loops). */
    private void checkRangeEnd() {
        if (status != STATUS_STARTED || endMs <= 0) {
            return;
        }
        if (mediaPlayer.getCurrentPosition() >= endMs) {
            mediaPlayer.pause();
            onEnd.onCompletion(mediaPlayer);
        }
        if (status == STATUS_STARTED) {
            rangeEnd.postDelayed(checkRangeEnd, 50);
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (status == STATUS_STARTED) {
            mediaPlayer.pause();
            status = STATUS_PAUSED;
        }
    }

    public void stop() {
        if (status == STATUS_PREPARED || status == STATUS_STARTED || status == STATUS_PAUSED
                || status == STATUS_COMPLETED) {
            mediaPlayer.stop();
        }
        status = STATUS_STOPPED;
    }

    public void release() {
        mediaPlayer.release();
        status = STATUS_IDLE;
    }

    public void seekTo(int position) {
        if (status == STATUS_PREPARED || status == STATUS_STARTED || status == STATUS_PAUSED
                || status == STATUS_COMPLETED) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getStatus() {
        return status;
    }

    public long getCurrentPosition() {
        if (status == STATUS_PREPARED || status == STATUS_STARTED || status == STATUS_PAUSED
                || status == STATUS_COMPLETED) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (status == STATUS_PREPARED || status == STATUS_STARTED || status == STATUS_PAUSED
                || status == STATUS_COMPLETED) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /** 0 = play once, n > 0 = n more passes, -1 = for ever. */
    public void setLoop(int count) {
        loopCount = count;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public int getAudioInfo(AudioInfo info) {
        if (info == null || getDuration() <= 0) {
            return -1;
        }
        info.setDuration((int) getDuration());
        return 0;
    }

    // ---- volume ----

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setVolume(int leftLevel, int rightLevel) {
        balanceLeft = leftLevel / 100f;
        balanceRight = rightLevel / 100f;
        applyVolume();
    }

    public void setVolumeRate(float leftRate, float rightRate) {
        balanceLeft = leftRate;
        balanceRight = rightRate;
        applyVolume();
    }

    public void setVolumeBalance(float left, float right) {
        setVolumeRate(left, right);
    }

    public void setVolumeWithFlag(float volume, int flag) {
        setVolume(volume);
    }

    /** volume in dB (0 = unity). */
    public void setVolumeFloatDb(float volume, int deviceType) {
        setVolume((float) Math.pow(10, volume / 20d));
    }

    public void setVolumeRatio(double ratio) {
        volumeRatio = ratio;
        applyVolume();
    }

    public double getVolumeRatio() {
        return volumeRatio;
    }

    public float getVolumnParameters() {
        return volume;
    }

    private void applyVolume() {
        float v = (float) (volume * volumeRatio);
        try {
            mediaPlayer.setVolume(clamp(v * balanceLeft), clamp(v * balanceRight));
        } catch (IllegalStateException ignored) {
            // released player
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public StreamVolume[] getStreamVolume() {
        return streamVolumes;
    }

    public StreamVolume[] setStreamVolume(StreamVolume[] volumes) {
        StreamVolume[] old = streamVolumes;
        streamVolumes = volumes == null ? new StreamVolume[0] : volumes;
        return old;
    }

    /** A plain player has no multi-track stream metadata. */
    public StreamMetaData[] getStreamMetaData(int timeoutMs) {
        return new StreamMetaData[0];
    }

    // ---- speed ----

    /** The speed as a ratio, e.g. 16/10 plays at 1.6 times; getPlaySpeed gives the pair back. */
    public void setPlaySpeed(int num, int den) {
        this.speedNum = num;
        this.speedDen = den;
        applySpeed((float) num / den, 1f);
    }

    public void setPlaySpeedParam(double playSpeed, double pitchSpeed, int gear, int type, boolean limitPitchSpeed) {
        this.speedNum = (int) Math.round(playSpeed * 100);
        this.speedDen = 100;
        applySpeed((float) playSpeed, (float) pitchSpeed);
    }

    private void applySpeed(float speed, float pitch) {
        if (status == STATUS_STARTED || status == STATUS_PAUSED || status == STATUS_PREPARED) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
            } catch (RuntimeException ignored) {
                // speed not supported by this source
            }
        }
    }

    public int[] getPlaySpeed() {
        return new int[]{speedNum, speedDen};
    }

    // ---- audio output ----

    public void useAudioUsage(int audioUsage) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(audioUsage).build());
    }

    public void useAudioContentType(int contentType) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(contentType).build());
    }

    public void useAudioStreamType(int streamType) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
    }

    // ---- tracks ----

    public int getAudioTrackCount() {
        return 1;
    }

    public int selectAudioTrack(int index) {
        return index == 0 ? 0 : -1;
    }

    public int getMVAudioTrackCount() {
        return 1;
    }

    public int getMVAudioTrackIndex() {
        return 0;
    }

    public void enableExtendAudioTrack(boolean enable) {
        extendAudioTrackEnabled = enable;
    }

    public boolean isExtendAudioTrackEnabled() {
        return extendAudioTrackEnabled;
    }

    // ---- effects (plain state, no DSP) ----

    public boolean addEffect(AudioEffect effect) {
        return effect != null && effects.add(effect);
    }

    public boolean addEffect(AudioEffect effect, int index) {
        if (effect == null || index < 0 || index > effects.size()) {
            return false;
        }
        effects.add(index, effect);
        return true;
    }

    public float getViper3DAngle() {
        return 0f;
    }

    /** No visualizer in the stand-in: -1 = not supported. */
    public int setKGVisualizerListener(KGVisualizer.OnDataCaptureListener listener, boolean wave, boolean fft) {
        return -1;
    }

    public void setSpectrumEnable(int frequency, boolean isRealtime, int channel, int fftNum) {
    }

    public float[] getCurrentSpectrum(int frequency) {
        return new float[0];
    }

    /** Engine parameters are not understood by the stand-in: no reply. */
    public byte[] setParam(byte[] key, byte[] value) {
        return null;
    }

    // ---- video / surface (audio only here) ----

    public void setSurface(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void setDisplay(Object display) {
        if (display instanceof Surface) {
            mediaPlayer.setSurface((Surface) display);
        } else if (display instanceof SurfaceHolder) {
            mediaPlayer.setDisplay((SurfaceHolder) display);
        }
    }

    public int GetVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int GetVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public boolean initLiveRender(Surface surface, int cropRight, int cropBottom) {
        return false;
    }

    public void releaseLiveRender() {
    }

    public void render() {
    }

    public void setArea(int x, int y, int width, int height) {
    }

    public void setRenderParam(boolean saveFrameEnabled, int width, int height, int quality) {
    }

    public void setSurfaceInvalid(boolean valid) {
    }

    public void setScreenShotFlag(boolean enable) {
    }

    // ---- engine options the stand-in takes and ignores ----

    public void setAACCodeDecoder(int cpuCount) {
    }

    public void setUseFFmpegExtractor(boolean useFFmpeg) {
    }

    public void setPreferredDevice(int deviceId) {
    }

    public void setLyricTimes(int[] lyricTimes, int svtOffset) {
    }

    public void setAudioModeParam(boolean remixEnabled, int audioMode) {
    }

    public void setOneKeyPlayOrigin(boolean enabled, long lastInTimeMs) {
    }

    public void setNoFixTimes(float[] times) {
    }

    public void setMvFileIdAndBufferThreshold(String fileId, int threshold) {
    }

    public void setCanUseSeekByte(boolean canUse) {
    }

    public void setFadeIn(boolean isFadeIn) {
    }

    public void setUnicomProxy(String proxyUrl) {
    }

    public void setUnicomProxy(Map<String, String> map) {
    }

    public void setProxyServer(String ip, int port) {
    }

    public void setHardwareDecodeMode(boolean enable) {
    }

    public void sendCommand(int cmd) {
    }

    public void setPlayerType(int type) {
    }

    public void setVideoSourceType(boolean isCustomDataSource) {
    }

    public void setRTMPTimeout(int timeout) {
    }

    public void setVoiceMoveStep(int step) {
    }

    public void setStuckTimeOut(int start, int end) {
    }

    public void setLooper(Looper looper) {
    }

    public void startCheatCheck(String cookie) {
    }

    public int getRtmpAccompanyPts() {
        return 0;
    }

    public int getStreamErrorCode() {
        return 0;
    }

    public int getStreamPlayMode() {
        return 0;
    }

    public int getStreamStatus() {
        return 0;
    }

    public long getTimeMachineVideoTime() {
        return 0;
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnFirstFrameRenderListener(OnFirstFrameRenderListener l) {
        firstFrameRenderListener = l;
    }

    public void setOnFrameRenderFinishListener(OnFrameRenderFinishListener l) {
        frameRenderFinishListener = l;
    }

    public void setOnKGPlayerMessageListener(OnKGPlayerMessageListener l) {
        messageListener = l;
    }
}
