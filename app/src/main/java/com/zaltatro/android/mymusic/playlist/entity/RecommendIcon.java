package com.zaltatro.android.mymusic.playlist.entity;

/** A recommended playlist cover: its id on the server and its picture address. */
public class RecommendIcon {

    private int id;
    private String imageUrl;

    public RecommendIcon(int id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
