package com.zaltatro.framework.database;

import android.net.Uri;

/**
 * Content addresses of the music database (KugouMusicProvider over DatabaseHelperV7).
 */
public class DatabaseUris {

    public static final String AUTHORITY = "com.zaltatro.playerHD.music";

    /** Query whose selection is a whole SELECT statement (selectionArgs fill its '?'). */
    public static final Uri RAW_SQL = Uri.parse("content://" + AUTHORITY + "/rawsql");
}
