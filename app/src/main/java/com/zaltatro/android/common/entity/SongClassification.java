package com.zaltatro.android.common.entity;

/**
 * A group of local songs (one singer, or one folder): its name, the name shown for it, its folder
 * path and how many songs it holds.
 */
public class SongClassification {
    private long id;
    private String name;
    private String displayName;
    private String path;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
