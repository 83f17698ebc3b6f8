package com.zaltatro.android.auto.ui.fragment.ktv.record;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Whether KTV records from an external ("third") microphone: one must be plugged in (a USB audio
 * input), and it must not have been turned off for this run after it failed.
 */
public class KtvMicHelper {

    private static volatile boolean thirdMicDisabled;

    public static boolean isThirdMicEnabled() {
        return !thirdMicDisabled && hasExternalMic();
    }

    /** Turns the external microphone off (true) or allows it again (false) until the app ends. */
    public static void setThirdMicDisabled(Boolean disabled) {
        thirdMicDisabled = Boolean.TRUE.equals(disabled);
    }

    private static boolean hasExternalMic() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }
}
