/*
 * A parcelable song-file record holding its database id, key, hashes, paths, music tags, quality
 * and bitrate, download state, and the pinyin and keypad-digit forms of its name used by local
 * search. Most members are plain accessors, and many are aliases over one field: musicName backs
 * the display, search and music names, fileUserKey backs the file, download and user keys,
 * qualityType backs quality, and each search-name field has several getter and setter names.
 * getFileName is the only derived value. writeToParcel and the protected Parcel constructor move
 * all 26 fields in one fixed order.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song file the phone edition's file manager knows: its row id, key, hash, path and music data,
 * with the search names (pinyin / keypad digits) the local lists filter on. Carried in parcels and
 * as Gson JSON.
 */
public class KGFile implements Parcelable {
    /**
     * Defaults to -1, so a file not yet given a database id reads back, and parcels, as -1 until
     * setFileId or setId is called.
     */
    private long fileId = -1;
    /** The file's key (the download key). */
    private String fileUserKey;
    private String fileHash;
    private long fileSize;
    private String extName;
    private String filePath;
    private String parentPath;
    private String mimeType;
    private String source;
    private String musicName;
    private String musicHash;
    private String singer;
    private String albumName;
    private String downloadUrl;
    /**
     * Also -1 until set, unlike the int and other long fields, which default to 0.
     */
    private long songId = -1;
    private int fileType;
    private int classId;
    private int qualityType;
    private int bitrate;
    private long duration;
    /**
     * A plain int, separate from the DownloadState enum used by KGDownloadingInfo; nothing in this
     * class converts between the two.
     */
    private int downloadState;
    private long lastModified;
    /**
     * This field and the next three hold the search forms of the name: full pinyin, pinyin
     * initials, and the same two spelled as keypad digits.
     */
    private String pinyin;
    private String pinyinSimple;
    private String digit;
    private String digitSimple;

    public KGFile() {
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    /** Sets the file id and hands the file back (a file to compare by id alone). */
    public KGFile setId(long id) {
        // Returns this so the call can be chained, e.g. new KGFile().setId(5) yields a record with
        // fileId 5 and every other field at its default.
        this.fileId = id;
        return this;
    }

    public String getFileUserKey() {
        return fileUserKey;
    }

    public void setFileUserKey(String fileUserKey) {
        this.fileUserKey = fileUserKey;
    }

    /** The file key (same as getFileUserKey). */
    public String getFileKey() {
        // getFileKey, getDownloadKey and getKey all return fileUserKey, so a key set once reads
        // the same under each name.
        return fileUserKey;
    }

    public String getDownloadKey() {
        return fileUserKey;
    }

    public String getKey() {
        return fileUserKey;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getExtension() {
        return extName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * The display name is musicName itself; setDisplayName, setName and setMusicName all overwrite
     * the same field.
     */
    public String getDisplayName() {
        return musicName;
    }

    public void setDisplayName(String musicName) {
        this.musicName = musicName;
    }

    /** The file name with its extension, from the path (else the music name and extension). */
    public String getFileName() {
        // A non-empty path wins: the text after the last slash is returned, e.g. "/sdcard/a/b.mp3"
        // gives "b.mp3"; for a path with no slash, lastIndexOf gives -1, so substring(0) returns
        // the whole path.
        if (filePath != null && filePath.length() > 0) {
            int slash = filePath.lastIndexOf('/');
            return filePath.substring(slash + 1);
        }
        // With no path, a null music name yields null rather than a name built from the extension
        // alone.
        if (musicName == null) {
            return null;
        }
        // The extension is joined with a dot only when it is non-empty, e.g. "Song" with "mp3"
        // gives "Song.mp3", while "Song" with a null or empty extension gives "Song".
        return extName == null || extName.length() == 0 ? musicName : musicName + "." + extName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Where the file came from: its class id. */
    public int getSourceType() {
        // Unrelated to the source string; it returns the same value as getClassId.
        return classId;
    }

    /** The name local search matches (the music name); setName sets it. */
    public String getSearchName() {
        return musicName;
    }

    public void setName(String musicName) {
        this.musicName = musicName;
    }

    /** The page path the file was opened from (statistics source). */
    public void setSourcePath(String source) {
        // Writes the same source field as setSource, so whichever of the two is called last wins.
        this.source = source;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicHash() {
        return musicHash;
    }

    public void setMusicHash(String musicHash) {
        this.musicHash = musicHash;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * getQuality/setQuality and getQualityType/setQualityType read and write the same qualityType
     * field.
     */
    public int getQuality() {
        return qualityType;
    }

    public void setQuality(int qualityType) {
        this.qualityType = qualityType;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinSimple() {
        return pinyinSimple;
    }

    public void setPinyinSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    public String getDigit() {
        return digit;
    }

    public void setDigit(String digit) {
        this.digit = digit;
    }

    public String getDigitSimple() {
        return digitSimple;
    }

    public void setDigitSimple(String digitSimple) {
        this.digitSimple = digitSimple;
    }

    /** The pinyin local search matches: full, and initials only. */
    public String getSearchPinyin() {
        // getSearchPinyin and getPinyinName return pinyin; getSearchPinyinSimple, getSimplePinyin
        // and getPinyinNameSimple return pinyinSimple.
        return pinyin;
    }

    public String getSearchPinyinSimple() {
        return pinyinSimple;
    }

    public String getSimplePinyin() {
        return pinyinSimple;
    }

    public String getPinyinName() {
        return pinyin;
    }

    public void setPinyinName(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinNameSimple() {
        return pinyinSimple;
    }

    public void setPinyinNameSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    /**
     * getDigitName/setDigitName use digit, and getDigitNameSimple/setDigitNameSimple use
     * digitSimple: the same fields as getDigit and getDigitSimple.
     */
    public String getDigitName() {
        return digit;
    }

    public void setDigitName(String digit) {
        this.digit = digit;
    }

    public String getDigitNameSimple() {
        return digitSimple;
    }

    public void setDigitNameSimple(String digitSimple) {
        this.digitSimple = digitSimple;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order of the Parcel constructor field for
        // field, longs and ints included, since a parcel carries no field names; a mismatch shifts
        // every later value.
        dest.writeLong(fileId);
        dest.writeString(fileUserKey);
        dest.writeString(fileHash);
        dest.writeLong(fileSize);
        dest.writeString(extName);
        dest.writeString(filePath);
        dest.writeString(parentPath);
        dest.writeString(mimeType);
        dest.writeString(source);
        dest.writeString(musicName);
        dest.writeString(musicHash);
        dest.writeString(singer);
        dest.writeString(albumName);
        dest.writeString(downloadUrl);
        dest.writeLong(songId);
        dest.writeInt(fileType);
        dest.writeInt(classId);
        dest.writeInt(qualityType);
        dest.writeInt(bitrate);
        dest.writeLong(duration);
        dest.writeInt(downloadState);
        dest.writeLong(lastModified);
        dest.writeString(pinyin);
        dest.writeString(pinyinSimple);
        dest.writeString(digit);
        dest.writeString(digitSimple);
    }

    /**
     * Reached through CREATOR, it reads the 26 values in writeToParcel's order, so fileId and
     * songId come back as -1 when they were never set.
     */
    protected KGFile(Parcel in) {
        fileId = in.readLong();
        fileUserKey = in.readString();
        fileHash = in.readString();
        fileSize = in.readLong();
        extName = in.readString();
        filePath = in.readString();
        parentPath = in.readString();
        mimeType = in.readString();
        source = in.readString();
        musicName = in.readString();
        musicHash = in.readString();
        singer = in.readString();
        albumName = in.readString();
        downloadUrl = in.readString();
        songId = in.readLong();
        fileType = in.readInt();
        classId = in.readInt();
        qualityType = in.readInt();
        bitrate = in.readInt();
        duration = in.readLong();
        downloadState = in.readInt();
        lastModified = in.readLong();
        pinyin = in.readString();
        pinyinSimple = in.readString();
        digit = in.readString();
        digitSimple = in.readString();
    }

    public static final Creator<KGFile> CREATOR = new Creator<KGFile>() {
        @Override
        public KGFile createFromParcel(Parcel source) {
            return new KGFile(source);
        }

        @Override
        public KGFile[] newArray(int size) {
            return new KGFile[size];
        }
    };
}
