/*
 * Reports whether the device can play Dolby audio and which output devices accept Dolby-family
 * encodings. canPlayDolby asks a handler installed through setDolbyPlayableHandler when there is
 * one; otherwise it falls back to a scan of the platform decoders. That scan runs once, and its
 * answer is cached in a static field for the life of the process. getDolbyAudioDeviceInfo is
 * independent of that cache and queries the AudioManager afresh on every call.
 */
package com.zaltatro.ultimatetv.dolby;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class DolbyDeviceUtil {

    private static final String TAG = "DolbyDeviceUtil";
    /**
     * Cached scan result: null means checkCanPlayDolby has not run yet; after the first run it
     * stays true or false for the process.
     */
    private static Boolean canPlayDolby;
    /**
     * Fallback detector used whenever no custom handler is installed; it routes to the cached
     * decoder scan.
     */
    private static final DolbyPlayableDetectHandler defaultDolbyPlayableDetectHandler =
            () -> checkCanPlayDolby();

    /**
     * Custom detector installed through setDolbyPlayableHandler; it takes precedence over the
     * decoder scan.
     */
    private static DolbyPlayableDetectHandler sDolbyPlayableDetectHandler;

    /**
     * Lists the decoders and looks for AC-4 or E-AC-3 support, stopping at the first decoder that
     * has either; encoders are skipped.
     */
    private static boolean checkCanPlayDolby() {
        if (canPlayDolby != null) {
            return canPlayDolby;
        }
        // The cache is set to false before the scan, so below API 23 (where no scan runs) false is
        // cached and returned.
        canPlayDolby = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] mediaCodecInfoArr = mediaCodecList.getCodecInfos();
            if (mediaCodecInfoArr != null) {
                for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoArr) {
                    if (mediaCodecInfo == null || mediaCodecInfo.isEncoder()) {
                        continue;
                    }
                    String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                    if (supportedTypes != null && supportedTypes.length > 0) {
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "support types = " + Arrays.toString(supportedTypes));
                        }
                        List<String> supportList = Arrays.asList(supportedTypes);
                        // A decoder with supported types {"audio/mp4a-latm", "audio/eac3"} matches
                        // on E-AC-3 and ends the loop with true.
                        if (supportList.contains(MediaFormat.MIMETYPE_AUDIO_AC4)
                                || supportList.contains(MediaFormat.MIMETYPE_AUDIO_EAC3)) {
                            canPlayDolby = true;
                            break;
                        }
                    }
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "canPlayDolby => " + canPlayDolby);
        }
        return canPlayDolby;
    }

    /**
     * 判断是否支持杜比播放，优先使用设置的检测器，否则检测当前设备的解码器是否支持杜比
     */
    public static boolean canPlayDolby() {
        // A custom handler replaces the default completely; the cached scan is not consulted in
        // that case.
        if (sDolbyPlayableDetectHandler != null) {
            return sDolbyPlayableDetectHandler.canPlayDolby();
        }
        return defaultDolbyPlayableDetectHandler.canPlayDolby();
    }

    @Keep
    public interface DolbyPlayableDetectHandler {
        boolean canPlayDolby();
    }

    /**
     * 获取系统中支持杜比编码的输出AudioDeviceInfo
     */
    @Keep
    public static final List<AudioDeviceInfo> getDolbyAudioDeviceInfo(Context context) {
        // This list is returned empty when the context is null, below API 23, or when no output
        // device matches.
        List<AudioDeviceInfo> resultList = new ArrayList<>();
        if (context == null) {
            return resultList;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] deviceInfoArray = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < deviceInfoArray.length; i++) {
                AudioDeviceInfo deviceInfo = deviceInfoArray[i];
                int[] encoding = deviceInfo.getEncodings();
                // Devices reporting null encodings are skipped; an empty array yields no matches,
                // so that device is excluded too.
                if (encoding == null) {
                    continue;
                }
                List<Integer> encodingList = new ArrayList<>();
                for (int encodingValue : encoding) {
                    encodingList.add(encodingValue);
                }
                boolean canEncodeAc3 = encodingList.contains(AudioFormat.ENCODING_AC3);
                boolean canEncodeEc3 = encodingList.contains(AudioFormat.ENCODING_E_AC3);
                boolean canEncodeDolby =
                        encodingList.contains(AudioFormat.ENCODING_E_AC3_JOC)
                                || encodingList.contains(AudioFormat.ENCODING_DOLBY_TRUEHD)
                                || encodingList.contains(AudioFormat.ENCODING_IEC61937);
                // One match among AC-3, E-AC-3, E-AC-3 JOC, Dolby TrueHD or IEC 61937 passthrough
                // is enough to include the device.
                if (canEncodeAc3 || canEncodeEc3 || canEncodeDolby) {
                    resultList.add(deviceInfo);
                }
            }
        }
        return resultList;
    }

    /**
     * Passing null removes the custom handler, so canPlayDolby falls back to the cached decoder
     * scan.
     */
    public static void setDolbyPlayableHandler(DolbyPlayableDetectHandler dolbyPlayableHandler) {
        sDolbyPlayableDetectHandler = dolbyPlayableHandler;
    }
}
