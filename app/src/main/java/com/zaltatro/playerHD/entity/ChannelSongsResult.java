package com.zaltatro.playerHD.entity;

import java.util.HashMap;

/**
 * Songs of the radio channels from one answer: channel id (Long) -> list of KGSong, and where each
 * channel got to (the hash of its last song given).
 */
public class ChannelSongsResult {

    public HashMap songs = new HashMap();
    public HashMap offsets = new HashMap();
}
