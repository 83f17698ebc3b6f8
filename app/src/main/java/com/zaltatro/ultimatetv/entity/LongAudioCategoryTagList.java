/*
 * Gson holder for a "tags" array of category tags. Unlike the list types around it, it does not
 * implement IPage, and getList/setList read and replace the same tags reference.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LongAudioCategoryTagList {
    @SerializedName("tags")
    public List<LongAudioCategoryTag> tags;

    public List<LongAudioCategoryTag> getList() {
        return tags;
    }

    public void setList(List<LongAudioCategoryTag> list) {
        this.tags = list;
    }

    @Override
    public String toString() {
        return "LongAudioCategoryTagList{" +
                "tags=" + tags +
                '}';
    }
}
