/*
 * Serializable page of Resource items parsed by Gson from a "lists" array, plus an "is_end" value
 * kept as a string.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LongAudioResourceList implements Serializable, IPage<Resource> {


    private static final transient long serialVersionUID = 7990216262449658717L;
    @SerializedName("lists")
    public List<Resource> list;
    public int page;
    public int pagesize;

    /**
     * Kept as a String, so callers compare text rather than test a boolean.
     */
    @SerializedName("is_end")
    public String isEnd;

    @Override
    public List<Resource> getList() {
        return list;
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
    public int getListSize() {
        // 0 when list is null.
        return list != null ? list.size() : 0;
    }

    @Override
    public String getDataSource() {
        return "";
    }

    /**
     * Shows only isEnd and list; page and pagesize are left out.
     */
    @Override
    public String toString() {
        return "LongAudioResourceList{" +
                "isEnd='" + isEnd + '\'' +
                ", list=" + list +
                '}';
    }
}
