/*
 * Holds one recently played playlist as public fields with plain getters and setters that store
 * values unchanged; nothing is validated or derived.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the RecentPlaylist table (columns as its DAO reads and writes them).
 */
public class RecentPlaylist {
    /**
     * total and playCount default to 0 when unset, and the setters accept any int, negative values
     * included.
     */
    public int total;
    public int playCount;
    /**
     * playedTime is a long and compares numerically, while updateTime and createTime below are
     * Strings kept exactly as supplied and would sort as text, not as times.
     */
    public long playedTime;
    public String playlistId;
    public String playlistName;
    public String picImg;
    /**
     * playlistExtraId is a separate String from playlistId; no method here keeps the two in step.
     */
    public String playlistExtraId;
    public String updateTime;
    public String createTime;
    public String intro;
    /**
     * intro and authorName, like every String field here, stay null until set.
     */
    public String authorName;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getPlaylistExtraId() {
        return playlistExtraId;
    }

    public void setPlaylistExtraId(String playlistExtraId) {
        this.playlistExtraId = playlistExtraId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

}
