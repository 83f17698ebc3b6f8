package com.zaltatro.playerHD.entity;

/** A singer picture to fetch for a song: the song's hash and names, the size wanted, and whether to fetch again. */
public class AvatarRequest {

    private String hash;
    private String displayName;
    private String singer;
    private int size;
    private boolean refresh;

    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isRefresh() { return refresh; }
    public void setRefresh(boolean refresh) { this.refresh = refresh; }
}
