package com.zaltatro.playerHD.db;

import android.net.Uri;

import com.zaltatro.framework.database.ClassificationUris;

/** The song table's content address: the music database's songs (KugouMusicProvider). */
public final class SongTable {

    public static final Uri CONTENT_URI = ClassificationUris.Songs.CONTENT_URI;

    private SongTable() {
    }
}
