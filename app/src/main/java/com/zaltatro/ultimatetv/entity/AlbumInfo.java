/*
 * Adds an album's id, name and covers, mapped by Gson from snake_case keys, to the song page it
 * inherits from SongList.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An album with one page of its songs.
 */
public class AlbumInfo extends SongList {
    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_name")
    public String albumName;
    @SerializedName("album_img")
    public String albumImg;
    /**
     * Only the normal and large covers are mapped here; the small cover key that Album has is not.
     */
    @SerializedName("album_img_large")
    public String albumImgLarge;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getAlbumImgLarge() {
        return albumImgLarge;
    }

    public void setAlbumImgLarge(String albumImgLarge) {
        this.albumImgLarge = albumImgLarge;
    }
}
