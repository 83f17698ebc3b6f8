package com.zaltatro.framework.database;

import android.net.Uri;

/**
 * Content addresses of the local music list (localmusic table) in the music database.
 */
public class LocalMusicUris {

    /** The localmusic table itself. */
    public static final Uri LOCAL_MUSIC = Uri.parse("content://" + DatabaseUris.AUTHORITY + "/localmusic");

    /** Statements joining local music with its files (selection is the SELECT statement). */
    public static final Uri LOCAL_MUSIC_FILE = Uri.parse("content://" + DatabaseUris.AUTHORITY + "/localmusic_file");

    /** Statements joining local music with its songs (selection is the SELECT statement). */
    public static final Uri LOCAL_MUSIC_SONG = Uri.parse("content://" + DatabaseUris.AUTHORITY + "/localmusic_song");
}
