package com.zaltatro.framework.database;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Content addresses of the statistics provider (play records, application focus, crash log) and
 * of the song library (songs, classifications).
 */
public class ClassificationUris {

    /** Authority of KugouStatisticalProvider. */
    public static final String AUTHORITY = "com.zaltatro.playerHD.statistical";

    /** Authority of the song library (the music database). */
    public static final String SONGS_AUTHORITY = DatabaseUris.AUTHORITY;

    /** Statements grouping songs (selection is the SELECT statement). */
    public static final Uri CLASSIFICATION = Uri.parse("content://" + SONGS_AUTHORITY + "/classification");

    public static class PlayRecord {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/playrecords");
    }

    public static class ApplicationFocus {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/applicationfocus");
    }

    public static class CrashLog {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/crashlog");
    }

    public static class Songs {
        public static final Uri CONTENT_URI = Uri.parse("content://" + SONGS_AUTHORITY + "/songs");
        public static final Uri INSERT_URI = Uri.parse("content://" + SONGS_AUTHORITY + "/songs/insert");
    }

    public static Uri withAppendedId(Uri uri, long id) {
        return ContentUris.withAppendedId(uri, id);
    }

    public static Uri appendId(Uri uri, long id) {
        return ContentUris.withAppendedId(uri, id);
    }
}
