/*
 * Holds one album as the server sends it. Gson fills each public field from the snake_case JSON
 * key in its SerializedName, and the getters and setters read and write those same fields.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Album implements Serializable {
    /**
     * Gson skips static fields, so this value matters only to Java serialization: changing it
     * makes earlier serialized albums unreadable.
     */
    private static final transient long serialVersionUID = 1L;

    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_name")
    public String albumName;
    @SerializedName("album_img")
    public String albumImg;
    /**
     * There is no getter or setter for this field, so it is read and written only directly.
     */
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("album_img_small")
    public String albumImgSmall;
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

    public String getAlbumImgSmall() {
        return albumImgSmall;
    }

    public void setAlbumImgSmall(String albumImgSmall) {
        this.albumImgSmall = albumImgSmall;
    }

    public String getAlbumImgLarge() {
        return albumImgLarge;
    }

    public void setAlbumImgLarge(String albumImgLarge) {
        this.albumImgLarge = albumImgLarge;
    }
}
