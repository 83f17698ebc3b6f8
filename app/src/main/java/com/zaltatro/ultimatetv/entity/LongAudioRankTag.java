package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a long-audio ranking (one list of the ranking).
 */
public class LongAudioRankTag {
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;
}
