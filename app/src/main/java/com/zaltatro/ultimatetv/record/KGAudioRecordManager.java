/*
 * Drives an IKGAudioRecord in four steps. initRecord sizes the buffer and initialises the device.
 * startRecord starts capture and launches a reader thread that forwards each read buffer to the
 * listener until recording is cleared or a read fails. stopRecord clears the flag, stops the
 * device and waits up to 500 ms for the thread. release stops and frees the device. Data and
 * read-error callbacks run on the reader thread, while init and start errors are reported on the
 * caller's thread.
 */
package com.zaltatro.ultimatetv.record;

import android.media.AudioFormat;

import com.zaltatro.ultimatetv.util.KGLog;

/**
 * Runs a host microphone (IKGAudioRecord) on its own thread and hands each PCM buffer it reads to
 * the listener (the KTV player scores them).
 */
public class KGAudioRecordManager {
    private static final String TAG = "KGAudioRecordManager";

    public interface AudioRecordListener {
        void onAudioRecording(byte[] pcmData, int length);

        void onAudioRecordStartError(int errorCode, String errorMsg);

        void onAudioRecordInitError(String errorMsg);

        void onAudioRecordError(String errorMsg);
    }

    private IKGAudioRecord audioRecord;
    private AudioRecordListener listener;
    private int bufferSize;
    /**
     * This field is volatile because the reader thread polls it while startRecord and stopRecord
     * write it from other threads.
     */
    private volatile boolean recording;
    private Thread thread;

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    /** Buffers of 20 ms: sampleRate * channels * bytes per sample / 50. */
    public void initRecord(IKGAudioRecord audioRecord, int sampleRateInHz, int channelCount, int audioFormat) {
        this.audioRecord = audioRecord;
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        // For example, 44100 Hz stereo 16-bit gives 44100 * 2 * 2 / 50 = 3528 bytes. Channel
        // counts below 1 count as 1, and the result is never below 1.
        bufferSize = Math.max(1, sampleRateInHz * Math.max(1, channelCount) * bytesPerSample / 50);
        if (audioRecord == null || !audioRecord.init(sampleRateInHz, channelCount, audioFormat)) {
            // Clearing the field makes a later startRecord return without doing anything.
            this.audioRecord = null;
            if (listener != null) {
                listener.onAudioRecordInitError("audio record init failed");
            }
        }
    }

    public synchronized void startRecord() {
        // A local copy keeps the thread reading from this instance even if release later nulls the
        // field.
        final IKGAudioRecord record = audioRecord;
        if (record == null || recording) {
            return;
        }
        int ret = record.startRecording();
        if (ret != 0) {
            if (listener != null) {
                listener.onAudioRecordStartError(ret, "audio record start failed: " + ret);
            }
            return;
        }
        recording = true;
        thread = new Thread(() -> {
            // One buffer is reused for every read, so a listener must copy any data it keeps after
            // onAudioRecording returns.
            byte[] buffer = new byte[bufferSize];
            while (recording) {
                int n = record.read(buffer, buffer.length);
                // A read of 0 just loops again. A negative read clears recording itself and ends
                // the thread.
                if (n < 0) {
                    recording = false;
                    KGLog.e(TAG, "read error " + n);
                    if (listener != null) {
                        listener.onAudioRecordError("audio record read error: " + n);
                    }
                    break;
                }
                if (n > 0 && listener != null) {
                    listener.onAudioRecording(buffer, n);
                }
            }
        }, TAG);
        thread.start();
    }

    public synchronized void stopRecord() {
        // After a read error, recording is false but thread is still set, so stop still reaches
        // the device.
        if (!recording && thread == null) {
            return;
        }
        recording = false;
        if (audioRecord != null) {
            audioRecord.stop();
        }
        Thread t = thread;
        thread = null;
        // The join is skipped when stop is called from the reader thread, for example from a
        // listener callback, because joining itself would only wait out the 500 ms.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized void release() {
        // Stopping first gives the reader thread up to 500 ms to finish before the device is
        // released.
        stopRecord();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
