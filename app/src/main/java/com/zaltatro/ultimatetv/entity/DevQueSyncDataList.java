package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of the account's last device queue. */
public class DevQueSyncDataList {
    @SerializedName("songs")
    public List<DevQueSong> songs;
    @SerializedName("curr_song")
    public DevQueCurSong currSong;
    @SerializedName("dev_info")
    public DevQueDevInfo devInfo;
    /** Where the next page starts; 0 when there is none. */
    @SerializedName("cursor")
    public int cursor;

    public List<DevQueSong> getSongs() {
        return songs;
    }

    public DevQueCurSong getCurrSong() {
        return currSong;
    }

    public DevQueDevInfo getDevInfo() {
        return devInfo;
    }

    public int getCursor() {
        return cursor;
    }
}
