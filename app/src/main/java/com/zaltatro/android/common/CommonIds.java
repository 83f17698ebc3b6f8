package com.zaltatro.android.common;

/**
 * Ids of the fixed entries of the home page that have no server id.
 */
public final class CommonIds {
    /** The "guess you like" entry (resource type 200). */
    public static final String GUESS_YOU_LIKE_ID = "guess_you_like";

    private CommonIds() {
    }
}
