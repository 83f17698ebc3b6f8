package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A long-audio interest tag the user may pick for the home page; selected is 1 when picked.
 */
public class LongAudioTag {
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;
    public int selected;
}
