package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio program deleted from the cloud play history, and when.
 */
public class LongAudioDeleteHistory implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("program_id")
    public String programId;
    @SerializedName("delete_time")
    public long deleteTime;

    public String getProgramId() {
        return programId;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

}
