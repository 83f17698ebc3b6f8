/*
 * Describes one category tag parsed by Gson from snake_case keys, and holds child tags of the same
 * type, so tags form a tree of any depth.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A long-audio category tag and its child tags.
 */
public class LongAudioCategoryTag implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;
    /** The tag's picture. */
    @SerializedName("pic_img")
    public String picImg;
    /**
     * Starts as an empty list, so a tag built in code, or parsed from JSON without child_tags, has
     * a non-null list to loop over.
     */
    @SerializedName("child_tags")
    public List<LongAudioCategoryTag> childTags = new ArrayList<>();
}
