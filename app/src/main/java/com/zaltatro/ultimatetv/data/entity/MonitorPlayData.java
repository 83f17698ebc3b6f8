/*
 * Holds one monitored playback as a plain mutable record. Every field is public and has a get and
 * set method that touch only that field. Its first six fields, id through failedMessage, match
 * MonitorNetData's in name and type, and clientIp and api appear in both.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the MonitorPlayData table (columns as its DAO reads and writes them).
 */
public class MonitorPlayData {
    public long id;
    /**
     * A new record starts with upload false, counts and times at 0, and strings null.
     */
    public boolean upload;
    public long uploadClock;
    /**
     * failedCount changes only through setFailedCount or a direct write; nothing here increments
     * it.
     */
    public int failedCount;
    public int failedCode;
    public String failedMessage;
    public String songId;
    /**
     * duration, startTime, endTime, curPlayTime and playTime are independent longs. Nothing here
     * derives one from another or checks their order; each holds whatever it is set to.
     */
    public long duration;
    public long startTime;
    public long endTime;
    public long curPlayTime;
    public long playTime;
    /**
     * api and playApi are two separate strings, and setting one leaves the other unchanged.
     */
    public String api;
    /**
     * sourceId and songId are separate strings, and neither is filled from the other.
     */
    public String sourceId;
    /**
     * playClock is a String, while uploadClock above is a long.
     */
    public String playClock;
    public String clientIp;
    /**
     * playType, mediaType and tryPlay are plain ints, and no range is checked here.
     */
    public int playType;
    public int mediaType;
    public int tryPlay;
    /**
     * playQuality is stored as text, not as a number.
     */
    public String playQuality;
    public String playApi;
    /**
     * dataSource is a free string, and no accessor checks its value.
     */
    public String dataSource;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public long getUploadClock() {
        return uploadClock;
    }

    public void setUploadClock(long uploadClock) {
        this.uploadClock = uploadClock;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurPlayTime() {
        return curPlayTime;
    }

    public void setCurPlayTime(long curPlayTime) {
        this.curPlayTime = curPlayTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPlayClock() {
        return playClock;
    }

    public void setPlayClock(String playClock) {
        this.playClock = playClock;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getTryPlay() {
        return tryPlay;
    }

    public void setTryPlay(int tryPlay) {
        this.tryPlay = tryPlay;
    }

    public String getPlayQuality() {
        return playQuality;
    }

    public void setPlayQuality(String playQuality) {
        this.playQuality = playQuality;
    }

    public String getPlayApi() {
        return playApi;
    }

    public void setPlayApi(String playApi) {
        this.playApi = playApi;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
