/*
 * Holds one locally recorded play of a song and converts to and from the history and merge forms:
 * fromRecentSong turns a history row into a fresh one-play record, and fromRecentSongMerge
 * rebuilds a local record from a merged row. RecentSongMerge takes two of these, as anonymousLocal
 * and userLocal, and reads their fields directly when combining them with the cloud row. Getters
 * and setters store values unchanged.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the RecentSongLocal table (columns as its DAO reads and writes them).
 */
public class RecentSongLocal {
    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String singerImg;
    public String albumId;
    public String albumName;
    public String albumImg;
    public String albumImgMini;
    public String albumImgSmall;
    public String albumImgMedium;
    public String albumImgLarge;
    public String songExtraId;
    public String mvId;
    public int hasAccompany;
    public int playableCode;
    public int isVipSong;
    public int tryPlayable;
    public String language;
    public int duration;
    public String topicUrl;
    public String highestQuality;
    public String supportQuality;
    public long songSize;
    public long songSizeHq;
    public long songSizeSq;
    public long tryBegin;
    public long tryEnd;
    public long playedTime;
    public String localFilePath;
    /**
     * RecentSongMerge adds the playCount of both local rows it receives, so a play counted in both
     * rows is counted twice in the merged total.
     */
    public int playCount;
    /**
     * The merge keeps the largest opTime among its rows, so the value here can raise the merged
     * time but never lower it.
     */
    public long opTime;
    public int deviceType;
    public String userId;
    /**
     * id is set by neither factory below and stays 0 in their results.
     */
    public long id;
    /**
     * formSource and fromSourceId are filled only through their setters; neither factory here sets
     * them.
     */
    public String formSource;
    public String fromSourceId;
    /** Operation of the last change (1 = played, 0 = deleted); not stored in the local table. */
    public int action;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public String getAlbumImgMedium() {
        return albumImgMedium;
    }

    public String getMvId() {
        return mvId;
    }

    public int getHasAccompany() {
        return hasAccompany;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public int getIsVipSong() {
        return isVipSong;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFormSource() {
        return formSource;
    }

    public void setFormSource(String formSource) {
        this.formSource = formSource;
    }

    public String getFromSourceId() {
        return fromSourceId;
    }

    public void setFromSourceId(String fromSourceId) {
        this.fromSourceId = fromSourceId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /** The local recent-play record of a history row (one play, now). */
    public static RecentSongLocal fromRecentSong(RecentSong song) {
        // Copies only the fields RecentSong has; singerImg, the sized album images, songExtraId,
        // tryPlayable, language, topicUrl, the sizes, the try range, deviceType, userId, id and
        // the source fields stay at their defaults. A null song throws NullPointerException at the
        // first read.
        RecentSongLocal local = new RecentSongLocal();
        local.songId = song.songId;
        local.songName = song.songName;
        local.singerId = song.singerId;
        local.singerName = song.singerName;
        local.albumId = song.albumId;
        local.albumName = song.albumName;
        local.albumImg = song.albumImg;
        local.mvId = song.mvId;
        local.hasAccompany = song.hasAccompany;
        local.playableCode = song.playableCode;
        local.isVipSong = song.isVipSong;
        local.duration = song.duration;
        local.highestQuality = song.highestQuality;
        local.supportQuality = song.supportQuality;
        // playedTime keeps the history row's value while opTime below is the current time, so the
        // two can differ.
        local.playedTime = song.playedTime;
        local.localFilePath = song.localFilePath;
        // Fixed at 1: the record stands for a single play, so merging it with another row adds
        // exactly 1 to the total.
        local.playCount = 1;
        local.opTime = System.currentTimeMillis();
        return local;
    }

    /** The local form of a merged row, under the merge row's song data and counts. */
    public static RecentSongLocal fromRecentSongMerge(RecentSongMerge merge) {
        // Copies the merge row's song data, playCount, opTime, deviceType and action; userId, id,
        // formSource and fromSourceId stay default, and devicesInfo is dropped because this class
        // has no field for it. Example: a merge row with playCount 9 and action 1 yields a local
        // row with playCount 9 and action 1.
        RecentSongLocal local = new RecentSongLocal();
        local.songId = merge.songId;
        local.songName = merge.songName;
        local.singerId = merge.singerId;
        local.singerName = merge.singerName;
        local.singerImg = merge.singerImg;
        local.albumId = merge.albumId;
        local.albumName = merge.albumName;
        local.albumImg = merge.albumImg;
        local.albumImgMini = merge.albumImgMini;
        local.albumImgSmall = merge.albumImgSmall;
        local.albumImgMedium = merge.albumImgMedium;
        local.albumImgLarge = merge.albumImgLarge;
        local.songExtraId = merge.songExtraId;
        local.mvId = merge.mvId;
        local.hasAccompany = merge.hasAccompany;
        local.playableCode = merge.playableCode;
        local.isVipSong = merge.isVipSong;
        local.tryPlayable = merge.tryPlayable;
        local.language = merge.language;
        local.duration = merge.duration;
        local.topicUrl = merge.topicUrl;
        local.highestQuality = merge.highestQuality;
        local.supportQuality = merge.supportQuality;
        local.songSize = merge.songSize;
        local.songSizeHq = merge.songSizeHq;
        local.songSizeSq = merge.songSizeSq;
        local.tryBegin = merge.tryBegin;
        local.tryEnd = merge.tryEnd;
        local.playedTime = merge.playedTime;
        local.localFilePath = merge.localFilePath;
        local.playCount = merge.playCount;
        local.opTime = merge.opTime;
        local.deviceType = merge.deviceType;
        // Carried over so a caller can still see a deletion decided by the merge on this object.
        local.action = merge.action;
        return local;
    }
}
