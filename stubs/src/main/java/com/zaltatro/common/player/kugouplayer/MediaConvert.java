// Stand-in for the native engine's MediaConvert (turns a recorded PCM/WAV file into an AAC file,
// with volumes and effects). The encoding is handed on to android.media.MediaCodec + MediaMuxer;
// effects, track volumes, voice shift and lyric times are kept as plain state (no DSP).
package com.zaltatro.common.player.kugouplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MediaConvert {

    /** Error "what": the input can't be read, or the encoder failed. */
    public static final int ERROR_SOURCE = 1;
    public static final int ERROR_ENCODE = 2;

    public interface OnConvertCompletionListener {
        void onCompletion(MediaConvert convert);
    }

    public interface OnConvertPreparedListener {
        void onPrepared(MediaConvert convert);
    }

    public interface OnConvertErrorListener {
        void onError(MediaConvert convert, int what, int extra);
    }

    /** Engine handle; the stand-in always has one. */
    public final Object mPlayController = new Object();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnConvertCompletionListener completionListener;
    private OnConvertPreparedListener preparedListener;
    private OnConvertErrorListener errorListener;

    private final List<AudioEffect> effects = new ArrayList<>();
    private final int[] trackVolumes = {100, 100};
    private double volumeRatio = 1.0;
    private float leftRate = 1f;
    private float rightRate = 1f;
    private int voiceMoveStep;
    private int[] lyricTimes;

    private String inPath;
    private String outPath;
    private int sampleRate = 44100;
    private int channels = 2;
    private long dataOffset;
    private long dataLength;
    private volatile long positionMs;
    private volatile boolean cancelled;
    private Thread worker;

    public void setOnConvertCompletionListener(OnConvertCompletionListener l) {
        completionListener = l;
    }

    public void setOnConvertPreparedListener(OnConvertPreparedListener l) {
        preparedListener = l;
    }

    public void setOnConvertErrorListener(OnConvertErrorListener l) {
        errorListener = l;
    }

    public void startConvert(String in, String out) {
        startConvert(in, out, 0);
    }

    /** Opens the input (WAV, else raw 16-bit PCM 44.1 kHz stereo); prepared or error follows. */
    public void startConvert(String in, String out, int sampleFormat) {
        inPath = in;
        outPath = out;
        positionMs = 0;
        if (!openInput()) {
            postError(ERROR_SOURCE, 0);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaConvert.this);
                }
            }
        });
    }

    /** Record-to-file conversion: the recording in recordPath (when given) is the input. */
    public void startConvert(String in, String out, String recordPath, boolean isToFile, RecordController.RecordParam param) {
        startConvert(recordPath != null && new File(recordPath).exists() ? recordPath : in, out, 0);
    }

    private boolean openInput() {
        sampleRate = 44100;
        channels = 2;
        File f = inPath == null ? null : new File(inPath);
        if (f == null || !f.isFile()) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            dataOffset = 0;
            dataLength = raf.length();
            byte[] head = new byte[12];
            if (raf.length() >= 44 && raf.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
                byte[] chunk = new byte[8];
                while (raf.read(chunk) == 8) {
                    String id = new String(chunk, 0, 4, "US-ASCII");
                    long size = (chunk[4] & 0xff) | (chunk[5] & 0xff) << 8 | (chunk[6] & 0xff) << 16 | (long) (chunk[7] & 0xff) << 24;
                    if (id.equals("fmt ")) {
                        byte[] fmt = new byte[(int) size];
                        raf.readFully(fmt);
                        channels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                        sampleRate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    } else if (id.equals("data")) {
                        dataOffset = raf.getFilePointer();
                        dataLength = Math.min(size, raf.length() - dataOffset);
                        break;
                    } else {
                        raf.seek(raf.getFilePointer() + size);
                    }
                }
            }
            return channels > 0 && sampleRate > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the prepared conversion on a worker thread. */
    public synchronized void start() {
        if (inPath == null || (worker != null && worker.isAlive())) {
            return;
        }
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                encode();
            }
        }, "MediaConvert");
        worker.start();
    }

    private void encode() {
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try (RandomAccessFile in = new RandomAccessFile(inPath, "r")) {
            in.seek(dataOffset);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = -1;
            long read = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int bytesPerMs = sampleRate * channels * 2 / 1000;
            while (!cancelled) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        byte[] chunk = new byte[(int) Math.min(buffer.remaining(), dataLength - read)];
                        int n = chunk.length > 0 ? in.read(chunk) : -1;
                        long ptsUs = read * 1000 / Math.max(1, bytesPerMs);
                        if (n <= 0) {
                            codec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, n);
                            codec.queueInputBuffer(index, 0, n, ptsUs, 0);
                            read += n;
                            positionMs = read / Math.max(1, bytesPerMs);
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            cancelled = true;
            postError(ERROR_ENCODE, 0);
        } finally {
            try {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
                if (muxer != null) {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                }
            } catch (Exception ignored) {
            }
        }
        if (!cancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion(MediaConvert.this);
                    }
                }
            });
        }
    }

    private void postError(final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(MediaConvert.this, what, extra);
                }
            }
        });
    }

    /** Cancels a running conversion. */
    public void stop() {
        cancelled = true;
        Thread t = worker;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        worker = null;
    }

    /** Stops and forgets the source; the object can take a new one. */
    public void release() {
        stop();
        inPath = null;
        outPath = null;
        effects.clear();
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        int bytesPerMs = sampleRate * channels * 2 / 1000;
        return inPath == null || bytesPerMs == 0 ? 0 : dataLength / bytesPerMs;
    }

    public void setVolume(int volumeLevel, int trackIndex) {
        if (trackIndex >= 0 && trackIndex < trackVolumes.length) {
            trackVolumes[trackIndex] = volumeLevel;
        }
    }

    public void setVolumeRatio(double ratio) {
        volumeRatio = ratio;
    }

    public float getVolumnParameters() {
        return (float) volumeRatio;
    }

    public void setVolumeRate(float left, float right) {
        leftRate = left;
        rightRate = right;
    }

    public void setVoiceMoveStep(int step) {
        voiceMoveStep = step;
    }

    public void setLyricTimes(int[] times, int num) {
        lyricTimes = times;
    }

    public boolean addEffect(AudioEffect effect, int position) {
        if (effect == null) {
            return false;
        }
        effects.add(effect);
        return true;
    }

    public void removeAudioEffect() {
        effects.clear();
    }

    /** The engine's serialized effect parameters; the stand-in has none. */
    public byte[] getAllAudioEffectParamStr() {
        return new byte[0];
    }
}
