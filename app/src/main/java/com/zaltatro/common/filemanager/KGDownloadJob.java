package com.zaltatro.common.filemanager;

/**
 * A download job as started for a file: its id in the download engine, and an error code (0 =
 * started; otherwise why it could not start).
 */
public class KGDownloadJob {

    public static final int ERROR_NONE = 0;
    /** No file, or the file has no address or path to download to. */
    public static final int ERROR_NO_SOURCE = 1;

    private final long jobId;
    private final int errorCode;

    public KGDownloadJob(long jobId, int errorCode) {
        this.jobId = jobId;
        this.errorCode = errorCode;
    }

    public long getJobId() {
        return jobId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
