/*
 * Holds one MV a user has marked as a favourite, as a plain mutable record. Every field is public
 * and has a get and set method that touch only that field, with no checks. collectTime is kept as
 * text and is never parsed here.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the FavMvInfo table (columns as its DAO reads and writes them).
 */
public class FavMvInfo {
    /**
     * FavMvVersion carries the same userId and favVersion pair, plus a total; a new instance here
     * starts with favVersion 0 and null strings.
     */
    public long favVersion;
    public String userId;
    public String mvId;
    public String mvName;
    public String singerName;
    public String mvImg;
    public String collectTime;

    public long getFavVersion() {
        return favVersion;
    }

    public void setFavVersion(long favVersion) {
        this.favVersion = favVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public String getMvName() {
        return mvName;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getMvImg() {
        return mvImg;
    }

    public void setMvImg(String mvImg) {
        this.mvImg = mvImg;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

}
