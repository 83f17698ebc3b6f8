package com.zaltatro.playerHD.utils;

import android.os.Environment;

/** The external storage (sd card) of the tablet. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The sd card's root path, or null when no card is mounted. */
    public static String getSdcardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the sd card has room for a song's cache (at least 10 MB free). */
    public static boolean hasEnoughSpace() {
        if (!isSdCardMounted()) {
            return false;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_BYTES;
    }

    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
}
