package com.zaltatro.android.musiczone.network;

/**
 * Constants of the music-zone (cloud playlist) protocols.
 */
public final class MusicZoneConfig {

    private MusicZoneConfig() {
    }

    /** Product id this client sends in every music-zone request and its key. */
    public static final String PID = "1";

    /** The same product id under the name some protocols use. */
    public static final String pid = PID;
}
