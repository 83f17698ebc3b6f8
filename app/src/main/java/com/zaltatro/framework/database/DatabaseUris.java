package com.zaltatro.framework.database;

import android.net.Uri;

/**
 * Content addresses of the music database (KugouMusicProvider over DatabaseHelperV7).
 */
public class DatabaseUris {

    public static final String AUTHORITY = "com.zaltatro.playerHD.music";

    /** The music database's main address (its local music table). */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/localmusic");

    /** Query whose selection is a whole SELECT statement (selectionArgs fill its '?'). */
    public static final Uri RAW_SQL = Uri.parse("content://" + AUTHORITY + "/rawsql");
}
