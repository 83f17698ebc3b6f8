package com.zaltatro.common.filemanager.downloadengine.util;

import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;

/**
 * Tells the kinds of play paths apart: a local file, a file of the song cache, or a URL.
 */
public class PathUtil {
    private static final String CACHE_KEY_PREFIX = "kgmg-";

    /** A path on this device (absolute file path or file:// URI). */
    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /** A file of the song cache, or a cache key of the file cache. */
    public static boolean isCachePath(String path) {
        return !TextUtils.isEmpty(path)
                && (path.startsWith(PathConstants.SONG_CACHE_DIR) || path.contains(CACHE_KEY_PREFIX));
    }
}
