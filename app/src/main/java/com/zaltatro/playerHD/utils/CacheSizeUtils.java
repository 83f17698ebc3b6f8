package com.zaltatro.playerHD.utils;

import java.io.File;

/** What a cache folder holds. */
public class CacheSizeUtils {

    /** {number of files, their bytes} under the folder and its subfolders; zeros when it does not exist. */
    public static long[] getDirectoryStats(String path) {
        long[] stats = new long[2];
        if (path != null) {
            add(new File(path), stats);
        }
        return stats;
    }

    private static void add(File file, long[] stats) {
        if (file.isFile()) {
            stats[0]++;
            stats[1] += file.length();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child, stats);
            }
        }
    }
}
