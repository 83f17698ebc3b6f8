package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The public works ranking of a song: the ranked works and the rank ("index", "100+" when out of
 * the list) of the user's score.
 */
public class PublicOpusRanking {
    public String index;
    public List<PublicOpus> list;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<PublicOpus> getList() {
        return list;
    }
}
