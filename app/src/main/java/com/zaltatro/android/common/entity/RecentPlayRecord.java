package com.zaltatro.android.common.entity;

/** A row of the recently played songs: its id, the song (music id) and file it played, and when. */
public class RecentPlayRecord {

    private long id;
    private long musicId;
    private long fileId;
    private long lastPlayTime;

    public void setId(long id) {
        this.id = id;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}
