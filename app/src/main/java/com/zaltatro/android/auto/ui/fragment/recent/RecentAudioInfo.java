/*
 * Adds per-track playback fields to BookResource: song id and name, singer, duration, position,
 * audio index, a follow flag and a fee type. Strings start empty and numbers start at zero or
 * false, so the getters return null only after a setter was given null. The getters and setters
 * are plain field access with no checks.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import com.zaltatro.ultimatetv.entity.BookResource;

public class RecentAudioInfo extends BookResource {
    private String songId = "";
    private String	songName = "";
    /**
     * Neither duration nor position is checked against the other or against zero, so any long
     * value can be set.
     */
    private long duration  = 0;
    private long position  = 0;
    private String singerName  = "";
    private int	audioIndex  = 0;
    private boolean follow = false;
    private int feeType = 0;


    public int getAudioIndex() {
        return audioIndex;
    }

    public long getDuration() {
        return duration;
    }

    public int getFeeType() {
        return feeType;
    }

    public long getPosition() {
        return position;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
