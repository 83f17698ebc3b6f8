package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A lyric as the server sends it: the text, its format, the lyric id and the time offset (ms).
 */
public class LyricContent implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("krc_id")
    public long krcId;
    @SerializedName("fmt")
    public String format;
    @SerializedName("content")
    public String lyric;
    public int offset;

    public long getKrcId() {
        return krcId;
    }

    public String getFormat() {
        return format;
    }

    public String getLyric() {
        return lyric;
    }

    public int getOffset() {
        return offset;
    }
}
