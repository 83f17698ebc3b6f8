package com.zaltatro.playerHD.app.netmusic.sample.model;

/** A song menu (play list) of the classify page's grid: id, name and picture. */
public class SongMenu {

    public String id;
    public String name;
    public String picUrl;
}
