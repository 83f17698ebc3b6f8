package com.zaltatro.common.utils;

/**
 * Names taken from a file path.
 */
public class FilePathUtil {

    /** The last part of the path ("/a/b/Song.mp3" gives "Song.mp3"). */
    public static String getFileFullName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The file's name without its extension ("/a/b/Song.mp3" gives "Song"). */
    public static String getFileName(String path) {
        String name = getFileFullName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name a song file is shown under: its name without the extension. */
    public static String getDisplayName(String path) {
        return getFileName(path);
    }
}
