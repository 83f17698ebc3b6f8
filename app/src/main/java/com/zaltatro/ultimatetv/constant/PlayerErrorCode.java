package com.zaltatro.ultimatetv.constant;

/**
 * Error codes the players hand to their listeners for causes that are not the decoder's:
 * a song's playable code (2000 + code: 2001 region, 2002 no copyright, 2003 VIP only,
 * 2004 buy first, ... as the app's error texts read them) and recorder errors.
 */
public final class PlayerErrorCode {

    /** Base of the codes for a song's playable code. */
    public static final int SONG_PLAYABLE_CODE_OFFSET = 2000;
    /** Base of the codes for recorder errors (20, 22, 24 of the KTV player). */
    public static final int RECORD_ERROR_CODE_OFFSET = 4000;

    private PlayerErrorCode() {
    }

    public static int getSongOffsetPlayableCode(int playableCode) {
        return SONG_PLAYABLE_CODE_OFFSET + playableCode;
    }

    public static int getRecordErrorCodeOffset(int what) {
        return RECORD_ERROR_CODE_OFFSET + what;
    }
}
