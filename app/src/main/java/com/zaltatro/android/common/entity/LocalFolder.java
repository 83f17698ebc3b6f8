package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A folder that holds local songs, as the local music page lists it: its path, shown name and
 * song count (id -1 for a folder made from the scan).
 */
public class LocalFolder implements Serializable {

    private long id;
    private String name;
    private String path;
    private int songCount;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
