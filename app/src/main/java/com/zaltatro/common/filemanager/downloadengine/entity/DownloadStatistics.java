package com.zaltatro.common.filemanager.downloadengine.entity;

/**
 * Figures of one ended download job: its address, bytes, time taken and error code (0 = none).
 */
public class DownloadStatistics {

    private final String url;
    private final long fileSize;
    private final long downloadedSize;
    private final long durationMs;
    private final int errorCode;

    public DownloadStatistics(String url, long fileSize, long downloadedSize, long durationMs, int errorCode) {
        this.url = url;
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;
        this.durationMs = durationMs;
        this.errorCode = errorCode;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Bytes per second over the job's time. */
    public long getSpeed() {
        return durationMs <= 0 ? downloadedSize : downloadedSize * 1000 / durationMs;
    }
}
