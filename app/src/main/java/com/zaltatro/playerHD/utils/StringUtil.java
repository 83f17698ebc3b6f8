package com.zaltatro.playerHD.utils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.FileNameUtil;

import java.math.BigInteger;

/**
 * Text helpers of the tablet screens; file-name forms hand on to FileNameUtil.
 */
public class StringUtil {

    /** A cache file name for a url (see FileNameUtil.toFileName). */
    public static String toFileName(String url) {
        return FileNameUtil.toFileName(url);
    }

    public static String getFileName(String path) {
        return FileNameUtil.getFileName(path);
    }

    public static String getParentPath(String path) {
        return FileNameUtil.getParentPath(path);
    }

    public static String formatSize(long bytes) {
        return FileNameUtil.formatSize(bytes);
    }

    public static String getStackTrace(Throwable e) {
        return FileNameUtil.getStackTraceString(e);
    }

    /** The device id as a decimal number: hex ids (MEID) are read base 16, digits as they are; "0" when unknown. */
    public static String imeiToBigInteger(String imei) {
        if (imei == null || imei.trim().length() == 0) {
            return "0";
        }
        String id = imei.trim();
        try {
            return new BigInteger(id).toString();
        } catch (NumberFormatException e) {
            try {
                return new BigInteger(id, 16).toString();
            } catch (NumberFormatException e2) {
                return "0";
            }
        }
    }

    /** Where a played net song is cached: the song cache folder, "name_hash.ext" (name made file-safe). */
    public static String buildSongPath(String name, String hash, String ext) {
        return PathConstants.SONG_CACHE_DIR + FileNameSanitizer.sanitize(name) + "_" + hash + "." + ext;
    }
}
