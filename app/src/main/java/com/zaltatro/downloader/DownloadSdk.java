package com.zaltatro.downloader;

import android.util.Log;

/** Settings of the downloader: whether it logs each step. */
public final class DownloadSdk {

    private static volatile boolean debug;

    private DownloadSdk() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    static void log(String msg) {
        if (debug) {
            Log.d("Downloader", msg);
        }
    }
}
