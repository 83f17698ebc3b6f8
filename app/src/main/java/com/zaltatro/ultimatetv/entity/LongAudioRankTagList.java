/*
 * Gson holder for a "tags" array of rank tags, exposed through the raw IPage interface.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LongAudioRankTagList implements IPage {

    @SerializedName("tags")
    public List<LongAudioRankTag> tags;
    public int page;
    public int pageSize;


    @Override
    public List<LongAudioRankTag> getList() {
        return tags;
    }

    public void setList(List<LongAudioRankTag> tags) {
        this.tags = tags;
    }

    /**
     * page and pageSize are written only by these setters or by Gson; no getter reads them, and
     * toString prints only tags.
     */
    @Override
    public void setPage(int page) {
        this.page=page;
    }

    @Override
    public void setPagesize(int pagesize) {
        this.pageSize=pagesize;
    }

    @Override
    public int getListSize() {
        // Null tags count as 0.
        return tags!=null?tags.size():0;
    }

    @Override
    public String getDataSource() {
        return "";
    }

    @Override
    public String toString() {
        return "LongAudioRankTagList{" +
                "tags=" + tags +
                '}';
    }
}
