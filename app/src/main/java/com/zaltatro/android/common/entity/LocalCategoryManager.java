/*
 * Plain holder for one group row of the local music page; values go in through setters with no
 * checks, so a new object has count 0, id 0 and null strings.
 */
package com.zaltatro.android.common.entity;

/**
 * One group of the local music page (a folder, singer or album) and how many songs it holds.
 */

public class LocalCategoryManager {


    private int count;
    private String folderName;
    private long id;
    private String name;
    private String path;

    public int getCount() {
        return count;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Reads the same path field as getPath; there is no separate folder path, so setPath sets
     * both.
     */
    public String getFolderPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
