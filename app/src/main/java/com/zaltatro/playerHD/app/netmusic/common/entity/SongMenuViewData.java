package com.zaltatro.playerHD.app.netmusic.common.entity;

/** One song menu (play list) cell of the song menu grid: id, name and picture. */
public class SongMenuViewData {

    public int id;
    public String name;
    public String picUrl;

    public SongMenuViewData setId(int id) {
        this.id = id;
        return this;
    }

    public SongMenuViewData setName(String name) {
        this.name = name;
        return this;
    }

    public SongMenuViewData setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }
}
