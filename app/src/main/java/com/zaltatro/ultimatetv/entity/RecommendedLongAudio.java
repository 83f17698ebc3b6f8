package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio program recommended to the user: name, cover, intro, play count and the tag that
 * says why it was picked.
 */
public class RecommendedLongAudio implements Serializable {
    private static final transient long serialVersionUID = 1L;
    @SerializedName("program_id")
    public String programId;
    @SerializedName("program_name")
    public String programName;
    @SerializedName("program_img")
    public String programImg;
    public String intro;
    @SerializedName("play_count")
    public long playCount;
    @SerializedName("rec_tag")
    public RecTag recTag;

    /** The recommendation tag: its category description is shown under the cover. */
    public static class RecTag implements Serializable {
        private static final transient long serialVersionUID = 1L;
        @SerializedName("cat_desc")
        public String catDesc;
    }
}
