/*
 * Describes how one song can be played. For each quality it holds a file size and a file hash,
 * named by the same suffix (hq, sq, pq and so on). It also holds the try-listen window, the
 * offered quality lists and the magic sound modes. Gson fills the fields from the server's keys,
 * and getQualityFileSize maps a quality number onto the matching size field.
 * SongInfoHelper.generateQualityInfo builds QualityInfo values of the kind that
 * supportQualityInfoList holds. dataSource and currFileFormat are transient and are set only in
 * memory.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Playable information of a song: sizes and hashes per quality, try-listen window, qualities.
 */
public class SongInfo implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes SongInfo objects serialized earlier
     * unreadable.
     */
    private static final transient long serialVersionUID = 1L;

    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("extra_info")
    public String extraInfo;
    @SerializedName("playable_code")
    public int playableCode;
    /** Length in milliseconds (the unit of the try positions). */
    public int duration;
    /**
     * Size of the try-listen file; getQualityFileSize(-2) returns this value.
     */
    @SerializedName("try_size")
    public int trySize;
    /**
     * The window bounds use the same unit as duration; for example, 60000 and 90000 would mark a
     * 30-second clip.
     */
    @SerializedName("try_begin_pos")
    public int tryBeginPos;
    @SerializedName("try_end_pos")
    public int tryEndPos;
    /**
     * Parsed as a JSON boolean; its accessors are isTryListen and setTryListen.
     */
    @SerializedName("is_try_listen")
    public boolean isTryListen;
    @SerializedName("has_accompany")
    public int hasAccompany;
    @SerializedName("is_long_audio")
    public int isLongAudio;
    /** The format of the file being played (as the player's file-format helpers tell it). */
    public transient int currFileFormat;

    /**
     * The only shown way to set the transient format; because the field is transient, it drops
     * back to 0 after Gson or Java deserialization.
     */
    public void setCurrFileFormat(int currFileFormat) {
        this.currFileFormat = currFileFormat;
    }
    @SerializedName("fail_process")
    public int failProcess;
    /**
     * Sizes are ints, capped at Integer.MAX_VALUE bytes; QualityInfo.qualitySize is a long and
     * takes them by widening.
     */
    @SerializedName("song_size")
    public int songSize;
    @SerializedName("song_size_hq")
    public int songSizeHq;
    @SerializedName("song_size_sq")
    public int songSizeSq;
    @SerializedName("song_size_pq")
    public int songSizePq;
    @SerializedName("song_size_vq")
    public int songSizeVq;
    @SerializedName("song_size_mq")
    public int songSizeMq;
    @SerializedName("song_size_tq")
    public int songSizeTq;
    /**
     * getQualityFileSize has no case for the master tape size; it is read through
     * getQualityViperMasterTapeFileSize instead.
     */
    @SerializedName("song_size_mtq")
    public int songSizeMtq;
    @SerializedName("song_size_vcq")
    public int songSizeVcq;
    @SerializedName("song_size_dolby_sq")
    public int songSizeDolbySq;
    @SerializedName("song_size_aq")
    public int songSizeAq;
    /**
     * One hash per quality, with the same suffixes as the sizes; when the server omits a quality,
     * its hash stays null and its size stays 0.
     */
    @SerializedName("song_hash")
    public String songHash;
    @SerializedName("song_hash_hq")
    public String songHashHq;
    @SerializedName("song_hash_sq")
    public String songHashSq;
    @SerializedName("song_hash_pq")
    public String songHashPq;
    @SerializedName("song_hash_vq")
    public String songHashVq;
    @SerializedName("song_hash_mq")
    public String songHashMq;
    @SerializedName("song_hash_tq")
    public String songHashTq;
    @SerializedName("song_hash_mtq")
    public String songHashMtq;
    @SerializedName("song_hash_vcq")
    public String songHashVcq;
    @SerializedName("song_hash_dolby_sq")
    public String songHashDolbySq;
    @SerializedName("song_hash_aq")
    public String songHashAq;
    /**
     * Two separate integer lists read from two keys; each is null when its key is missing, and the
     * getters return them as they are.
     */
    @SerializedName("support_qualities")
    public List<Integer> supportQualities;
    @SerializedName("song_support_quality")
    public List<Integer> songSupportQuality;
    @SerializedName("support_quality_info_list")
    public List<QualityInfo> supportQualityInfoList;
    @SerializedName("magic_sound_info_list")
    public List<MagicSoundInfo> magicSoundInfoList;
    /**
     * Gson parses the current mode as its own object, so it is never the same instance as a list
     * entry, even when the values match.
     */
    @SerializedName("current_magic_sound_info")
    public MagicSoundInfo currentMagicSoundInfo;
    /**
     * Transient, so it is neither read from nor written to JSON, and it is lost on Java
     * serialization.
     */
    public transient String dataSource;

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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTrySize() {
        return trySize;
    }

    public void setTrySize(int trySize) {
        this.trySize = trySize;
    }

    public int getTryBeginPos() {
        return tryBeginPos;
    }

    public void setTryBeginPos(int tryBeginPos) {
        this.tryBeginPos = tryBeginPos;
    }

    public int getTryEndPos() {
        return tryEndPos;
    }

    public void setTryEndPos(int tryEndPos) {
        this.tryEndPos = tryEndPos;
    }

    public boolean isTryListen() {
        return isTryListen;
    }

    public void setTryListen(boolean isTryListen) {
        this.isTryListen = isTryListen;
    }

    public int getHasAccompany() {
        return hasAccompany;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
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

    public int getSongSize() {
        return songSize;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public int getSongSizeHq() {
        return songSizeHq;
    }

    public void setSongSizeHq(int songSizeHq) {
        this.songSizeHq = songSizeHq;
    }

    public int getSongSizeSq() {
        return songSizeSq;
    }

    public void setSongSizeSq(int songSizeSq) {
        this.songSizeSq = songSizeSq;
    }

    public int getSongSizePq() {
        return songSizePq;
    }

    public void setSongSizePq(int songSizePq) {
        this.songSizePq = songSizePq;
    }

    public int getSongSizeVq() {
        return songSizeVq;
    }

    public void setSongSizeVq(int songSizeVq) {
        this.songSizeVq = songSizeVq;
    }

    public int getSongSizeMq() {
        return songSizeMq;
    }

    public void setSongSizeMq(int songSizeMq) {
        this.songSizeMq = songSizeMq;
    }

    public int getSongSizeTq() {
        return songSizeTq;
    }

    public void setSongSizeTq(int songSizeTq) {
        this.songSizeTq = songSizeTq;
    }

    public int getSongSizeMtq() {
        return songSizeMtq;
    }

    public void setSongSizeMtq(int songSizeMtq) {
        this.songSizeMtq = songSizeMtq;
    }

    public int getSongSizeVcq() {
        return songSizeVcq;
    }

    public void setSongSizeVcq(int songSizeVcq) {
        this.songSizeVcq = songSizeVcq;
    }

    public int getSongSizeDolbySq() {
        return songSizeDolbySq;
    }

    public void setSongSizeDolbySq(int songSizeDolbySq) {
        this.songSizeDolbySq = songSizeDolbySq;
    }

    public int getSongSizeAq() {
        return songSizeAq;
    }

    public void setSongSizeAq(int songSizeAq) {
        this.songSizeAq = songSizeAq;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public String getSongHashHq() {
        return songHashHq;
    }

    public void setSongHashHq(String songHashHq) {
        this.songHashHq = songHashHq;
    }

    public String getSongHashSq() {
        return songHashSq;
    }

    public void setSongHashSq(String songHashSq) {
        this.songHashSq = songHashSq;
    }

    public String getSongHashPq() {
        return songHashPq;
    }

    public void setSongHashPq(String songHashPq) {
        this.songHashPq = songHashPq;
    }

    public String getSongHashVq() {
        return songHashVq;
    }

    public void setSongHashVq(String songHashVq) {
        this.songHashVq = songHashVq;
    }

    public String getSongHashMq() {
        return songHashMq;
    }

    public void setSongHashMq(String songHashMq) {
        this.songHashMq = songHashMq;
    }

    public String getSongHashTq() {
        return songHashTq;
    }

    public void setSongHashTq(String songHashTq) {
        this.songHashTq = songHashTq;
    }

    public String getSongHashMtq() {
        return songHashMtq;
    }

    public void setSongHashMtq(String songHashMtq) {
        this.songHashMtq = songHashMtq;
    }

    public String getSongHashVcq() {
        return songHashVcq;
    }

    public void setSongHashVcq(String songHashVcq) {
        this.songHashVcq = songHashVcq;
    }

    public String getSongHashDolbySq() {
        return songHashDolbySq;
    }

    public void setSongHashDolbySq(String songHashDolbySq) {
        this.songHashDolbySq = songHashDolbySq;
    }

    public String getSongHashAq() {
        return songHashAq;
    }

    public void setSongHashAq(String songHashAq) {
        this.songHashAq = songHashAq;
    }

    /**
     * The list getters return the live field, so a caller that changes the returned list changes
     * this SongInfo.
     */
    public List<Integer> getSupportQualities() {
        return supportQualities;
    }

    public void setSupportQualities(List<Integer> supportQualities) {
        this.supportQualities = supportQualities;
    }

    public List<Integer> getSongSupportQuality() {
        return songSupportQuality;
    }

    public void setSongSupportQuality(List<Integer> songSupportQuality) {
        this.songSupportQuality = songSupportQuality;
    }

    public List<QualityInfo> getSupportQualityInfoList() {
        return supportQualityInfoList;
    }

    public void setSupportQualityInfoList(List<QualityInfo> supportQualityInfoList) {
        this.supportQualityInfoList = supportQualityInfoList;
    }

    public List<MagicSoundInfo> getMagicSoundInfoList() {
        return magicSoundInfoList;
    }

    public void setMagicSoundInfoList(List<MagicSoundInfo> magicSoundInfoList) {
        this.magicSoundInfoList = magicSoundInfoList;
    }

    public MagicSoundInfo getCurrentMagicSoundInfo() {
        return currentMagicSoundInfo;
    }

    public void setCurrentMagicSoundInfo(MagicSoundInfo currentMagicSoundInfo) {
        this.currentMagicSoundInfo = currentMagicSoundInfo;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** File size of the given quality code (0 LQ, 1 HQ, 2 SQ, 3 PQ, 4 VQ, 5 MQ, 6 DQ, 7 AQ, 8 TQ, 10 VCQ, -2 try). */
    public int getQualityFileSize(int quality) {
        // Maps a quality number to its size field; for example, 6 returns songSizeDolbySq and -2
        // returns trySize.
        switch (quality) {
            case -2:
                return trySize;
            case 0:
                return songSize;
            case 1:
                return songSizeHq;
            case 2:
                return songSizeSq;
            case 3:
                return songSizePq;
            case 4:
                return songSizeVq;
            case 5:
                return songSizeMq;
            case 6:
                return songSizeDolbySq;
            case 7:
                return songSizeAq;
            case 8:
                return songSizeTq;
            case 10:
                return songSizeVcq;
            // 9 and every unlisted number land here, so a result of 0 can mean either an unknown
            // quality or a size the server did not send.
            default:
                return 0;
        }
    }

    /** File size of the viper master tape quality. */
    public int getQualityViperMasterTapeFileSize() {
        // MTQ is number 9 in SongInfoHelper, and getQualityFileSize does not list it, so this is
        // the only size lookup for it here.
        return songSizeMtq;
    }

    /** One quality the song can be played in. */
    public static class QualityInfo implements Serializable {
        private static final transient long serialVersionUID = 1L;
        /**
         * The quality number exactly as passed to SongInfoHelper.generateQualityInfo.
         */
        public int quality;
        /** File size (bytes) of this quality. */
        public long qualitySize;
        /** The song's playable code for this quality (0 = playable). */
        public int playable;
        /**
         * generateQualityInfo does not set this, so entries built there keep 0.
         */
        public int downloadState;
        /** VIP types that open this quality; empty when it is free. */
        public java.util.List<String> vipTypeList;
    }

    /** One magic sound (effect version) of the song. */
    public static class MagicSoundInfo implements Serializable {
        /**
         * The nested types implement Serializable because SongInfo does; a non-serializable
         * element in its lists or fields would make writing a SongInfo fail.
         */
        private static final transient long serialVersionUID = 1L;
        /** Name of the magic sound mode, shown to the user. */
        public String name;
        /** Quality tag of the mode; also names its cached files. */
        public String soundQuality;
        /** 1: this song can not be played in the mode. */
        public int playable;
        /** 1: the mode is paid content. */
        public int charge;
        /** Effect engine version the mode needs (7: the newer engine, not on every device). */
        public int version;
    }
}
