// Stand-in for the native karaoke recorder engine's RecordController (records the microphone
// while the accompaniment plays, with ear-back, effects and scoring). The accompaniment is handed
// on to android.media.MediaPlayer and the microphone to android.media.AudioRecord (16-bit PCM
// written to the output path, appended when a part is resumed). Effects, ear-back, scoring,
// denoise, AAC switch and device routing are kept as plain state; the score is 0.
package com.zaltatro.common.player.kugouplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.manager.PlayerCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordController {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITIALIZED = 1;
    public static final int STATUS_PREPARING = 3;
    public static final int STATUS_PREPARED = 4;
    public static final int STATUS_RECORDING = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_STOPPED = 7;
    public static final int STATUS_ERROR = 8;

    /** Error "what": no output path, accompaniment unplayable, microphone unavailable. */
    public static final int ERROR_NO_PATH = 1;
    public static final int ERROR_ACCOMPANY = 2;
    public static final int ERROR_MIC = 3;

    /** Options handed on with a recording or conversion. */
    public static class RecordParam {
    }

    /** Model files of the one-key vocal fix. */
    public static class OnekeyFixInfo {
        public String configPath;
        public String featurePath;
        public String fstPath;
        public String wordPath;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerCallback listener;
    private volatile int status = STATUS_IDLE;
    private int errorCode;

    private String accompanyPath;
    private String outputPath;
    private long accompanyStartMs;
    private long accompanyEndMs;
    private boolean append;
    private MediaPlayer accompany;

    private int sampleRate = 44100;
    private int channels = 1;
    private int bitDepth = 16;
    private volatile boolean capturing;
    private Thread captureThread;
    private volatile long recordedBytes;

    private int volume = 100;
    private boolean mute;
    private double volumeRatio = 1.0;
    private float playVolumeRate = 1f;
    private float recordVolumeRate = 1f;
    private boolean extendAudioTrack;
    private int audioTrack;
    private final List<AudioEffect> effects = new ArrayList<>();
    private final List<AudioEffect> mixerEffects = new ArrayList<>();
    private int[] lyricTimes;
    private int[] pitchLine;
    private Object recordParam;
    private OnekeyFixInfo onekeyFixInfo;
    private String comment;

    public static RecordController create(Context context) {
        return new RecordController();
    }

    public void setRecordListener(PlayerCallback listener) {
        this.listener = listener;
    }

    // ---- sources -------------------------------------------------------------------------

    public void setRecordPath(Object param) {
        recordParam = param;
    }

    public void setRecordPath(String path) {
        setPaths(null, 0, 0, path, false);
    }

    public void setRecordPath(String path, int format) {
        setPaths(null, 0, 0, path, false);
    }

    public void setRecordPath(String path, int format, int contextType) {
        setPaths(null, 0, 0, path, false);
    }

    public void setRecordPath(String accompanyPath, String path) {
        setPaths(accompanyPath, 0, 0, path, false);
    }

    public void setRecordPath(String accompanyPath, String path, int format) {
        setPaths(accompanyPath, 0, 0, path, false);
    }

    public void setRecordPath(String accompanyPath, long startMs, long endMs, String path, int format, long delayMs, String onekeyPath) {
        setPaths(accompanyPath, startMs, endMs, path, false);
    }

    /** Continues a recording part: the new microphone data is appended to path. */
    public void resumePartRecord(String accompanyPath, long startMs, long endMs, String path, int format, long delayMs, String onekeyPath) {
        setPaths(accompanyPath, startMs, endMs, path, true);
    }

    private void setPaths(String accompanyPath, long startMs, long endMs, String path, boolean append) {
        releasePlayer();
        this.accompanyPath = accompanyPath;
        this.accompanyStartMs = startMs;
        this.accompanyEndMs = endMs;
        this.outputPath = path;
        this.append = append;
        recordedBytes = 0;
        status = STATUS_INITIALIZED;
    }

    // ---- lifecycle -----------------------------------------------------------------------

    public void prepareAsync() {
        if (outputPath == null) {
            fail(ERROR_NO_PATH);
            return;
        }
        status = STATUS_PREPARING;
        if (accompanyPath == null || accompanyPath.isEmpty()) {
            onPrepared();
            return;
        }
        releasePlayer();
        try {
            accompany = new MediaPlayer();
            accompany.setDataSource(accompanyPath);
            accompany.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (accompanyStartMs > 0) {
                        mp.seekTo((int) accompanyStartMs);
                    }
                    applyVolume();
                    RecordController.this.onPrepared();
                }
            });
            accompany.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    // The engine reports the end of the accompaniment in the callback's onPause
                    // slot (the recorder manager reads it as completion); a pause is not reported.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPause(null);
                            }
                        }
                    });
                }
            });
            accompany.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail(ERROR_ACCOMPANY);
                    return true;
                }
            });
            accompany.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(ERROR_ACCOMPANY);
        }
    }

    private void onPrepared() {
        status = STATUS_PREPARED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepared(null);
                }
            }
        });
    }

    private void fail(final int what) {
        status = STATUS_ERROR;
        errorCode = what;
        stopCapture();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(null, what, 0);
                }
            }
        });
    }

    public void start() {
        if (status != STATUS_PREPARED && status != STATUS_PAUSED) {
            return;
        }
        if (!startCapture()) {
            fail(ERROR_MIC);
            return;
        }
        if (accompany != null) {
            accompany.start();
        }
        status = STATUS_RECORDING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(null);
                }
            }
        });
    }

    public void pause() {
        if (status != STATUS_RECORDING) {
            return;
        }
        stopCapture();
        if (accompany != null && accompany.isPlaying()) {
            accompany.pause();
        }
        status = STATUS_PAUSED;
        append = true;
    }

    public void pausePartRecord() {
        pause();
    }

    public void resume() {
        start();
    }

    public void stop() {
        stopCapture();
        if (accompany != null) {
            try {
                accompany.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        if (status != STATUS_IDLE) {
            status = STATUS_STOPPED;
        }
    }

    public void release() {
        stop();
        releasePlayer();
        listener = null;
        status = STATUS_IDLE;
    }

    private void releasePlayer() {
        if (accompany != null) {
            accompany.release();
            accompany = null;
        }
    }

    // ---- microphone ----------------------------------------------------------------------

    private boolean startCapture() {
        final int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final int encoding = bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int minSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
        final AudioRecord record;
        final FileOutputStream out;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, encoding,
                    Math.max(minSize, 4096));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            out = new FileOutputStream(outputPath, append);
            record.startRecording();
        } catch (IOException | RuntimeException e) {
            return false;
        }
        capturing = true;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(minSize, 4096)];
                try {
                    while (capturing) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            recordedBytes += n;
                        } else if (n < 0) {
                            break;
                        }
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        record.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    record.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "RecordController");
        captureThread.start();
        return true;
    }

    private void stopCapture() {
        capturing = false;
        Thread t = captureThread;
        captureThread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private long recordedMs() {
        long bytesPerMs = (long) sampleRate * channels * (bitDepth / 8) / 1000;
        return bytesPerMs == 0 ? 0 : recordedBytes / bytesPerMs;
    }

    // ---- state ---------------------------------------------------------------------------

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getCurrentPosition() {
        if (accompany != null && (status == STATUS_RECORDING || status == STATUS_PAUSED)) {
            return accompany.getCurrentPosition();
        }
        return recordedMs();
    }

    public long getDuration() {
        if (accompanyEndMs > accompanyStartMs) {
            return accompanyEndMs - accompanyStartMs;
        }
        if (accompany != null && status >= STATUS_PREPARED && status != STATUS_ERROR) {
            return accompany.getDuration();
        }
        return recordedMs();
    }

    public int getBufferedPercent() {
        return accompany != null || status == STATUS_IDLE ? 100 : 0;
    }

    public void setEndTime(long endTime) {
        accompanyEndMs = endTime;
    }

    public void setSampleRateAndChannels(int sampleRate, int channels) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        if (channels > 0) {
            this.channels = channels;
        }
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth == 8 ? 8 : 16;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public boolean isMute() {
        return mute;
    }

    private void applyVolume() {
        if (accompany != null) {
            float v = mute ? 0f : Math.max(0f, Math.min(1f, volume / 100f)) * playVolumeRate;
            accompany.setVolume(v, v);
        }
    }

    public void setVolumeRatio(double ratio) {
        volumeRatio = ratio;
    }

    public double getVolumeRatio() {
        return volumeRatio;
    }

    public float getPlayVolumeRate() {
        return playVolumeRate;
    }

    public float getRecordVolumeRate() {
        return recordVolumeRate;
    }

    /** Track 0 = accompaniment, 1 = voice: db to a linear rate. */
    public void setVolumeFloatDb(float db, int trackIndex) {
        float rate = (float) Math.pow(10, db / 20.0);
        if (trackIndex == 0) {
            playVolumeRate = rate;
            applyVolume();
        } else {
            recordVolumeRate = rate;
        }
    }

    public int getAudioSessionId(int type) {
        return accompany != null ? accompany.getAudioSessionId() : 0;
    }

    public int getAudioTrackCount() {
        return accompany != null ? 1 : 0;
    }

    public void setAudioTrack(int index) {
        audioTrack = index;
    }

    public boolean addEffect(AudioEffect effect, int channel) {
        return effect != null && effects.add(effect);
    }

    public boolean addAudioEffectForMixer(AudioEffect effect, int flag) {
        return effect != null && mixerEffects.add(effect);
    }

    public void enableExtendAudioTrack(boolean enable) {
        extendAudioTrack = enable;
    }

    public boolean isExtendAudioTrackEnabled() {
        return extendAudioTrack;
    }

    public void setLyricTimes(int[] times, int len) {
        lyricTimes = times;
    }

    public void initGetScore(int[] values, int count, int flag) {
        pitchLine = values;
    }

    /** No scoring engine: 0. */
    public int getAudioScore() {
        return 0;
    }

    public int immediatelyDisplay() {
        return 0;
    }

    /** No re-record marks without the engine. */
    public byte[] getReRecordStartTime(String path, long startMs, long endMs) {
        return new byte[0];
    }

    public void initOnekeyFix(OnekeyFixInfo info) {
        onekeyFixInfo = info;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // Engine options without an android.media counterpart: accepted and not applied.
    public void setRecordNeedDenoise(boolean denoise) {
    }

    public void setHeadsetMode(int mode) {
    }

    public void setAACCodeSwitch() {
    }

    public void setPreferredDevice(int type) {
    }

    public void useAudioContentType(int type) {
    }

    public void useAudioStreamType(int type) {
    }

    public void useAudioUsage(int usage) {
    }

    public void playEffectFile(String path) {
    }

    public void setVoiceMusicAlign(int alignment) {
    }

    public void setRealPause(boolean pause, boolean realPause) {
    }

    public void setOEMEarBack(int mode) {
    }

    public void setUseSample(int useSample) {
    }

    public void setVolumeUpExtra(int volumeUp) {
    }

    public void setIsBlueToothSpeaker(int value) {
    }

    public void setEarBackVolume(int volume, boolean microphoneChange) {
    }

    public void setEarBack(boolean earBack, boolean microphoneChange) {
    }

    public void setRecordContextType(int type) {
    }

    public void setRecordType(int type) {
    }

    public void setUseAudioTrackPlayer(boolean use) {
    }

    public void setEarbackEffectType(int type) {
    }

    public void enableScoring(boolean enabled) {
    }

    public void setSmartAccompany(boolean smart) {
    }

    public void setSilent(int silent) {
    }

    public void setCompensation(boolean first, boolean second) {
    }

    public void setEffectState(int index, boolean on) {
    }

    public void setAgc(boolean agc) {
    }

    public void setPlaybackRate(float rate, int pitchMode) {
    }

    public void setLooping(boolean loop) {
        if (accompany != null) {
            accompany.setLooping(loop);
        }
    }

    public void setLoopMode(int loopMode) {
    }

    public void setAudioFlags(boolean lowLatency, boolean ultraLowLatency) {
    }
}
