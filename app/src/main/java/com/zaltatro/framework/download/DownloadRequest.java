/*
 * Holds the fields of one download as a plain bean whose identity is its key alone. Two requests
 * with equal keys are equal and hash alike even when their url, title, size or other fields
 * differ, so hash-based sets and maps keep only one of them.
 */
package com.zaltatro.framework.download;

/**
 * What to download: the key that names the download (two requests with one key are the same
 * request), the url and file name, and for songs (type 1) its quality, resource and duration.
 */
public class DownloadRequest {

    /**
     * Sole field used by equals and hashCode; changing it while the request sits in a hash set or
     * map strands the entry.
     */
    private String key;
    private int type;
    private String title;
    private String album;
    private String url;
    private String fileName;
    private long size;
    private int quality;
    private int resource;
    private long duration;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getResource() { return resource; }
    public void setResource(int resource) { this.resource = resource; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof DownloadRequest)) {
            return false;
        }
        String other = ((DownloadRequest) o).key;
        // Two requests that both have a null key count as equal.
        return key == null ? other == null : key.equals(other);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, in line with equals treating two null keys as equal.
        return key == null ? 0 : key.hashCode();
    }
}
