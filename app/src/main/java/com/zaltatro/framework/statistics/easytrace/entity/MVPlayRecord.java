/*
 * Plain mutable holder for one MV playback's statistics, with no logic beyond a getter and a
 * setter for each field. Fields start at Java defaults (null strings, zero numbers, valid false)
 * until a caller sets them. Setters store whatever they are given without checks, so a field that
 * is never set reads back as its default.
 */
package com.zaltatro.framework.statistics.easytrace.entity;

/**
 * One MV playback for the statistics: the MV (name, hash, quality, size, address), its length,
 * how long it played (in all, in full screen, counted as watched), the buffering delay and speed,
 * and how it ended.
 */
public class MVPlayRecord {
    private String mvName;
    private String hash;
    private long duration;
    private int quality;
    /**
     * playTime, fullscreenTime and effectivePlayTime are stored independently; nothing here keeps
     * one within another or within duration.
     */
    private long playTime;
    private long fileSize;
    /**
     * The buffering delay is an int while the play and full-screen times are long, so it cannot
     * hold a value past Integer.MAX_VALUE.
     */
    private int bufferDelay;
    private long fullscreenTime;
    private long effectivePlayTime;
    private int downloadSpeed;
    /**
     * valid starts false, so a record reads as not valid unless setValid(true) is called.
     */
    private boolean valid;
    private String source;
    /**
     * errorCode reads 0 until setErrorCode is called.
     */
    private int errorCode;

    public String getMvName() {
        return mvName;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getBufferDelay() {
        return bufferDelay;
    }

    public void setBufferDelay(int bufferDelay) {
        this.bufferDelay = bufferDelay;
    }

    public long getFullscreenTime() {
        return fullscreenTime;
    }

    public void setFullscreenTime(long fullscreenTime) {
        this.fullscreenTime = fullscreenTime;
    }

    public long getEffectivePlayTime() {
        return effectivePlayTime;
    }

    public void setEffectivePlayTime(long effectivePlayTime) {
        this.effectivePlayTime = effectivePlayTime;
    }

    /** KB per second while buffering. */
    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
