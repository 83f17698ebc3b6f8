package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.Album;

/**
 * A purchased album with its kind: 2 is a long-audio (book) album, anything else a music album.
 */
public class AlbumKindInfo extends Album {
    private static final long serialVersionUID = 1L;

    public int kind;
}
