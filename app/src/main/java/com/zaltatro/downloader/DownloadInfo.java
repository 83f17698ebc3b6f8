package com.zaltatro.downloader;

/**
 * State of one download: where it comes from (key, url), where it goes (file path), how far it is
 * (downloaded of total bytes, state) and the song data a song download carries (type 1: quality,
 * resource, duration).
 */
public class DownloadInfo {

    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    private long id;
    private String key;
    private String url;
    private String title;
    private String album;
    private String filePath;
    private int state;
    private long downloadedSize;
    private long totalSize;
    private int type;
    private String quality;
    private String resource;
    private String duration;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(long downloadedSize) { this.downloadedSize = downloadedSize; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    /** The whole file's size (same as the total size). */
    public long getFileSize() { return totalSize; }
    /** The download's file name as shown (its title). */
    public String getFileName() { return title; }
    public void setFileName(String fileName) { this.title = fileName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public String getResource() { return resource; }
    public void setResource(String resource) { this.resource = resource; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
