package com.zaltatro.android.netmusic.bills.classfication;

/**
 * Kinds of song list whose info ("type" argument) the list pages hand to the playlist info
 * dialog.
 */
public final class BillsTypeConst {

    /** A playlist (own, collected or online). */
    public static final int TYPE_PLAYLIST = 1;
    /** The user's "I like" list. */
    public static final int TYPE_FAVORITE = 2;

    private BillsTypeConst() {
    }
}
