/*
 * Builds one recent-play change to send up: a caller fills it through the setters and Gson writes
 * it under the snake_case keys given by the annotations.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recent-play change sent to the cloud list.
 */
public class RecentUploadData implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("song_id")
    public String songId;
    @SerializedName("action_type")
    public int actionType;
    @SerializedName("play_count")
    public int playCount;
    /**
     * Left unset it is written as 0, since Gson always writes primitive fields.
     */
    @SerializedName("op_time")
    public long opTime;

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }
}
