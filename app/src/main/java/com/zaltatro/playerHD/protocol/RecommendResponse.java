package com.zaltatro.playerHD.protocol;

import java.util.ArrayList;

/** The recommend categories of one answer (RecommendCategory items). */
public class RecommendResponse {

    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
