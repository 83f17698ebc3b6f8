/*
 * Mutable bean with one getter and setter per field and no checks. Unset ints read 0 and unset
 * strings read null, so a reader cannot tell a missing count from a real zero by the value alone.
 */
package com.zaltatro.framework.netmusic.search.entity;

/**
 * An item related to the searched word, shown above the results: type 1/2 a singer, 3 a category,
 * 4 a radio channel, 5 an album (the search page opens each kind's page with these fields).
 */
public class SearchRelativeInfo {

    /**
     * The kind code that decides which of the other fields matter. It is stored as given, so a
     * value outside 1 to 5 is kept unchanged and no other field is cleared or set by it.
     */
    private int type;
    /**
     * Id of the item within the kind that type names, so the same number can point to different
     * items under different types.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String bannerUrl;
    /**
     * Song, album and MV counts are plain ints with no check, so a negative or missing value is
     * kept as given; unset they read 0.
     */
    private int songCount;
    private int albumCount;
    private int mvCount;
    private int fmType;
    private int albumId;
    private String albumName;
    private String singerName;
    private int singerId;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String publishTime;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getMvCount() {
        return mvCount;
    }

    public void setMvCount(int mvCount) {
        this.mvCount = mvCount;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * Held apart from id, so a singer reference can sit beside an item whose own id is of another
     * kind.
     */
    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
