/*
 * Plain stand-in for the tablet edition's song server, which gave the download address of a net
 * song by its hash and file type (the old tablet music service can't be had): it knows no address,
 * so no play or cache download starts and the player stays waiting for the net song.
 */
package com.zaltatro.playerHD.net;

public final class SongAddressServer {

    private SongAddressServer() {
    }

    /** The address to download the song (hash, file type) from; null: not known. */
    public static String getSongUrl(String hash, String ext) {
        return null;
    }
}
