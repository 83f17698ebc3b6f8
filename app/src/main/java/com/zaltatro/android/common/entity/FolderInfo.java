package com.zaltatro.android.common.entity;

/**
 * A folder of local music files.
 */

public class FolderInfo {


    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}