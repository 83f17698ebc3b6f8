package com.zaltatro.playerHD.bootstrap.ui.model;

/** A song row of the sample song lists: name and singer. */
public class Song {

    public String name;
    public String singer;
}
