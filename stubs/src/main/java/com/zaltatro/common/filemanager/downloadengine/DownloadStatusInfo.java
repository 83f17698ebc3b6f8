// Stand-in for the download engine's progress report (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** Progress of one download: bytes done, file size and average speed (bytes/s). */
public class DownloadStatusInfo {
    private final String key;
    private final long downloadSize;
    private final long fileSize;
    private final long avgSpeed;

    public DownloadStatusInfo(String key, long downloadSize, long fileSize, long avgSpeed) {
        this.key = key;
        this.downloadSize = downloadSize;
        this.fileSize = fileSize;
        this.avgSpeed = avgSpeed;
    }

    /** Bytes downloaded. */
    public long getDownloadSize() {
        return downloadSize;
    }

    /** File size (0 while unknown). */
    public long getFileSize() {
        return fileSize;
    }

    /** Average speed, bytes per second. */
    public long getAvgSpeed() {
        return avgSpeed;
    }

    public String getKey() {
        return key;
    }
}
