package com.zaltatro.common.eq;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * The car's equalizer settings: the flat curve, the neutral bass/virtualizer/balance values
 * (bv = {bass boost, virtualizer, volume balance}) and the stored settings of EqSettings.
 */
public class EQManager {
    /** Flat 10-band curve. */
    public static final int[] DEFAULT_EQ = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** The normal preset: the flat curve. */
    public static final int[] Nomal = DEFAULT_EQ;
    /** No bass boost, no virtualizer, balance centred (50). */
    public static final int[] DEFAULT_BV = {0, 0, 50};

    private EQManager() {
    }

    /** Statistics ids of the effects. */
    public static class EqStatisticsId {
        private static final int VIPER_BASE = 200;

        /** Id of the official Viper effect of a mode (preset index). */
        public static int getViperStatIdByMode(int mode) {
            return VIPER_BASE + mode;
        }
    }

    public static int[] getCurrentEqValue() {
        return EqSettings.getInstance().getEqValue();
    }

    public static int getBassBoost(Context context) {
        return EqSettings.getInstance().getBassBoost();
    }

    public static int getSurroundSound(Context context) {
        return EqSettings.getInstance().getSurroundSound();
    }

    public static int getChannelBalance(Context context) {
        return EqSettings.getInstance().getChannelBalance();
    }

    /** Hearing guard switch (stored with the hearing calibration). */
    public static boolean getHearGuardEnable(int hearGuard) {
        return PreferenceStore.getInstance().isViperHearCalEnable();
    }

    /** Hearing guard level 0..100 from the stored value. */
    public static int getHearGuardProgress(int hearGuard) {
        return Math.max(0, Math.min(100, hearGuard));
    }

    public static PanoramaSetting getPanoramaSetting(long id) {
        return new PanoramaSetting(id);
    }

    /** True while headphones (wired, USB or Bluetooth) are the output. */
    public static boolean isEarplugMode() {
        Context context = ContextProvider.get().getContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
