package com.zaltatro.ultimatetv.entity;

/**
 * The play URL of a song in a magic sound quality, with the answer code and message.
 */
public class MagicSoundUrl {
    public int code;
    public String message;
    public String url;
    /** The song and the magic sound quality the URL is for (set by the player). */
    public transient String songId;
    public transient String soundEffectQuality;
}
