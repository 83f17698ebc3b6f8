/*
 * Picks the MV decode mode for the device once and caches it, then refines it per file.
 * getDecodeMode probes three AVC decoder profiles through MvCodecChecker and returns hardware or
 * software, never none. resolveDecodeMode checks a single file only after a partial probe result,
 * or when hardware is the current mode but MVExtractDecode is unavailable; otherwise the caller's
 * mode stands.
 */
package com.zaltatro.common.mvplayer;

import com.zaltatro.common.player.kugouplayer.MVExtractDecode;
import com.zaltatro.ultimatetv.util.KGLog;

public class MvDecodeUtil {
    private static final String TAG = "MvDecodeUtil";
    private static final int CODE_NONE_SUPPORTED = 0;
    private static final int CODE_UNCHECKED = 999;
    private static final int CODE_ALL_SUPPORTED = 111;

    /**
     * Stays 999 until getDecodeMode runs its probe; after that it holds a three-digit code built
     * from the three profile results.
     */
    private static int cachedSupportCode = CODE_UNCHECKED;
    /**
     * -1 means not yet computed. Every stored value is a positive mode, so after the first call
     * the probe never runs again.
     */
    private static int cachedDecodeMode = -1;

    public static int getDecodeMode() {

        if (cachedDecodeMode > 0) {
            if (cachedDecodeMode == MvPlayerManager.DECODE_MODE_HARDWARE &&
                    !MVExtractDecode.isSupport()) {
                cachedDecodeMode = MvPlayerManager.DECODE_MODE_SOFTWARE;
            }
            return cachedDecodeMode;
        }

        // Profiles 1, 2 and 8 are the AVC Baseline, Main and High constants of
        // MediaCodecInfo.CodecProfileLevel, each tested at level 1 with no size check. Example:
        // Baseline and Main supported but not High gives 100 + 10 + 0 = 110.
        cachedSupportCode = (MvCodecChecker.isProfileSupported("video/avc", false, 1, 1, 0, 0) ? 1 : 0) * 100 +
                (MvCodecChecker.isProfileSupported("video/avc", false, 2, 1, 0, 0) ? 1 : 0) * 10 +
                (MvCodecChecker.isProfileSupported("video/avc", false, 8, 1, 0, 0) ? 1 : 0) * 1;
        // Only 000 maps to none. 111 and every partial code, such as 110, map to hardware, and
        // resolveDecodeMode later narrows partial codes file by file.
        int deocdeMode = cachedSupportCode == CODE_ALL_SUPPORTED ? MvPlayerManager.DECODE_MODE_HARDWARE : (
                cachedSupportCode == CODE_NONE_SUPPORTED ? MvPlayerManager.DECODE_MODE_NONE :
                        MvPlayerManager.DECODE_MODE_HARDWARE);
        if (deocdeMode == MvPlayerManager.DECODE_MODE_HARDWARE && !MVExtractDecode.isSupport()) {
            deocdeMode = MvPlayerManager.DECODE_MODE_SOFTWARE;
        }
        if (deocdeMode == MvPlayerManager.DECODE_MODE_NONE) {
            deocdeMode = MvPlayerManager.DECODE_MODE_SOFTWARE;
        }

        cachedDecodeMode = deocdeMode;

        return cachedDecodeMode;
    }

    public static int resolveDecodeMode(String path, int currentDecodeMode) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSupportDecodeMode, uri: " + path + ", currentDecodeMode: " +
                    currentDecodeMode);
        }
        //设备只部分支持, 或当前为硬解但不支持MVExtractDecode时, 根据具体文件判断
        if ((cachedSupportCode != CODE_UNCHECKED
                && cachedSupportCode != CODE_ALL_SUPPORTED
                && cachedSupportCode != CODE_NONE_SUPPORTED) || (!MVExtractDecode.isSupport() &&
                currentDecodeMode == MvPlayerManager.DECODE_MODE_HARDWARE)) {

            long startTime = System.currentTimeMillis();
            boolean supportHardware = MvCodecChecker.isFileSupported("video/avc", false, path);
            int newDecodeMode = supportHardware ? MvPlayerManager.DECODE_MODE_HARDWARE :
                    MvPlayerManager.DECODE_MODE_NONE;
            if (newDecodeMode == MvPlayerManager.DECODE_MODE_HARDWARE &&
                    !MVExtractDecode.isSupport()) {
                newDecodeMode = MvPlayerManager.DECODE_MODE_SOFTWARE;
            }
            // As in getDecodeMode, a file that fails the check falls back to software rather than
            // none.
            if (newDecodeMode == MvPlayerManager.DECODE_MODE_NONE) {
                newDecodeMode = MvPlayerManager.DECODE_MODE_SOFTWARE;
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "getSupportDecodeMode, costTime: " + (System.currentTimeMillis() - startTime));
                KGLog.d(TAG, "getSupportDecodeMode, supportMode: " + newDecodeMode + ", " +
                        "currentDecodeMode: " + currentDecodeMode);
            }
            return newDecodeMode;
        } else {
            return currentDecodeMode;
        }
    }
}
