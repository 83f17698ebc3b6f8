package com.zaltatro.ultimatetv.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

/**
 * Device and system helpers of the SDK.
 */
public class SystemUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String byteArrayToString(byte[] bytes) {
        return Arrays.toString(bytes);
    }

    public static String floatArrayToString(float[] floats) {
        return Arrays.toString(floats);
    }

    /** IPv4 address of this device on its first active interface, "" when none. */
    public static String getClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            KGLog.e("SystemUtil", "getClientIp: " + e);
        }
        return "";
    }

    public static int getCurrVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null ? am.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** Total memory of the device in MB (MultiTrackUtils compares it with 4 * 1024). */
    public static int getMachineMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.totalMem / (1024 * 1024));
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
    }

    /**
     * The audio output in use: 0 the device's own speaker, 1 a wired headset, 2 a Bluetooth A2DP
     * device, 3 a USB audio device.
     */
    public static int getAudioDeviceOutStat() {
        Context context = com.zaltatro.ultimatetv.ContextProvider.get().getContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0;
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int stat = 0;
            for (android.media.AudioDeviceInfo info : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                switch (info.getType()) {
                    case android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                        stat = Math.max(stat, 1);
                        break;
                    case android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                        stat = Math.max(stat, 2);
                        break;
                    case android.media.AudioDeviceInfo.TYPE_USB_DEVICE:
                    case android.media.AudioDeviceInfo.TYPE_USB_HEADSET:
                        stat = Math.max(stat, 3);
                        break;
                    default:
                        break;
                }
            }
            return stat;
        }
        if (am.isBluetoothA2dpOn()) {
            return 2;
        }
        return am.isWiredHeadsetOn() ? 1 : 0;
    }
}
