package com.zaltatro.ultimatetv.record;

/**
 * A microphone the host hands the KTV player for scoring (UltimateKtvPlayer.setAudioRecordForScore),
 * used like android.media.AudioRecord: PCM in the format given to init.
 */
public interface IKGAudioRecord {

    /** Prepares capture; false when the device can't record in this format. */
    boolean init(int sampleRateInHz, int channelCount, int audioFormat);

    /** Starts capture; 0 when it runs, else an error code. */
    int startRecording();

    /** Reads up to size bytes of PCM into buffer; the count read, or a negative error. */
    int read(byte[] buffer, int size);

    void stop();

    void release();
}
