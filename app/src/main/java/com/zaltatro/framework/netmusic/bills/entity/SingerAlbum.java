package com.zaltatro.framework.netmusic.bills.entity;

/** One album of a singer, as the singer page lists it. */
public class SingerAlbum {

    public long albumId;
    public String albumName;
    public String singerName;
    public String imageUrl;
    public String publishTime;
    public String intro;
}
