/*
 * Holds one music video's data as fields set through setters; several setter pairs write the same
 * field under two names. It is Parcelable: writeToParcel writes every field in a fixed order, and
 * the protected Parcel constructor reads them back in that same order. CREATOR ties the two
 * together so that Android can rebuild an MV that was passed in a Bundle or an Intent.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music video: name, singer, hash, picture and the addresses to play and download it.
 */

public class MV implements Parcelable {

    /**
     * Leaves every field at its default: null strings and 0 numbers.
     */
    public MV() {
    }

    /** An MV, with the path of the page it was found on. */
    public MV(String sourcePath) {
        // Only sourcePath is set; every other field stays at its default.
        this.sourcePath = sourcePath;
    }

    private int bitrate;
    private String description;
    private String downloadHash;
    private String downloadUrl;
    private String extraInfo;
    private String fileKey;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String hash;
    private String imageUrl;
    private long mvId;
    private String mvUrl;
    private String name;
    private String playUrl;
    private int quality;
    private String remark;
    private String singer;
    private String source;
    private String sourcePath;

    public int getBitrate() {
        return bitrate;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getHash() {
        return hash;
    }

    public long getId() {
        return mvId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Alias of getImageUrl; both read imageUrl.
     */
    public String getImgUrl() {
        return imageUrl;
    }

    public String getMvHash() {
        return hash;
    }

    public long getMvId() {
        return mvId;
    }

    public String getMvName() {
        return name;
    }

    public String getMvUrl() {
        return mvUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getQuality() {
        return quality;
    }

    public String getSinger() {
        return singer;
    }

    public String getSingerName() {
        return singer;
    }

    public String getSource() {
        return source;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadHash(String downloadHash) {
        this.downloadHash = downloadHash;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Same field as setFileName; the two names differ only in the case of the n.
     */
    public void setFilename(String fileName) {
        this.fileName = fileName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Writes hash, as setHash does; getHash and getMvHash both read it back.
     */
    public void setMvHash(String mvHash) {
        this.hash = mvHash;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes imageUrl, as setImageUrl does.
     */
    public void setImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes name, as setName does; getName and getMvName both read it back.
     */
    public void setMvName(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Writes singer, as setSinger does; getSinger and getSingerName both read it.
     */
    public void setSingerName(String singer) {
        this.singer = singer;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, then strings, a
     * long, and so on. Any field that is added or moved must change in both places at the same
     * position, or every later read takes another field's bytes. A string written as null comes
     * back as null.
     */
    protected MV(Parcel in) {
        bitrate = in.readInt();
        description = in.readString();
        downloadHash = in.readString();
        downloadUrl = in.readString();
        extraInfo = in.readString();
        fileKey = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        hash = in.readString();
        imageUrl = in.readString();
        mvId = in.readLong();
        mvUrl = in.readString();
        name = in.readString();
        playUrl = in.readString();
        quality = in.readInt();
        remark = in.readString();
        singer = in.readString();
        source = in.readString();
        sourcePath = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which holds here because every field is an
        // int, a long or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bitrate);
        dest.writeString(description);
        dest.writeString(downloadHash);
        dest.writeString(downloadUrl);
        dest.writeString(extraInfo);
        dest.writeString(fileKey);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(hash);
        dest.writeString(imageUrl);
        dest.writeLong(mvId);
        dest.writeString(mvUrl);
        dest.writeString(name);
        dest.writeString(playUrl);
        dest.writeInt(quality);
        dest.writeString(remark);
        dest.writeString(singer);
        dest.writeString(source);
        dest.writeString(sourcePath);
    }

    /**
     * Android looks up this field by the name CREATOR when it unparcels an MV, so it must stay
     * public, static and final.
     */
    public static final Parcelable.Creator<MV> CREATOR = new Parcelable.Creator<MV>() {
        @Override
        public MV createFromParcel(Parcel source) {
            return new MV(source);
        }

        @Override
        public MV[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new MV[size];
        }
    };

}
