package com.zaltatro.common.filemanager.downloadengine;

import com.zaltatro.common.filemanager.entity.DownloadState;

/**
 * What the download engine tells about one file when its state changes: the file key, the new
 * state and, on failure, the error code, error number and detail.
 */
public class DownloadStateInfo {
    private final String key;
    private final DownloadState state;
    private final int error;
    private final int errorNo;
    private final String errorDetail;
    private FileInfo fileInfo;

    public DownloadStateInfo(String key, DownloadState state, int error, int errorNo, String errorDetail) {
        this.key = key;
        this.state = state;
        this.error = error;
        this.errorNo = errorNo;
        this.errorDetail = errorDetail;
    }

    /** With the file's size as the engine knows it at this state change. */
    public DownloadStateInfo(String key, DownloadState state, int error, int errorNo, String errorDetail, long fileSize) {
        this(key, state, error, errorNo, errorDetail);
        this.fileInfo = new FileInfo(fileSize);
    }

    /** The file's size at this state change; null when the engine gave none. */
    public FileInfo getFileInfo() {
        return fileInfo;
    }

    /** Size of the file being downloaded (bytes; 0 while unknown). */
    public static class FileInfo {
        private final long size;

        public FileInfo(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }
    }

    /** Error code of a failed download (115: no space left). */
    public int getErrorCode() {
        return error;
    }

    /** Error detail text. */
    public String getErrorMsg() {
        return errorDetail;
    }

    /** Error detail text (the same as getErrorMsg()). */
    public String getErrorMessage() {
        return errorDetail;
    }

    /** Error number. */
    public int getErrorNo() {
        return errorNo;
    }

    /** The file's state in the engine. */
    public DownloadState getState() {
        return state;
    }

    /** The file key. */
    public String getKey() {
        return key;
    }

    /** The whole info as text, for logs. */
    @Override
    public String toString() {
        return "key=" + key + ", state=" + state + ", error=" + error + ", errorNo=" + errorNo
                + ", detail=" + errorDetail;
    }
}
