/*
 * Holds recommended tags, each with its id, name and programs; the outer list defaults to empty,
 * while each tag's programs list stays null when absent.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LongAudioTagRecommendList {
    /** One entry per recommended tag, each with its programs. */
    @SerializedName("recommend_list")
    public List<TagRecommend> recommendList = new java.util.ArrayList<>();

    public static class TagRecommend {
        @SerializedName("tag_id")
        public String tagId;
        @SerializedName("tag_name")
        public String tagName;
        public List<RankLongAudio> programs;
    }
}
