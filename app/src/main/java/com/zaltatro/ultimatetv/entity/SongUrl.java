/*
 * Carries the answer of a song URL request as Gson parses it: the song's identity, whether it can
 * be played, its trial window and, for each quality, a size, a play URL, a backup URL and a file
 * hash. Snake-case JSON keys reach their fields through @SerializedName, and the camel-case fields
 * are matched by their own names. Apart from getters and setters, the only behaviour is
 * toSongInfo. It copies identity, sizes, hashes and trial data onto a new SongInfo and takes the
 * supported-quality fields from a SongDescInfo built over this same object. toSongInfo does not
 * copy the URLs, backup URLs, VIP configs, white list, left or the request fields.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Play URLs of a song per quality (with backup URLs, sizes and file hashes), its trial range and
 * rights, as the song URL request answers them.
 */
public class SongUrl implements Serializable {
    /**
     * A fixed value keeps earlier serialized SongUrl objects readable while the field layout stays
     * compatible; changing it makes those copies fail to deserialize.
     */
    private static final transient long serialVersionUID = 1L;

    /**
     * song_id, song_name and singer_name arrive in snake case and are renamed here; toSongInfo
     * copies all three unchanged.
     */
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    /**
     * Copied as it is into SongInfo.playableCode; nothing in this class interprets its values.
     */
    @SerializedName("playable_code")
    public int playableCode;
    /**
     * Copied to SongInfo.duration; nothing here converts it, so its unit is whatever the server
     * sends.
     */
    public int duration;
    /**
     * Size of the trial segment, read from "try_size" and passed on to SongInfo.trySize together
     * with the try_begin and try_end bounds.
     */
    @SerializedName("try_size")
    public int trySize;
    /**
     * There is one size per quality suffix, and the same suffixes name the URL, backup URL and
     * hash fields below, so adding a quality means adding a field to each of these four groups and
     * to toSongInfo.
     */
    public int songSize;
    public int songSizeHq;
    public int songSizeSq;
    public int songSizePq;
    public int songSizeVq;
    public int songSizeMq;
    public int songSizeDolbySq;
    public int songSizeAq;
    public int songSizeTq;
    public int songSizeMtq;
    public int songSizeVcq;
    /**
     * Start and end of the trial range, read from "try_begin" and "try_end"; nothing here checks
     * that the start comes before the end, and both go unchanged to SongInfo.
     */
    @SerializedName("try_begin")
    public int tryBeginPos;
    @SerializedName("try_end")
    public int tryEndPos;
    /**
     * Trial-play URL, whose backup is tryUrlBk; toSongInfo copies neither of them.
     */
    @SerializedName("try_url")
    public String tryUrl;
    public String songUrl;
    public String songUrlHq;
    public String songUrlSq;
    public String songUrlPq;
    public String songUrlVq;
    public String songUrlMq;
    public String songUrlDolbySq;
    public String songUrlAq;
    public String songUrlTq;
    public String songUrlMtq;
    public String songUrlVcq;
    /**
     * Backup URLs, one for the trial URL and one per quality, each paired with the primary field
     * of the same name without the Bk suffix; this class never chooses between a primary URL and
     * its backup.
     */
    public String tryUrlBk;
    public String songUrlBk;
    public String songUrlHqBk;
    public String songUrlSqBk;
    public String songUrlPqBk;
    public String songUrlVqBk;
    public String songUrlMqBk;
    public String songUrlDolbySqBk;
    public String songUrlAqBk;
    public String songUrlTqBk;
    public String songUrlMtqBk;
    public String songUrlVcqBk;
    /**
     * File hash per quality; toSongInfo copies each one onto the SongInfo field of the same name.
     */
    public String songHash;
    public String songHashHq;
    public String songHashSq;
    public String songHashPq;
    public String songHashVq;
    public String songHashMq;
    public String songHashTq;
    public String songHashMtq;
    public String songHashVcq;
    public String songHashDolbySq;
    public String songHashAq;
    /**
     * Raw supported-quality string from "support_quality"; toSongInfo does not copy it, because
     * the SongInfo quality fields come from SongDescInfo instead.
     */
    @SerializedName("support_quality")
    public String supportQuality;
    /**
     * Per-quality VIP rules from "vip_configs"; each entry names a quality and the VIP kinds that
     * open it.
     */
    @SerializedName("vip_configs")
    public List<VipConfigs> vipConfigs;
    /**
     * Quality names from "white_list_quality"; toSongInfo does not assign them to SongInfo itself.
     */
    @SerializedName("white_list_quality")
    public List<String> whiteListQuality;
    /**
     * An int read from "is_long_audio", not a boolean, so a JSON true or false in that key would
     * fail to parse; it is copied to SongInfo.isLongAudio.
     */
    @SerializedName("is_long_audio")
    public int isLongAudio;
    /**
     * Read from "fail_process" and copied unchanged to SongInfo.failProcess.
     */
    @SerializedName("fail_process")
    public int failProcess;
    /**
     * Read under the key "left" and kept only on this object, since toSongInfo does not copy it.
     */
    public int left;
    /**
     * Trial flag matched by its own name; toSongInfo stores it as SongInfo.isTryListen, the only
     * field whose name changes in that copy.
     */
    public boolean trial;
    /**
     * requestApi and requestKey carry no annotation and toSongInfo does not copy them; nothing in
     * this class fills or reads them besides their accessors.
     */
    public String requestApi;
    public String requestKey;
    /**
     * Magic sound entries from "magic_sound_list"; toSongInfo hands the same list object to
     * SongInfo, so a change made through either object shows in both.
     */
    @SerializedName("magic_sound_list")
    public List<SongInfo.MagicSoundInfo> magicSoundInfoList;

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

    public String getTryUrl() {
        return tryUrl;
    }

    public void setTryUrl(String tryUrl) {
        this.tryUrl = tryUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    /**
     * Only this field is written; the backup songUrlBk and the size and hash for the same quality
     * keep their earlier values.
     */
    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongUrlHq() {
        return songUrlHq;
    }

    public void setSongUrlHq(String songUrlHq) {
        this.songUrlHq = songUrlHq;
    }

    public String getSongUrlSq() {
        return songUrlSq;
    }

    public void setSongUrlSq(String songUrlSq) {
        this.songUrlSq = songUrlSq;
    }

    public String getSongUrlPq() {
        return songUrlPq;
    }

    public void setSongUrlPq(String songUrlPq) {
        this.songUrlPq = songUrlPq;
    }

    public String getSongUrlVq() {
        return songUrlVq;
    }

    public void setSongUrlVq(String songUrlVq) {
        this.songUrlVq = songUrlVq;
    }

    public String getSongUrlMq() {
        return songUrlMq;
    }

    public void setSongUrlMq(String songUrlMq) {
        this.songUrlMq = songUrlMq;
    }

    public String getSongUrlDolbySq() {
        return songUrlDolbySq;
    }

    public void setSongUrlDolbySq(String songUrlDolbySq) {
        this.songUrlDolbySq = songUrlDolbySq;
    }

    public String getSongUrlAq() {
        return songUrlAq;
    }

    public void setSongUrlAq(String songUrlAq) {
        this.songUrlAq = songUrlAq;
    }

    public String getSongUrlTq() {
        return songUrlTq;
    }

    public void setSongUrlTq(String songUrlTq) {
        this.songUrlTq = songUrlTq;
    }

    public String getSongUrlMtq() {
        return songUrlMtq;
    }

    public void setSongUrlMtq(String songUrlMtq) {
        this.songUrlMtq = songUrlMtq;
    }

    public String getSongUrlVcq() {
        return songUrlVcq;
    }

    public void setSongUrlVcq(String songUrlVcq) {
        this.songUrlVcq = songUrlVcq;
    }

    public String getTryUrlBk() {
        return tryUrlBk;
    }

    public void setTryUrlBk(String tryUrlBk) {
        this.tryUrlBk = tryUrlBk;
    }

    public String getSongUrlBk() {
        return songUrlBk;
    }

    public void setSongUrlBk(String songUrlBk) {
        this.songUrlBk = songUrlBk;
    }

    public String getSongUrlHqBk() {
        return songUrlHqBk;
    }

    public void setSongUrlHqBk(String songUrlHqBk) {
        this.songUrlHqBk = songUrlHqBk;
    }

    public String getSongUrlSqBk() {
        return songUrlSqBk;
    }

    public void setSongUrlSqBk(String songUrlSqBk) {
        this.songUrlSqBk = songUrlSqBk;
    }

    public String getSongUrlPqBk() {
        return songUrlPqBk;
    }

    public void setSongUrlPqBk(String songUrlPqBk) {
        this.songUrlPqBk = songUrlPqBk;
    }

    public String getSongUrlVqBk() {
        return songUrlVqBk;
    }

    public void setSongUrlVqBk(String songUrlVqBk) {
        this.songUrlVqBk = songUrlVqBk;
    }

    public String getSongUrlMqBk() {
        return songUrlMqBk;
    }

    public void setSongUrlMqBk(String songUrlMqBk) {
        this.songUrlMqBk = songUrlMqBk;
    }

    public String getSongUrlDolbySqBk() {
        return songUrlDolbySqBk;
    }

    public void setSongUrlDolbySqBk(String songUrlDolbySqBk) {
        this.songUrlDolbySqBk = songUrlDolbySqBk;
    }

    public String getSongUrlAqBk() {
        return songUrlAqBk;
    }

    public void setSongUrlAqBk(String songUrlAqBk) {
        this.songUrlAqBk = songUrlAqBk;
    }

    public String getSongUrlTqBk() {
        return songUrlTqBk;
    }

    public void setSongUrlTqBk(String songUrlTqBk) {
        this.songUrlTqBk = songUrlTqBk;
    }

    public String getSongUrlMtqBk() {
        return songUrlMtqBk;
    }

    public void setSongUrlMtqBk(String songUrlMtqBk) {
        this.songUrlMtqBk = songUrlMtqBk;
    }

    public String getSongUrlVcqBk() {
        return songUrlVcqBk;
    }

    public void setSongUrlVcqBk(String songUrlVcqBk) {
        this.songUrlVcqBk = songUrlVcqBk;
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

    public String getSupportQuality() {
        return supportQuality;
    }

    public void setSupportQuality(String supportQuality) {
        this.supportQuality = supportQuality;
    }

    public List<VipConfigs> getVipConfigs() {
        return vipConfigs;
    }

    public void setVipConfigs(List<VipConfigs> vipConfigs) {
        this.vipConfigs = vipConfigs;
    }

    public List<String> getWhiteListQuality() {
        return whiteListQuality;
    }

    public void setWhiteListQuality(List<String> whiteListQuality) {
        this.whiteListQuality = whiteListQuality;
    }

    /**
     * Returns the stored int, so callers compare it to a number instead of testing it as a
     * boolean.
     */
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

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public boolean isTrial() {
        return trial;
    }

    /**
     * toSongInfo reads this flag into isTryListen, so a change made before converting shows in the
     * result and a change made after it does not.
     */
    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public List<SongInfo.MagicSoundInfo> getMagicSoundInfoList() {
        return magicSoundInfoList;
    }

    /**
     * Stores the list reference it is given, so a later toSongInfo shares that same list with its
     * SongInfo.
     */
    public void setMagicSoundInfoList(List<SongInfo.MagicSoundInfo> magicSoundInfoList) {
        this.magicSoundInfoList = magicSoundInfoList;
    }

    /** The song data the player shows for this answer. */
    public SongInfo toSongInfo() {
        // Each call builds a fresh SongInfo, and the scalars and Strings copied into it are
        // independent of this answer; only the magic sound list is shared.
        SongInfo info = new SongInfo();
        info.songId = songId;
        info.songName = songName;
        info.singerName = singerName;
        info.playableCode = playableCode;
        info.duration = duration;
        info.trySize = trySize;
        info.tryBeginPos = tryBeginPos;
        info.tryEndPos = tryEndPos;
        info.isTryListen = trial;
        info.isLongAudio = isLongAudio;
        info.failProcess = failProcess;
        // Sizes and hashes cover every quality field declared here; a field added to the size or
        // hash groups must also be added here, or the returned SongInfo will not receive it.
        info.songSize = songSize;
        info.songSizeHq = songSizeHq;
        info.songSizeSq = songSizeSq;
        info.songSizePq = songSizePq;
        info.songSizeVq = songSizeVq;
        info.songSizeMq = songSizeMq;
        info.songSizeTq = songSizeTq;
        info.songSizeMtq = songSizeMtq;
        info.songSizeVcq = songSizeVcq;
        info.songSizeDolbySq = songSizeDolbySq;
        info.songSizeAq = songSizeAq;
        info.songHash = songHash;
        info.songHashHq = songHashHq;
        info.songHashSq = songHashSq;
        info.songHashPq = songHashPq;
        info.songHashVq = songHashVq;
        info.songHashMq = songHashMq;
        info.songHashTq = songHashTq;
        info.songHashMtq = songHashMtq;
        info.songHashVcq = songHashVcq;
        info.songHashDolbySq = songHashDolbySq;
        info.songHashAq = songHashAq;
        info.magicSoundInfoList = magicSoundInfoList;
        // the qualities the song offers, as the SDK builds them from its stored description of this answer
        SongInfo qualities = new SongDescInfo(this).toSongInfo();
        // SongDescInfo is built from this answer, not from info, so the copies above do not feed
        // it. Only these three fields are taken from its SongInfo and the rest is dropped, so
        // nothing it holds replaces the values copied above.
        info.supportQualities = qualities.supportQualities;
        info.songSupportQuality = qualities.songSupportQuality;
        info.supportQualityInfoList = qualities.supportQualityInfoList;
        // Any SongInfo field not set above keeps the value a new SongInfo starts with.
        return info;
    }
}
