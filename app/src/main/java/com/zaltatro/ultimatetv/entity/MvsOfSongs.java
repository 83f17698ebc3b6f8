package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The MVs of a set of songs, one entry per song (its MV id empty when the song has none).
 */
public class MvsOfSongs {
    public List<MvInfo> list;

    public List<MvInfo> getList() {
        return list;
    }

    public void setList(List<MvInfo> list) {
        this.list = list;
    }

    /** The MV of one song. */
    public static class MvInfo {
        @SerializedName("song_id")
        public String songId;
        @SerializedName("mv_id")
        public String mvId;

        public String getMvId() {
            return mvId;
        }
    }
}
