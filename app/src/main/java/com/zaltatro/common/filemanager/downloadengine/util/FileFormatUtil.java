/*
 * Maps a path or URL to a small format code from its extension, matched without regard to case
 * after any query string is cut off; an empty input, a missing extension or an unlisted one gives
 * 0.
 */
package com.zaltatro.common.filemanager.downloadengine.util;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.downloadengine.file.EngineFileUtil;

import java.util.Locale;

/** The audio file format of a path or URL, from its extension. */
public class FileFormatUtil {
    private static final int FORMAT_UNKNOWN = 0;
    private static final int FORMAT_MP3 = 1;
    private static final int FORMAT_AAC = 2;
    private static final int FORMAT_FLAC = 3;
    private static final int FORMAT_APE = 4;
    private static final int FORMAT_WAV = 5;
    private static final int FORMAT_OGG = 6;

    private FileFormatUtil() {
    }

    public static int getFileFormat(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return FORMAT_UNKNOWN;
        }
        String path = pathOrUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/music.d/track" has no
        // extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return FORMAT_UNKNOWN;
        }
        switch (path.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "mp3":
                return FORMAT_MP3;
            // m4a, aac and mp4 all map to the same AAC code.
            case "m4a":
            case "aac":
            case "mp4":
                return FORMAT_AAC;
            case "flac":
                return FORMAT_FLAC;
            case "ape":
                return FORMAT_APE;
            case "wav":
                return FORMAT_WAV;
            case "ogg":
                return FORMAT_OGG;
            default:
                return FORMAT_UNKNOWN;
        }
    }

    /** Engine cache files are kept in the engine's own form, not readable as plain audio. */
    public static boolean isEncryptedFile(String path) {
        return EngineFileUtil.isEngineFile(path);
    }
}
