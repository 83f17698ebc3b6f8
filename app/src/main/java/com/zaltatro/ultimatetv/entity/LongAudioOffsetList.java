package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Where long-audio songs sit in their programs: one entry per asked song, its program id and its
 * offset (position) in the program.
 */
public class LongAudioOffsetList {
    @SerializedName("list")
    public List<LongAudioOffsetBean> offsetList;

    public List<LongAudioOffsetBean> getOffsetList() {
        return offsetList;
    }

    /** One song's program and offset. */
    public static class LongAudioOffsetBean {
        @SerializedName("song_id")
        public String songId;
        @SerializedName("program_id")
        public String programId;
        public int offset;

        public String getProgramId() {
            return programId;
        }

        public int getOffset() {
            return offset;
        }
    }
}
