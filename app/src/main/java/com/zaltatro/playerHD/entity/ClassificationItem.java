package com.zaltatro.playerHD.entity;

/** One group of the local songs (an artist, a folder or a file type): its shown name, key and song count. */
public class ClassificationItem {

    private final String name;
    private final String value;
    private int songCount;

    public ClassificationItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
