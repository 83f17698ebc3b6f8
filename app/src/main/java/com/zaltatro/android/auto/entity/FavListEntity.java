/*
 * Room entity for one stored playlist; the only logic it holds is keeping its primary key
 * non-null.
 */
package com.zaltatro.android.auto.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A playlist of the signed-in user kept in the car database: listType 1 = self-built, 2 = collected.
 * sortOrder puts "我喜欢" first (0), "默认收藏" second (1), the others after.
 */
@Entity(tableName = "FavListEntity", primaryKeys = {"playlistId"})
public class FavListEntity {
    // This is the primary key, so it must not be null. It starts as "" and the setter keeps it
    // that way.
    @NonNull
    private String playlistId = "";
    private String userId;
    private String playlistExtraId;
    private String playlistName;
    private long updateTime;
    // createTime is stored as text, while updateTime is a number.
    private String createTime;
    private int sortOrder;
    private int listType;

    public String getPlaylistId() {
        return playlistId;
    }

    // A null id becomes "", so every playlist stored without an id shares the key "" and competes
    // for that one row.
    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId == null ? "" : playlistId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlaylistExtraId() {
        return playlistExtraId;
    }

    public void setPlaylistExtraId(String playlistExtraId) {
        this.playlistExtraId = playlistExtraId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
