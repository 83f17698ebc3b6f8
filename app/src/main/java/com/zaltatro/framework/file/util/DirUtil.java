package com.zaltatro.framework.file.util;

import java.io.File;

/**
 * Files of a cache folder: whether it holds any, how many and how large they are (the settings
 * page's cache size and "clear cache").
 */
public class DirUtil {

    /** The folder holds at least one file directly. */
    public static boolean hasFiles(String path) {
        return getDirInfo(path)[0] > 0;
    }

    /** The folder or one below it holds at least one file. */
    public static boolean hasFilesDeep(String path) {
        return getDirInfoDeep(path)[0] > 0;
    }

    /** Number of files directly in the folder. */
    public static long getFileCount(String path) {
        return getDirInfo(path)[0];
    }

    /** Total size in bytes of the files directly in the folder. */
    public static long getDirSize(String path) {
        return getDirInfo(path)[1];
    }

    /** {file count, total bytes} of the files directly in the folder. */
    public static long[] getDirInfo(String path) {
        long[] info = new long[2];
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    info[0]++;
                    info[1] += file.length();
                }
            }
        }
        return info;
    }

    /** {file count, total bytes} of the files in the folder and all folders below it. */
    public static long[] getDirInfoDeep(String path) {
        long[] info = new long[2];
        if (path != null) {
            addDeep(new File(path), info);
        }
        return info;
    }

    private static void addDeep(File dir, long[] info) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDeep(file, info);
            } else {
                info[0]++;
                info[1] += file.length();
            }
        }
    }
}
