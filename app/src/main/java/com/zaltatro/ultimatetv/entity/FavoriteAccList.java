/*
 * Holds one page of favourite accompaniments, filled by Gson and read through IPage. Page,
 * pagesize and total come from keys of the same names, the items from list, and the list id from
 * playlist_id.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's favourite accompaniments and the id of the list they are kept in.
 */
public class FavoriteAccList implements IPage<FavoriteAcc>, Serializable {
    private static final transient long serialVersionUID = 1L;

    public int page;
    public int pagesize;
    public int total;
    @SerializedName("playlist_id")
    public String playlistId;
    @SerializedName("list")
    public List<FavoriteAcc> list;

    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public List<FavoriteAcc> getList() {
        return list;
    }

    @Override
    public int getListSize() {
        // A null list counts as zero items instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    @Override
    public String getDataSource() {
        // Returns an empty string on every call, because no field backs the data source in this
        // type.
        return "";
    }
}
