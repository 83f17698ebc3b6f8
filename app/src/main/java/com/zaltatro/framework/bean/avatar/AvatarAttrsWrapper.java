/*
 * Mutable holder for a singer portrait lookup: singer, song and album ids, an optional address and
 * hash, and display wishes such as size, full screen and round. AvatarDownloadTask reads
 * singerName, needDownload and imageUrl to find or fetch the file. The defaults are zero, null and
 * false until set.
 */
package com.zaltatro.framework.bean.avatar;

/**
 * What a singer portrait is looked up by (singer, song, an address when one is known) and how it
 * is wanted (size, full screen or round, whether it may be downloaded).
 */
public class AvatarAttrsWrapper {

    private long singerId;
    /**
     * AvatarDownloadTask names the cache file after this value and does nothing when it is empty.
     */
    private String singerName;
    private String songName;
    private String fileName;
    private long songId;
    private int avatarSize;
    private boolean fullScreen;
    /**
     * When false, AvatarDownloadTask only returns a portrait that is already cached.
     */
    private boolean needDownload;
    /**
     * Fetched only when needDownload is true and this is not empty. Only an HTTP 200 answer is
     * saved.
     */
    private String imageUrl;
    private String hashValue;
    private long albumId;
    private boolean round;

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    /**
     * Zero until set.
     */
    public int getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setRound(boolean round) {
        this.round = round;
    }
}
