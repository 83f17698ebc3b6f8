package com.zaltatro.framework.storage.cache;

import android.content.Context;

import java.io.File;

/**
 * Clears cache folders on the storage.
 */
public class CacheUtil {

    /**
     * Deletes the files under dir (subfolders included, the folders themselves stay) that were
     * last changed more than ageMs ago; 0 deletes them all.
     */
    public static void deleteFolder(Context context, String dir, long ageMs) {
        if (dir == null) {
            return;
        }
        deleteFiles(new File(dir), ageMs <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() - ageMs);
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDirectory(String dir) {
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        deleteFiles(folder, Long.MAX_VALUE);
        deleteEmptyFolders(folder);
    }

    /** Empties the cache folder at this path (the folder stays). */
    public static void deleteCacheDir(String dir) {
        if (dir != null) {
            deleteCacheDir(new File(dir));
        }
    }

    /** Empties a cache folder (the folder stays). */
    public static void deleteCacheDir(File dir) {
        if (dir == null) {
            return;
        }
        deleteFiles(dir, Long.MAX_VALUE);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteEmptyFolders(child);
            }
        }
    }

    private static void deleteFiles(File file, long changedBefore) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child, changedBefore);
                }
            }
        } else if (changedBefore == Long.MAX_VALUE || file.lastModified() < changedBefore) {
            file.delete();
        }
    }

    private static void deleteEmptyFolders(File file) {
        if (file == null || !file.isDirectory()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteEmptyFolders(child);
            }
        }
        file.delete();
    }
}
