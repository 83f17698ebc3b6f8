package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio program in search results: name, cover, episode count and its special tag.
 */
public class LongAudio implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("program_id")
    public String programId;
    @SerializedName("program_name")
    public String programName;
    @SerializedName("program_img")
    public String programImg;
    public int total;
    @SerializedName("special_tag")
    public String specialTag;
}
