package com.zaltatro.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.constant.PathConstants;

import java.util.Locale;

/** File name helpers: names from paths and urls, safe cache names. */
public class FileNameUtil {

    /** Last path segment of a path or url (without query). */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    /** Extension without the dot, lower case. */
    public static String getExtName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static String getExtension(String path) {
        return getExtName(path);
    }

    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A song file's name as its title line: without folder and extension, trimmed. */
    public static String trimFileName(String fileName) {
        return fileName == null ? "" : getNameWithoutExtension(fileName).trim();
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "";
    }

    /** A file name for caching a url: the MD5 of the url plus the url's extension. */
    public static String toFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ext = getExtName(url);
        return Md5Helper.getMd5(url) + (ext.isEmpty() || ext.length() > 5 ? "" : "." + ext);
    }

    /** The cached cover picture's file name of an MV: its hash plus the picture's extension, else as toFileName. */
    public static String getMvImageName(String imageUrl, String hash) {
        if (TextUtils.isEmpty(hash)) {
            return toFileName(imageUrl);
        }
        String ext = TextUtils.isEmpty(imageUrl) ? "" : getExtName(imageUrl);
        return hash.toLowerCase() + (ext.isEmpty() || ext.length() > 5 ? "" : "." + ext);
    }

    public static String getCacheFileName(String url) {
        return toFileName(url);
    }

    /** Trims and drops characters that are not allowed in file names. */
    public static String normalize(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }

    /** A new file path in the temporary folder for a JPEG picture. */
    public static String createTempImagePath() {
        return com.zaltatro.common.constant.PathConstants.TEMP_PATH + "img_" + System.currentTimeMillis() + ".jpg";
    }

    /** normalize for a value sent as it is: null becomes "". */
    public static String toSafeName(String name) {
        return name == null ? "" : normalize(name);
    }

    /** Size in bytes as text: B, KB, MB or GB with one decimal. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024 * 1024));
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String getErrorString(Throwable e) {
        return e == null ? "" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    /** Where a user's avatar from the url is kept. */
    public static String getAvatarSavePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return PathConstants.IMAGE_CACHE_DIR + "avatar/" + toFileName(url);
    }

    /** Where a playlist image of the given size from the url is kept. */
    public static String getImageSavePath(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return PathConstants.PLAYLIST_COVER_DIR + size + "_" + toFileName(url);
    }

    public static String getImageCachePath(String url, int size) {
        return getImageSavePath(url, size);
    }

    /** Where a cover of the given size from the url is kept. */
    public static String getCoverSavePath(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return PathConstants.COVER_CACHE_DIR + size + "_" + toFileName(url);
    }

    public static String getSavePath(String url, int size) {
        return getImageSavePath(url, size);
    }

    /** A time in milliseconds as a day, e.g. "2015-03-12". */
    public static String formatTime(long timeMillis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                .format(new java.util.Date(timeMillis));
    }
}
