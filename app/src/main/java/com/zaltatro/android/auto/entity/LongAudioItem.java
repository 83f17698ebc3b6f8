package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.LongAudioInfo;

/**
 * A favourite (subscribed) book as the book lists show it: the program, the number of new
 * episodes and the episode last heard.
 */
public class LongAudioItem extends UpdatableBook {
    private final LongAudioInfo info;

    public LongAudioItem(LongAudioInfo info) {
        this.info = info;
    }

    public LongAudioInfo getInfo() {
        return info;
    }

    /** The number of new episodes. */
    public void setCount(int count) {
        this.updateCount = count;
    }

    public int getCount() {
        return updateCount;
    }

    /** The episode last heard, or null. */
    public String getSongName() {
        return lastPlayedTitle;
    }

    public void setSongName(String songName) {
        this.lastPlayedTitle = songName;
    }
}
