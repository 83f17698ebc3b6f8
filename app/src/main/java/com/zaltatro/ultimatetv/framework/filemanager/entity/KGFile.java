/*
 * Room entity for the kgfile table: plain fields with getters and setters, keyed by fileKey. The
 * download tracker and the song player fill in the URLs, quality, key and path, then store the
 * record through the file DAO. cloneNew gives a copy that can take a new key without changing the
 * original.
 */
package com.zaltatro.ultimatetv.framework.filemanager.entity;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A song file the SDK caches or downloads: where it comes from, where it is stored and how far
 * its download has got. Saved in the file database under its file key.
 */
@Entity(tableName = "kgfile")
public class KGFile implements Cloneable {

    /** Download states; 5 is finished. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({0, 1, 2, 3, 4, 5, 6})
    public @interface DownloadState {
    }

    @PrimaryKey
    @NonNull
    private String fileKey = "";
    private String songId;
    private String songName;
    private String singerName;
    private String albumId;
    private String fileHash;
    private String fileUrl;
    /**
     * Backup URL. play2 places it after fileUrl, and keeps either one only when it starts with
     * "http".
     */
    private String fileUrlBk;
    private String filePath;
    /**
     * In bytes. The download tracker sets it from the file on disk once the download state reaches
     * 5.
     */
    private long fileSize;
    /**
     * The song player ranks type 2 first in download-first mode, and requires it for quality types
     * 5 to 7.
     */
    private int fileType;
    /**
     * Quality level the player uses to match URLs and cache keys: 0 to 10, or -2 for the try URL.
     */
    private int qualityType;
    private int classId;
    private int duration;
    private int offset;
    private int downloadState;
    private int storeState;
    private int failProcess;
    /**
     * Wall-clock milliseconds. 0 means unset, and the tracker's addFile fills it in only in that
     * case.
     */
    private long taskAddTime;
    /**
     * The song player clears this to null before choosing a quality, then stores "la" for long
     * audio or "v2" for its viper v2 quality-7 file.
     */
    private String extraData;

    public KGFile() {
    }

    /** A copy of this file's record, to be stored as a new one. */
    public KGFile cloneNew() {
        // Object.clone copies every field. All of them are strings or primitives, so changes to
        // the copy leave the original as it is.
        try {
            return (KGFile) clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable. Wrapping the exception keeps the
            // checked exception away from callers.
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey == null ? "" : fileKey;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrlBk() {
        return fileUrlBk;
    }

    public void setFileUrlBk(String fileUrlBk) {
        this.fileUrlBk = fileUrlBk;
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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @DownloadState
    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(@DownloadState int downloadState) {
        this.downloadState = downloadState;
    }

    public int getStoreState() {
        return storeState;
    }

    public void setStoreState(int storeState) {
        this.storeState = storeState;
    }

    public int getFailProcess() {
        return failProcess;
    }

    public void setFailProcess(int failProcess) {
        this.failProcess = failProcess;
    }

    public long getTaskAddTime() {
        return taskAddTime;
    }

    public void setTaskAddTime(long taskAddTime) {
        this.taskAddTime = taskAddTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Only some of the fields are printed.
        return "KGFile{fileKey='" + fileKey + "', songId='" + songId + "', songName='" + songName
                + "', qualityType=" + qualityType + ", fileType=" + fileType + ", filePath='" + filePath
                + "', downloadState=" + downloadState + '}';
    }
}
