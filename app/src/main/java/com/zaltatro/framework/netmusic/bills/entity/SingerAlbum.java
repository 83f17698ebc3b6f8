/*
 * Holds one album of a singer in public fields that callers set directly, as
 * SingerListApi.requestAlbums does for the id, name, singer name and image. The getters only
 * return those fields, and any field left unset keeps its default of 0 or null.
 */
package com.zaltatro.framework.netmusic.bills.entity;

/** One album of a singer, as the singer page lists it. */
public class SingerAlbum {

    public long albumId;
    public String albumName;
    public String singerName;
    public String imageUrl;
    public String publishTime;
    public String intro;
    public int singerId;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getIntro() {
        return intro;
    }

    public int getSingerId() {
        return singerId;
    }
}
