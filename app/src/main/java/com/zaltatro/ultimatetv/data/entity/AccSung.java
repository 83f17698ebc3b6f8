/*
 * Holds one record of a sung accompaniment as a plain mutable object. Every field is public, and
 * every field except sungTime also has a get or is method and a set method that read or write that
 * one field and do nothing else, so direct access and the accessors always agree. Apart from
 * sungTime, its fields match AccompanimentInfo's field for field in name and type, so one can be
 * filled from the other by plain copying. A new instance holds Java defaults: null strings, zero
 * numbers and false flags.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the AccSung table (columns as its DAO reads and writes them).
 */
public class AccSung {
    /**
     * The only field with no get or set method, so callers read and write it directly.
     */
    public long sungTime;
    public String accId;
    public String songName;
    public String singerName;
    public String singerId;
    public String albumURL;
    public String albumURLLarge;
    public String url;
    /**
     * In AccompanimentInfo, add(AccUrl) overwrites the same-named field only with a positive
     * duration, so an answer of 0 keeps the earlier value. Here any value, zero or negative
     * included, is stored as given.
     */
    public int duration;
    public int bitRate;
    /**
     * An int, so it holds at most 2,147,483,647, while localFileSize and hqLocalFileSize below are
     * long.
     */
    public int fileSize;
    public boolean hasOriginal;
    public int playableCode;
    public boolean hasPitch;
    public boolean hQ;
    /**
     * AccompanimentInfo sets its hasMv to true only when the description's mvId is non-null and
     * non-empty; here the flag is stored exactly as given.
     */
    public boolean hasMv;
    public int adjust;
    public int status;
    /**
     * AccompanimentInfo.add(AccUrl) stamps the same-named field with System.currentTimeMillis(),
     * which is milliseconds since the epoch; this class stores whatever it is handed.
     */
    public long updateTime;
    public String localPath;
    public String hqLocalPath;
    /**
     * localFileSize and hqLocalFileSize are kept apart from fileSize, and neither is derived from
     * it here.
     */
    public long localFileSize;
    public long hqLocalFileSize;
    public int trialLeft;
    public String freeToken;
    public String freeTokenExpire;
    public String formSource;
    public String fromSourceId;
    /**
     * accAdjustVolume and originAdjustVolume are floats that default to 0.0f, and no range is
     * checked when they are set.
     */
    public float accAdjustVolume;
    public float originAdjustVolume;
    public boolean deviceMediaAssets;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public String getAlbumURLLarge() {
        return albumURLLarge;
    }

    public void setAlbumURLLarge(String albumURLLarge) {
        this.albumURLLarge = albumURLLarge;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Named isHasOriginal here, while AccompanimentInfo reads the same flag through hasOriginal().
     */
    public boolean isHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(boolean hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public boolean isHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(boolean hasPitch) {
        this.hasPitch = hasPitch;
    }

    /**
     * The field is hQ while its accessors are isHQ and setHQ, so code that matches fields to
     * accessors by name must allow for the case difference.
     */
    public boolean isHQ() {
        return hQ;
    }

    public void setHQ(boolean hQ) {
        this.hQ = hQ;
    }

    public boolean isHasMv() {
        return hasMv;
    }

    public void setHasMv(boolean hasMv) {
        this.hasMv = hasMv;
    }

    public int getAdjust() {
        return adjust;
    }

    public void setAdjust(int adjust) {
        this.adjust = adjust;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getHqLocalPath() {
        return hqLocalPath;
    }

    public void setHqLocalPath(String hqLocalPath) {
        this.hqLocalPath = hqLocalPath;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public long getHqLocalFileSize() {
        return hqLocalFileSize;
    }

    public void setHqLocalFileSize(long hqLocalFileSize) {
        this.hqLocalFileSize = hqLocalFileSize;
    }

    public int getTrialLeft() {
        return trialLeft;
    }

    public void setTrialLeft(int trialLeft) {
        this.trialLeft = trialLeft;
    }

    public String getFreeToken() {
        return freeToken;
    }

    public void setFreeToken(String freeToken) {
        this.freeToken = freeToken;
    }

    public String getFreeTokenExpire() {
        return freeTokenExpire;
    }

    public void setFreeTokenExpire(String freeTokenExpire) {
        this.freeTokenExpire = freeTokenExpire;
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

    public float getAccAdjustVolume() {
        return accAdjustVolume;
    }

    public void setAccAdjustVolume(float accAdjustVolume) {
        this.accAdjustVolume = accAdjustVolume;
    }

    public float getOriginAdjustVolume() {
        return originAdjustVolume;
    }

    public void setOriginAdjustVolume(float originAdjustVolume) {
        this.originAdjustVolume = originAdjustVolume;
    }

    public boolean isDeviceMediaAssets() {
        return deviceMediaAssets;
    }

    public void setDeviceMediaAssets(boolean deviceMediaAssets) {
        this.deviceMediaAssets = deviceMediaAssets;
    }

}
