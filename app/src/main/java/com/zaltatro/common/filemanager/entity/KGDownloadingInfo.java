/*
 * A parcelable snapshot of one download job, filled through setters by whoever tracks the job.
 * Several getters are aliases: getKey and getFileKey return jobKey, getDownloadState returns
 * state, and getDownloadSize returns downloadedSize. writeToParcel and CREATOR carry all nine
 * fields in one fixed order, with the state sent as its enum ordinal.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file download under way in the file manager: its job id and key, the file it writes, its
 * state in the engine, bytes done of the size, speed (bytes/s) and temporary path.
 */
public class KGDownloadingInfo implements Parcelable {
    private long jobId;
    private String jobKey;
    private long fileId;
    /**
     * Starts at NONE, so a new snapshot has a state even before setState is called; writeToParcel
     * calls state.ordinal(), so state must be non-null when the snapshot is parcelled.
     */
    private DownloadState state = DownloadState.FILE_DOWNLOAD_STATE_NONE;
    private long downloadedSize;
    private long fileSize;
    private long speed;
    private String tempPath;
    private int quality;

    public KGDownloadingInfo() {
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getJobKey() {
        return jobKey;
    }

    public void setJobKey(String jobKey) {
        this.jobKey = jobKey;
    }

    /** The job key (the file's key). */
    public String getKey() {
        return jobKey;
    }

    public String getFileKey() {
        return jobKey;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public DownloadState getState() {
        return state;
    }

    public DownloadState getDownloadState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getDownloadSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** Quality of the file being downloaded. */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(jobId);
        dest.writeString(jobKey);
        dest.writeLong(fileId);
        // The state travels as its ordinal, e.g. FILE_DOWNLOAD_STATE_DOWNLOADING as 3, so writer
        // and reader must share the same DownloadState constant order; reordering the enum changes
        // what a parcelled ordinal means.
        dest.writeInt(state.ordinal());
        dest.writeLong(downloadedSize);
        dest.writeLong(fileSize);
        dest.writeLong(speed);
        dest.writeString(tempPath);
        dest.writeInt(quality);
    }

    public static final Creator<KGDownloadingInfo> CREATOR = new Creator<KGDownloadingInfo>() {
        @Override
        public KGDownloadingInfo createFromParcel(Parcel in) {
            // Fields are read back in exactly the order writeToParcel wrote them, since a parcel
            // carries no field names; a field added on one side must be added at the same position
            // on the other, or every later value shifts.
            KGDownloadingInfo info = new KGDownloadingInfo();
            info.jobId = in.readLong();
            info.jobKey = in.readString();
            info.fileId = in.readLong();
            // values()[i] maps the ordinal back to a constant; an int outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException.
            info.state = DownloadState.values()[in.readInt()];
            info.downloadedSize = in.readLong();
            info.fileSize = in.readLong();
            info.speed = in.readLong();
            info.tempPath = in.readString();
            info.quality = in.readInt();
            return info;
        }

        @Override
        public KGDownloadingInfo[] newArray(int size) {
            return new KGDownloadingInfo[size];
        }
    };
}
