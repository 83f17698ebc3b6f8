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
}
