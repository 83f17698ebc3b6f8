/*
 * Decodes one ranked long-audio program from JSON and implements Serializable, so it can go
 * through Java serialization; only the picture has a getter.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio program in a ranking, with its play count.
 */
public class RankLongAudio implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("program_id")
    public String programId;
    @SerializedName("program_name")
    public String programName;
    @SerializedName("program_img")
    public String programImg;
    /**
     * Primitive int: 0 when "play_count" is missing, and a number beyond the int range makes Gson
     * fail the decode.
     */
    @SerializedName("play_count")
    public int playCount;

    public String getProgramImg() {
        return programImg;
    }
}
