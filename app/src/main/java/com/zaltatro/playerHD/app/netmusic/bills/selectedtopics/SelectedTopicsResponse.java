package com.zaltatro.playerHD.app.netmusic.bills.selectedtopics;

import java.util.ArrayList;

/** A page of selected topics and how many there are in all. */
public class SelectedTopicsResponse {

    private int total;
    private final ArrayList<SelectedTopicEntity> topics = new ArrayList<SelectedTopicEntity>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SelectedTopicEntity> getTopics() {
        return topics;
    }
}
