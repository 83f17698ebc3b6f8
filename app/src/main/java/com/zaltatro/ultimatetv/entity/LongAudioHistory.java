/*
 * Holds one entry of the cloud long-audio play history as Gson reads it from snake_case JSON keys.
 * The program fields describe the whole program. songId, songName, duration, playPosition and
 * audioIndex describe the episode reached, so resuming needs both which episode and where inside
 * it. The getters only return the stored fields; nothing here checks or converts them.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A long-audio program in the cloud play history, with the episode reached and the position in it.
 */
public class LongAudioHistory implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("program_id")
    public String programId;
    @SerializedName("program_name")
    public String programName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("program_img")
    public String programImg;
    @SerializedName("program_img_sizable")
    public String programImgSizable;
    public int total;
    /**
     * Declared as an int here, so Gson fails the whole parse if special_tag arrives as a
     * non-numeric string.
     */
    @SerializedName("special_tag")
    public int specialTag;
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    public long duration;
    @SerializedName("last_play_time")
    public long lastPlayTime;
    /**
     * A position within the episode named by songId and audioIndex, not within the whole program;
     * it stays 0 when the key is absent.
     */
    @SerializedName("play_position")
    public long playPosition;
    @SerializedName("audio_index")
    public int audioIndex;

    public String getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getProgramImg() {
        return programImg;
    }

    public String getProgramImgSizable() {
        return programImgSizable;
    }

    public int getTotal() {
        return total;
    }

    public int getSpecialTag() {
        return specialTag;
    }

    public String getTagId() {
        return tagId;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public long getDuration() {
        return duration;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

}
