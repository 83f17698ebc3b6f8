/*
 * Plain stand-in for the tablet edition's native FFmpeg player and its own codec (a native library
 * that can't be loaded on this host). CoreStarter reports the own codec as unavailable, so the
 * playback service never starts it; these calls keep nothing.
 */
package com.zaltatro.playerHD.core;

public final class FFMpegPlayer {

    private static volatile boolean logEnabled;

    private FFMpegPlayer() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void native_initSelfCodec(String key, String param) {
        throw new UnsupportedOperationException("native codec not available");
    }

    public static void native_quitSelfCodec() {
        // nothing was started
    }
}
