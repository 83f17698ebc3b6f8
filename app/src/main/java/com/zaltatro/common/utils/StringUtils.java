package com.zaltatro.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers of the car screens: counts, sizes, quality names and safe parsing.
 */
public class StringUtils {

    /** Quality tokens of a song's support list, by quality code (index). */
    private static final String[] QUALITY_TOKENS = {"LQ", "HQ", "SQ", "PQ", "VQ", "MQ", "DQ", "AQ", "TQ"};

    private static final String[] QUALITY_NAMES = {"标准音质", "高品音质", "无损音质", "Hi-Res音质", "蝰蛇音质",
            "母带音质", "杜比音质", "AQ音质", "TQ音质"};

    /** Badge text by quality code, best first in getQualityLabel. */
    private static final String[] QUALITY_LABELS = {"", "HQ", "SQ", "Hi-Res", "VQ", "MQ", "Dolby", "AQ", "TQ"};

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null becomes "". */
    public static String safeText(String s) {
        return s == null ? "" : s;
    }

    public static String valueOf(Object o) {
        return String.valueOf(o);
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static int parseIntOrDefault(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseIdOrDefault(String s, int def) {
        return parseIntOrDefault(s, def);
    }

    /** Play counts: below 10000 as is, then "1.2万", from 10^8 "1.2亿". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 100000000L) {
            return trimZero(String.format(Locale.US, "%.1f", count / 10000.0)) + "万";
        }
        return trimZero(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
    }

    public static String formatPlayCount(long count) {
        return formatCount(count);
    }

    private static String trimZero(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Byte sizes as "512B", "3.4K", "12.3M", "1.2G". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fG", bytes / (1024.0 * 1024 * 1024));
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /** Name of a quality code (0 standard .. 8), "" for an unknown code. */
    public static String getQualityName(int quality) {
        return quality >= 0 && quality < QUALITY_NAMES.length ? QUALITY_NAMES[quality] : "";
    }

    public static String formatQuality(int quality) {
        return getQualityName(quality);
    }

    /** Badge of the best quality in a support list such as "LQ,HQ,SQ"; "" for standard only. */
    public static String getQualityLabel(String supportQuality) {
        if (TextUtils.isEmpty(supportQuality)) {
            return "";
        }
        String upper = supportQuality.toUpperCase(Locale.US);
        int[] order = {3, 2, 1};
        for (int code : order) {
            if (upper.contains(QUALITY_TOKENS[code])) {
                return QUALITY_LABELS[code];
            }
        }
        return "";
    }

    /** The support list holds the viper quality. */
    public static boolean isViperQuality(String supportQuality) {
        return supportQuality != null && supportQuality.toUpperCase(Locale.US).contains("VQ");
    }

    /** The text names one of the known quality tokens. */
    public static boolean containsQualityTag(String quality) {
        if (quality == null) {
            return false;
        }
        String upper = quality.toUpperCase(Locale.US);
        for (String token : QUALITY_TOKENS) {
            if (upper.contains(token)) {
                return true;
            }
        }
        return false;
    }

    /** MV decoder setting: 0 auto, 1 system player, 2 the sample player, 3 software. */
    public static String formatDecodeMode(int mode) {
        switch (mode) {
            case 1:
                return "系统播放器";
            case 2:
                return "示例播放器";
            case 3:
                return "软件解码";
            default:
                return "自动";
        }
    }

    /** Image url with its "{size}" filled, ready to load. */
    public static String formatImageUrl(String url) {
        return ImageLoader.convertUrl(url);
    }

    /** One-way form of a device id for sending: its MD5. */
    public static String encrypt(String s) {
        return s == null ? "" : Md5Helper.getMd5(s);
    }

    /** "k1=v1&k2=v2" with URL-encoded values, in the map's order. */
    public static String buildQueryString(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            Object v = e.getValue();
            try {
                sb.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * The surround sound setting as its page names it: "双声道", "5.1多声道" or "7.1.4多声道". Output
     * mode 0 (never chosen) follows what the device can play; mode 2 is told apart by the decorate
     * effect type (2 = 5.1, 1 = 7.1.4); any other mode is two-channel.
     */
    public static String getSurroundStatusText(Context context) {
        // the output mode the surround sound page saves (AppPrefs' VIPER_OUTPUT_MODE)
        int mode = MMKV.defaultMMKV().decodeInt("VIPER_OUTPUT_MODE", 0);
        if (mode == 0) {
            if (DeviceInfoUtil.isSupportChannels7_1_4(context)) {
                return "7.1.4多声道";
            }
            return DeviceInfoUtil.isSupportMultiChannel(context) ? "5.1多声道" : "双声道";
        }
        if (mode == 2) {
            int type = PreferenceStore.getInstance().getViperDecorateEffectType();
            if (type == 2) {
                return "5.1多声道";
            }
            if (type == 1) {
                return "7.1.4多声道";
            }
        }
        return "双声道";
    }
}
