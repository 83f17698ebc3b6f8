package com.zaltatro.android.common.entity;

/**
 * The play/download URL of a net song in one quality, as the URL cache of the background service
 * keeps it (by the song's mix id or hash).
 */
public class KGNetSongUrlInfo {
    private String hash;
    private String url;
    private int quality;
    private long fileSize;
    /** When the URL was fetched (ms). */
    private long fetchTime;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }
}
