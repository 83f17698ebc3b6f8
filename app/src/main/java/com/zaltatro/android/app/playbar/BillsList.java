package com.zaltatro.android.app.playbar;

/**
 * Whether the page in front was opened from the play bar, and the key of the list it showed; a
 * page opened that way clears both when it goes away.
 */
public class BillsList {

    public static String playBarKey = "";

    public static boolean isFromPlayBar = false;
}
