// Stand-in for the native recorder engine's microphone capture settings (NativeAudioRecord), which can't be had:
// it keeps the chosen capture source and preferred record device for the recorder stand-ins to read.
package com.zaltatro.common.player.kugouplayer;

public class NativeAudioRecord {

    private static volatile int recordAudioSource = android.media.MediaRecorder.AudioSource.MIC;
    private static volatile int preferRecordDeviceType;

    /** The android.media.MediaRecorder.AudioSource the microphone is captured from. */
    public static void setRecordAudioSource(int audioSource) {
        recordAudioSource = audioSource;
    }

    public static int getRecordAudioSource() {
        return recordAudioSource;
    }

    public static void setPreferRecordDeviceType(int type) {
        preferRecordDeviceType = type;
    }

    public static int getPreferRecordDeviceType() {
        return preferRecordDeviceType;
    }
}
