/*
 * Plain mutable holder: each field has a getter and setter, and no setter checks its value.
 */
package com.zaltatro.framework.netmusic.radio.entity;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;
import java.util.List;

/** The songs the server gave for one channel (fmId, fmType), from position offset on. */
public class ChannelSongGroup {

    private int fmId;
    private int fmType;
    private String offset;
    /**
     * Starts as an empty list, so getSongs returns non-null until setSongs is given null.
     */
    private List<KGSong> songs = new ArrayList<KGSong>();

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes the group.
     */
    public List<KGSong> getSongs() {
        return songs;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show here.
     */
    public void setSongs(List<KGSong> songs) {
        this.songs = songs;
    }
}
