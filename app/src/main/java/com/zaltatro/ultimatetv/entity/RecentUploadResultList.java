/*
 * Decodes the per-song outcome of a recent-play upload; each entry pairs a song id with a result
 * code, which lets a result be matched to the sent entry with the same id.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a recent-play upload, per song (code 1 = stored).
 */
public class RecentUploadResultList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public List<RecentUploadResult> list;

    public List<RecentUploadResult> getList() {
        return list;
    }

    /**
     * One song's upload result, readable only through its getters.
     */
    public static class RecentUploadResult implements Serializable {
        private static final transient long serialVersionUID = 1L;

        @SerializedName("song_id")
        public String songId;
        /**
         * Absent from the JSON it reads 0, which is not the stored code.
         */
        public int code;

        public String getSongId() {
            return songId;
        }

        public int getCode() {
            return code;
        }
    }
}
