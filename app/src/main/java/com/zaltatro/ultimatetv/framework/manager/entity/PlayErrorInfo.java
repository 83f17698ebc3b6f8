package com.zaltatro.ultimatetv.framework.manager.entity;

/**
 * Codes the song player reports for player errors that have no code of their own in the
 * buffering report.
 */
public class PlayErrorInfo {
    /** The player's unknown error (what = 1, as MediaPlayer.MEDIA_ERROR_UNKNOWN). */
    public static final int PLAYER_ERROR_UNKNOWN = 1;
    /** Any other player error; the report carries the player's own code beside it. */
    public static final int PLAYER_ERROR_OTHER = 9999;

    private PlayErrorInfo() {
    }
}
