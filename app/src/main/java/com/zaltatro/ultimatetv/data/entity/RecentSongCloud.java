/*
 * Holds one song of a user's cloud recent list; most fields have only setters, so readers use the
 * public fields, and RecentSongMerge reads this row directly when building a merged entry.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * A recent song as the cloud list holds it for a user: its play count, last operation and whether
 * the change is uploaded (row of recentsongcloud, keyed by user and song).
 */
public class RecentSongCloud {
    public String userId;
    public String songId;
    public String songName;
    public String singerName;
    public String albumId;
    public String albumName;
    public String albumImg;
    public String albumImgMedium;
    public String mvId;
    public int isVipSong;
    public int playableCode;
    /**
     * RecentSongMerge adds this count to the local counts only when action is 1; for any other
     * action it is ignored.
     */
    public int playCount;
    /**
     * Compared with the local rows' opTime by Math.max in RecentSongMerge, so the latest of the
     * three becomes the merged opTime.
     */
    public long opTime;
    /** 1 = played/added, 0 = deleted. */
    public int action;
    /**
     * When a local row exists, RecentSongMerge still takes deviceType from this cloud row,
     * overriding the local value.
     */
    public int deviceType;
    /**
     * Copied into the merged row as given, whether or not a local row exists.
     */
    public String devicesInfo;
    /**
     * The setter is setUpload, not setIsUpload, and there is no getter, so the field is read by
     * name.
     */
    public boolean isUpload;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public void setAlbumImgMedium(String albumImgMedium) {
        this.albumImgMedium = albumImgMedium;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public void setIsVipSong(int isVipSong) {
        this.isVipSong = isVipSong;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevicesInfo(String devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    public void setUpload(boolean upload) {
        this.isUpload = upload;
    }
}
