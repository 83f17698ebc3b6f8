package com.zaltatro.playerHD.app.netmusic.ranklist;

/** One ranking of the rank grid: id, name and picture. */
public class RankItem {

    public int id;
    public String name;
    public String imageUrl;
}
