/*
 * Holds one catalogue song as Gson reads it from the API's snake_case keys, with plain getters and
 * setters over public fields. It is also Java-serializable, so a song can be passed or stored
 * whole. Its transient fields stay out of both Gson and Java serialization and live only in
 * memory. Integer flags are kept exactly as the server sends them, and isVipSong() is the one
 * boolean view this class derives from them.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A song of the catalogue as the SDK's API answers it.
 */
public class Song implements Serializable {
    /**
     * Fixes the version of the serialized form, so stored or passed songs still read after a
     * rebuild; changing it makes songs serialized earlier unreadable.
     */
    private static final transient long serialVersionUID = 1L;

    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_id")
    public String singerId;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("singer_img")
    public String singerImg;
    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_name")
    public String albumName;
    @SerializedName("album_sizable_img")
    public String albumSizableImg;
    @SerializedName("album_img")
    public String albumImg;
    @SerializedName("album_img_mini")
    public String albumImgMini;
    @SerializedName("album_img_small")
    public String albumImgSmall;
    @SerializedName("album_img_medium")
    public String albumImgMedium;
    @SerializedName("album_img_large")
    public String albumImgLarge;
    @SerializedName("song_extra_id")
    public String songExtraId;
    @SerializedName("mv_id")
    public String mvId;
    /**
     * Kept as the raw int the server sends; no boolean view of this flag is derived here.
     */
    @SerializedName("has_accompany")
    public int hasAccompany;
    @SerializedName("playable_code")
    public int playableCode;
    @SerializedName("free_token")
    public String freeToken;
    /**
     * Raw VIP marker; isVipSong() treats only exactly 1 as VIP, so 0, 2 or a missing key all count
     * as not VIP.
     */
    @SerializedName("is_vip_song")
    public int isVipSong;
    @SerializedName("try_playable")
    public int tryPlayable;
    public String language;
    public int duration;
    @SerializedName("topic_url")
    public String topicUrl;
    @SerializedName("highest_quality")
    public String highestQuality;
    @SerializedName("support_quality")
    public String supportQuality;
    @SerializedName("mv_support_quality")
    public String mvSupportQuality;
    @SerializedName("from_source")
    public String fromSource;
    @SerializedName("from_source_id")
    public String fromSourceId;
    /**
     * Sizes are longs here, while SongInfo reads the same song_size keys into ints.
     */
    @SerializedName("song_size")
    public long songSize;
    @SerializedName("song_size_hq")
    public long songSizeHq;
    @SerializedName("song_size_sq")
    public long songSizeSq;
    @SerializedName("try_begin")
    public long tryBegin;
    @SerializedName("try_end")
    public long tryEnd;
    /**
     * Unlike the int is_ flags, this key is parsed as a JSON boolean; Gson binds it by field, so
     * the accessor names have no effect on parsing.
     */
    @SerializedName("is_device_media_assets")
    public boolean isDeviceMediaAssets;
    @SerializedName("is_long_audio")
    public int isLongAudio;
    @SerializedName("fail_process")
    public int failProcess;
    @SerializedName("extra_info")
    public String extraInfo;
    public String auxiliary;
    /**
     * transient keeps dataSource, downloadFileSize and insertTime out of Gson and Java
     * serialization, so after either round trip they come back null or 0 and must be set again in
     * memory.
     */
    public transient String dataSource;
    public transient long downloadFileSize;
    /** When the song was added (e.g. its download task), in ms. */
    public transient long insertTime;
    /** Path of the song's file on this device, for local songs. */
    public String localFilePath;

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

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumSizableImg() {
        return albumSizableImg;
    }

    public void setAlbumSizableImg(String albumSizableImg) {
        this.albumSizableImg = albumSizableImg;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getAlbumImgMini() {
        return albumImgMini;
    }

    public void setAlbumImgMini(String albumImgMini) {
        this.albumImgMini = albumImgMini;
    }

    public String getAlbumImgSmall() {
        return albumImgSmall;
    }

    public void setAlbumImgSmall(String albumImgSmall) {
        this.albumImgSmall = albumImgSmall;
    }

    public String getAlbumImgMedium() {
        return albumImgMedium;
    }

    public void setAlbumImgMedium(String albumImgMedium) {
        this.albumImgMedium = albumImgMedium;
    }

    public String getAlbumImgLarge() {
        return albumImgLarge;
    }

    public void setAlbumImgLarge(String albumImgLarge) {
        this.albumImgLarge = albumImgLarge;
    }

    public String getSongExtraId() {
        return songExtraId;
    }

    public void setSongExtraId(String songExtraId) {
        this.songExtraId = songExtraId;
    }

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public int getHasAccompany() {
        return hasAccompany;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public String getFreeToken() {
        return freeToken;
    }

    public void setFreeToken(String freeToken) {
        this.freeToken = freeToken;
    }

    /**
     * Returns the raw int so callers can see values other than 0 and 1, which isVipSong() folds
     * into false.
     */
    public int getIsVipSong() {
        return isVipSong;
    }

    /** A VIP song (isVipSong 1). */
    public boolean isVipSong() {
        return isVipSong == 1;
    }

    public void setIsVipSong(int isVipSong) {
        this.isVipSong = isVipSong;
    }

    public int getTryPlayable() {
        return tryPlayable;
    }

    public void setTryPlayable(int tryPlayable) {
        this.tryPlayable = tryPlayable;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getHighestQuality() {
        return highestQuality;
    }

    public void setHighestQuality(String highestQuality) {
        this.highestQuality = highestQuality;
    }

    public String getSupportQuality() {
        return supportQuality;
    }

    public void setSupportQuality(String supportQuality) {
        this.supportQuality = supportQuality;
    }

    public String getMvSupportQuality() {
        return mvSupportQuality;
    }

    public void setMvSupportQuality(String mvSupportQuality) {
        this.mvSupportQuality = mvSupportQuality;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getFromSourceId() {
        return fromSourceId;
    }

    public void setFromSourceId(String fromSourceId) {
        this.fromSourceId = fromSourceId;
    }

    public long getSongSize() {
        return songSize;
    }

    public void setSongSize(long songSize) {
        this.songSize = songSize;
    }

    public long getSongSizeHq() {
        return songSizeHq;
    }

    public void setSongSizeHq(long songSizeHq) {
        this.songSizeHq = songSizeHq;
    }

    public long getSongSizeSq() {
        return songSizeSq;
    }

    public void setSongSizeSq(long songSizeSq) {
        this.songSizeSq = songSizeSq;
    }

    public long getTryBegin() {
        return tryBegin;
    }

    public void setTryBegin(long tryBegin) {
        this.tryBegin = tryBegin;
    }

    public long getTryEnd() {
        return tryEnd;
    }

    public void setTryEnd(long tryEnd) {
        this.tryEnd = tryEnd;
    }

    public boolean isDeviceMediaAssets() {
        return isDeviceMediaAssets;
    }

    /**
     * The setter drops the "is" prefix while the getter keeps it; only the field name matters to
     * Gson.
     */
    public void setDeviceMediaAssets(boolean isDeviceMediaAssets) {
        this.isDeviceMediaAssets = isDeviceMediaAssets;
    }

    public int getIsLongAudio() {
        return isLongAudio;
    }

    public void setIsLongAudio(int isLongAudio) {
        this.isLongAudio = isLongAudio;
    }

    public int getFailProcess() {
        return failProcess;
    }

    public void setFailProcess(int failProcess) {
        this.failProcess = failProcess;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAuxiliary() {
        return auxiliary;
    }

    public void setAuxiliary(String auxiliary) {
        this.auxiliary = auxiliary;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The downloadFileSize getter and setter are split, with insertTime's pair between them; all
     * three methods touch transient fields only.
     */
    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    /**
     * localFilePath is not transient, so unlike insertTime it survives Java serialization and Gson
     * writes it under the key localFilePath.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public String toString() {
        // Prints only the id, name and singer, which keeps log lines short; a null field prints as
        // the word null.
        return "Song{songId='" + songId + "', songName='" + songName + "', singerName='" + singerName + "'}";
    }
}
