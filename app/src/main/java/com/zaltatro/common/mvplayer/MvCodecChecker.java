/*
 * Answers whether this device's platform codecs can handle a video format. It scans MediaCodecList
 * for the first encoder or decoder that lists the MIME type, then checks that codec's profile,
 * level and, optionally, frame size. For video/avc and video/hevc the codec found is kept in
 * static fields, so later lookups of the same kind skip the scan; other types are scanned each
 * time. isFileSupported reads a file's profile, level and size through MediaInfo and passes them
 * to isProfileSupported.
 */
package com.zaltatro.common.mvplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.zaltatro.common.player.kugouplayer.MediaInfo;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * 获取当前的支持情况的工具类
 */
public class MvCodecChecker {
    /**
     * These cache the first matching codec for each format and direction; only findCodecInfo sets
     * them, and nothing clears them.
     */
    private static MediaCodecInfo avcDecoderInfo;
    private static MediaCodecInfo avcEncoderInfo;
    private static MediaCodecInfo hevcDecoderInfo;
    private static MediaCodecInfo hevcEncoderInfo;

    @SuppressLint("NewApi")
    private static MediaCodecInfo findCodecInfo(String mimeType, boolean isEncoder) {
        if (mimeType != null && mimeType.equalsIgnoreCase("video/avc")) {
            if (isEncoder && avcEncoderInfo != null) {
                return avcEncoderInfo;
            }
            if (!isEncoder && avcDecoderInfo != null) {
                return avcDecoderInfo;
            }
        } else if (mimeType != null && mimeType.equalsIgnoreCase("video/hevc")) {
            if (isEncoder && hevcEncoderInfo != null) {
                return hevcEncoderInfo;
            }
            if (!isEncoder && hevcDecoderInfo != null) {
                return hevcDecoderInfo;
            }
        }

        // Only the first codec in list order whose direction matches and that lists the type is
        // used, even if a later codec has wider capabilities. A null MIME type matches no listed
        // type, so the result is null.
        int codecCount = MediaCodecList.getCodecCount();
        for (int j = 0; j < codecCount; ++j) {

            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(j);
            if (codecInfo.isEncoder() == isEncoder) {

                String[] types = codecInfo.getSupportedTypes();
                int length = types.length;

                for (int i = 0; i < length; ++i) {
                    String type = types[i];
                    if (type.equalsIgnoreCase(mimeType)) {
                        if (mimeType.equalsIgnoreCase("video/avc")) {
                            if (isEncoder) {
                                avcEncoderInfo = codecInfo;
                            } else {
                                avcDecoderInfo = codecInfo;
                            }
                        } else if (mimeType.equalsIgnoreCase("video/hevc")) {
                            if (isEncoder) {
                                hevcEncoderInfo = codecInfo;
                            } else {
                                hevcDecoderInfo = codecInfo;
                            }
                        }

                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 根据video/avc 的 编码解码器, Profile, Level及分辨率，返回该配置是否支持
     * 如果只判断Profile和Level，输入参数 w,h 为0
     * 如果增加判断分辨率，输入参数 w,h 为实际长宽值
     */
    @SuppressLint("NewApi")
    public static boolean isProfileSupported(String mimeType, boolean isEncoder, int profile, int level,
                                             int width, int height) {
        try {
            MediaCodecInfo codecInfo = findCodecInfo(mimeType, isEncoder);
            if (codecInfo == null) {
                return false;
            }

            MediaCodecInfo.CodecProfileLevel[] capabilities = codecInfo.getCapabilitiesForType(mimeType).profileLevels;

            if (width > 0 && height > 0) {
                if (!codecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities()
                        .isSizeSupported(width, height)) {
                    return false; //分辨率不支持
                }
            }

            for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities) {
                KGLog.d("===isSupport===", "support profile: " + profileLevel.profile +
                        " level:" + profileLevel.level);
                // The profile must equal the profile of a listed entry, and the requested level
                // must not exceed that entry's level; the first such entry returns true.
                if (profileLevel.profile == profile && level <= profileLevel.level) {
                    return true;
                }
            }
        } catch (Throwable e) {
            KGLog.d("===isSupport===", "Exception:" + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 实际使用时候方案
     * 根据文件路径，判断当前mv资源文件是否支持硬解
     */
    @SuppressLint("NewApi")
    public static boolean isFileSupported(String mimeType, boolean isEncoder, String mvFile) {
        if (mvFile == null) {
            KGLog.e("===isSupport===", "path is null ");
            return false;
        }

        // A null MediaInfo means unsupported. Otherwise the file's own width and height are passed
        // on, so the size check applies whenever both are positive.
        MediaInfo mediaInfo = MediaInfo.getMvMediaInfo(mvFile);
        if (mediaInfo == null) {
            return false;
        }

        return isProfileSupported(mimeType, isEncoder, mediaInfo.profile, mediaInfo.level,
                mediaInfo.width, mediaInfo.height);
    }
}
