package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to adding or removing a favourite album: the album it concerns.
 */
public class FavAlbumResponses {
    @SerializedName("album_id")
    public String albumId;
}
