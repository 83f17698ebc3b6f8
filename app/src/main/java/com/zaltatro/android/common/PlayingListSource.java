package com.zaltatro.android.common;

/**
 * Where the song list now playing came from (e.g. "play all" started for a connected device).
 */
public final class PlayingListSource {

    public static final int UNKNOWN = 0;
    public static final int DEVICE_CONNECT = 1;

    private static volatile int source = UNKNOWN;

    private PlayingListSource() {
    }

    public static void setSource(int newSource) {
        source = newSource;
    }

    public static int getSource() {
        return source;
    }
}
