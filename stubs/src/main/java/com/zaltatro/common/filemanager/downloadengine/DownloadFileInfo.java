// Stand-in for the download engine's job description (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** What to download: the file key, its URLs, where to write it and its size when known. */
public class DownloadFileInfo {
    private final String key;
    private final String url;
    private final String backupUrl;
    private final String path;
    private final long fileSize;

    public DownloadFileInfo(String key, String url, String backupUrl, String path, long fileSize) {
        this.key = key;
        this.url = url;
        this.backupUrl = backupUrl;
        this.path = path;
        this.fileSize = fileSize;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getPath() {
        return path;
    }

    public long getFileSize() {
        return fileSize;
    }
}
