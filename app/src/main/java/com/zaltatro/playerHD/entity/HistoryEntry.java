package com.zaltatro.playerHD.entity;

/** Where a net channel (by its address) was left: the play time (ms) reached in it. */
public class HistoryEntry {

    private long id;
    private String url;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
