package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the FavMvVersion table (columns as its DAO reads and writes them).
 */
public class FavMvVersion {
    public long favVersion;
    public int total;
    public String userId;

    public long getFavVersion() {
        return favVersion;
    }

    public void setFavVersion(long favVersion) {
        this.favVersion = favVersion;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
