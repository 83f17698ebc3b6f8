package com.zaltatro.playerHD.db;

import android.net.Uri;

import com.zaltatro.framework.database.PlaylistDao2;

/** Address of the playlists table (kugou_playlists) that KugouMediaProvider serves. */
public final class PlaylistContract {

    public static final String AUTHORITY = "com.zaltatro.playerHD.playlist";
    public static final Uri CONTENT_URI = PlaylistDao2.CONTENT_URI;

    private PlaylistContract() {
    }
}
