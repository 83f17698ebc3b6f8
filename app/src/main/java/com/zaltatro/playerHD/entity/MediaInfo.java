package com.zaltatro.playerHD.entity;

/** A song of the system media library: its row id and file path. */
public class MediaInfo {

    private long id;
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
