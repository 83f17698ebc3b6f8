package com.zaltatro.playerHD.entity;

/** A folder that holds songs: its path and how many songs it holds. */
public class FolderInfo implements Comparable<FolderInfo> {

    private final String path;
    private int songCount;

    public FolderInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    /** Folders sort by path, ignoring case. */
    @Override
    public int compareTo(FolderInfo other) {
        return path.compareToIgnoreCase(other.path);
    }
}
