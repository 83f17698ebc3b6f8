/*
 * A plain holder describing one local song for a cloud upload. It is filled and read through
 * paired setters and getters that do no checks or conversion.
 */
package com.zaltatro.playerHD.entity;

/** A local song to upload to the cloud: its hash, names, file and length. */
public class UploadRequest {

    private String hash;
    private String displayName;
    private String singer;
    private String filePath;
    /**
     * Song length as a long. It reads 0 until set, while the string fields read null until set.
     */
    private long duration;

    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
