package com.zaltatro.framework.lyric;

/**
 * Constants of the lyric formats.
 */
public class LyricConstent {
    /**
     * The 16-byte XOR key of encrypted (compressed) lyrics. The key belongs to the lyric server's
     * format and is not known here: all zero, so an encrypted lyric is only inflated (and does not
     * read). The music server stand-in sends plain LRC lyrics (content type 1), which need no key.
     */
    public static final int[] magic = new int[16];
}
