/*
 * Builds one long-audio play record for the cloud play history: a caller sets each field through
 * the setters, and Gson writes it with the snake_case keys from the annotations. Only programId
 * can be read back through a getter.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio play reported to the cloud play history.
 */
public class ReportLongAudioHistory implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("program_id")
    public String programId;
    @SerializedName("song_id")
    public String songId;
    /**
     * Stored as long; unset it is written as 0 rather than left out.
     */
    @SerializedName("last_play_time")
    public long lastPlayTime;
    @SerializedName("song_name")
    public String songName;
    /**
     * Has no annotation, so Gson uses the field name "duration" as the key.
     */
    public long duration;
    @SerializedName("play_position")
    public long playPosition;
    /**
     * Primitive int, so an unset value is written as 0.
     */
    @SerializedName("audio_index")
    public int audioIndex;
    /**
     * A null tag id is left out of the JSON, since Gson skips null fields by default.
     */
    @SerializedName("tag_id")
    public String tagId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
