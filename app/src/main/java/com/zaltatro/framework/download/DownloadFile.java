package com.zaltatro.framework.download;

/**
 * One file in the download queue: its record, key, target and progress.
 */
public class DownloadFile {

    /** Download speed, measured over the bytes read since the last sample. */
    public static class SpeedInfo {
        private int speed;

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }

    private long id;
    private long fileId;
    private String key;
    private String hash;
    private String fileName;
    private String filePath;
    private long fileSize;
    private long haveRead;
    private int classId;
    private String mode;
    private final SpeedInfo speedInfo = new SpeedInfo();

    /** Id of the download record. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecordId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadKey() {
        return key;
    }

    public String getFileKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** Bytes downloaded so far. */
    public long getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    public long getDownloadedSize() {
        return haveRead;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /** Start mode of the download ("2"/"3" while it runs), null when not started. */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    /** Minutes left at the current speed (bytes per second); -1 while the speed is unknown. */
    public int getRemainingMinutes() {
        int speed = speedInfo.getSpeed();
        if (speed <= 0) {
            return -1;
        }
        long left = Math.max(0, fileSize - haveRead);
        return (int) (left / speed / 60);
    }
}
