package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** The song a device of the account is playing: its id, place in the queue and position (s). */
public class DevQueCurSong {
    @SerializedName("song_id")
    public String songId;
    @SerializedName("position")
    public int position;
    @SerializedName("offset")
    public int offset;

    public DevQueCurSong() {
    }

    public DevQueCurSong(String songId, int position, int offset) {
        this.songId = songId;
        this.position = position;
        this.offset = offset;
    }

    public String getSongId() {
        return songId;
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "DevQueCurSong{songId='" + songId + "', position=" + position + ", offset=" + offset + "}";
    }
}
