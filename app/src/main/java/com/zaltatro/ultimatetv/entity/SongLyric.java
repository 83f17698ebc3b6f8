package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** A song's lyric as the lyric requests answer it: the text, its time offset and its content type (1 = LRC). */
public class SongLyric {
    public String lyric;
    public int offset;
    @SerializedName("content_type")
    public int contentType;

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getContentType() {
        return contentType;
    }
}
