package com.zaltatro.ultimatetv.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * What the device's audio outputs can play: multi-channel (5.1, 6 channels) and 7.1.4 (12
 * channels), read from the channel counts the output devices report.
 */
public final class DeviceInfoUtil {

    private static final int CHANNELS_5_1 = 6;
    private static final int CHANNELS_7_1_4 = 12;

    private DeviceInfoUtil() {
    }

    public static boolean isSupportMultiChannel(Context context) {
        return maxOutputChannels(context) >= CHANNELS_5_1;
    }

    public static boolean isSupportChannels7_1_4(Context context) {
        return maxOutputChannels(context) >= CHANNELS_7_1_4;
    }

    /** The most channels any output device reports (0 when none reports any). */
    private static int maxOutputChannels(Context context) {
        if (context == null) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        int max = 0;
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int count : device.getChannelCounts()) {
                max = Math.max(max, count);
            }
        }
        return max;
    }
}
