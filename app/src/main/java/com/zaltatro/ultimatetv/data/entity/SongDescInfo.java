/*
 * Holds one song's playback description as a Room row: per-quality primary and backup URLs, sizes
 * and hashes, a trial window, VIP flags and singer/album metadata. A row is normally built from a
 * SongUrl by the converting constructor and then enriched by supplyInfo with a KGMusic's metadata,
 * which the constructor does not set. Stored data flows back out through toSongUrl, which mirrors
 * the constructor, and through toSongInfo, toSong and toRecentSong, which build narrower views.
 * VIP configs and the quality whitelist are kept as strings and turned back into lists by
 * SongInfoHelper. toSongInfo also reads the player singleton's unsupported-quality list, so its
 * result depends on global state when it is called.
 */
package com.zaltatro.ultimatetv.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.converters.DataConverters;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Room entity keyed by songId, with DataConverters registered for its columns; every persisted
 * field declared here is a String, int or boolean, so list-shaped data such as VIP configs must be
 * flattened to strings before it reaches a field.
 */
@TypeConverters(DataConverters.class)
@Entity
public class SongDescInfo implements ISongQuality, Serializable {
    /**
     * Pinned so that instances serialized through Serializable stay readable after the class is
     * recompiled; changing this value makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -7094400820375323003L;

    /**
     * One row per songId, so a second description of the same song cannot coexist with the first;
     * the no-arg constructor leaves it null, so it must be set before the row is stored.
     */
    @PrimaryKey
    @NonNull
    private String songId;
    private String songName;
    private String singerName;
    /**
     * Trial URL; in toSongInfo a non-empty value here or in tryUrlBk adds quality -2, and a
     * non-empty value here alone can mark the result as try-listen.
     */
    private String tryUrl;
    /**
     * Lowest tier, mapped to quality 0 and to the "LQ" code in toSongInfo; together with songUrlHq
     * and songUrlSq it is one of the three URLs isInValid checks.
     */
    private String songUrl;
    private String songUrlHq;
    private String songUrlSq;
    private String songUrlPq;
    private String songUrlVq;
    private String songUrlMq;
    private String songUrlTq;
    private String songUrlMtq;
    private String songUrlDolbySq;
    /**
     * Backup URLs, one per tier: toSongInfo counts a tier as present when either the primary or
     * its backup is non-empty, so a tier with only a backup URL still reports its quality id.
     */
    private String tryUrlBk;
    private String songUrlBk;
    private String songUrlHqBk;
    private String songUrlSqBk;
    private String songUrlPqBk;
    private String songUrlVqBk;
    private String songUrlMqBk;
    private String songUrlDolbySqBk;
    /**
     * Per-tier sizes are copied unchanged into SongInfo and SongUrl and handed to
     * generateQualityInfo; no unit or range is checked here, and 0 is the default when a SongUrl
     * gave none.
     */
    private int songSize;
    private int songSizeHq;
    private int songSizeSq;
    private int songSizePq;
    private int songSizeVq;
    private int songSizeMq;
    private int songSizeTq;
    private int songSizeMtq;
    private int songSizeDolbySq;
    /**
     * AQ tier, quality 7 in both toSongInfo mappings; declared apart from the other tiers but
     * handled the same way in every conversion.
     */
    private String songUrlAq;
    private String songUrlAqBk;
    private int songSizeAq;
    /**
     * Package-private hashes, one per tier, copied as-is into SongInfo and SongUrl; they play no
     * part in deciding which qualities are reported.
     */
    String songHash;
    String songHashHq;
    String songHashSq;
    String songHashPq;
    String songHashVq;
    String songHashMq;
    String songHashTq;
    String songHashMtq;
    String songHashDolbySq;
    String songHashAq;
    /**
     * MTQ and TQ backups; the MTQ tier's URLs travel through toSongUrl and its size and hash
     * through toSongInfo, but neither quality mapping in toSongInfo derives an id from MTQ.
     */
    private String songUrlMtqBk;
    private String songUrlTqBk;
    private int duration;
    /**
     * Compared only against 0: the constructor lets a zero code defer tryPlayable to
     * SongUrl.isTrial, and toSongInfo marks try-listen only for a non-zero code.
     */
    private int playableCode;
    private int trySize;
    /**
     * Trial window bounds, copied as tryBeginPos/tryEndPos into SongInfo and SongUrl and as
     * tryBegin/tryEnd into Song.
     */
    private int tryBeginPos;
    private int tryEndPos;
    /**
     * 是否可试听
     */
    private boolean tryPlayable;

    /**
     * 是否是vip用户
     */
    private boolean isVipUser;
    /**
     * 是否是vip歌曲
     */
    private boolean isVipSong;
    /**
     * Singer, album and MV metadata are filled only by supplyInfo or the setters; a row built from
     * a SongUrl alone leaves them null.
     */
    private String singerId;
    private String singerImg;
    private String albumId;
    private String albumName;
    private String albumImg;
    private String albumImgMini;
    private String albumImgSmall;
    private String albumImgMedium;
    private String albumImgLarge;
    private String mvId;
    /**
     * 歌曲支持播放的音质
     */
    private String songSupportQuality;

    /**
     * VCQ tier, mapped to quality 10; neither mapping in toSongInfo produces 9.
     */
    private String songUrlVcq;
    private String songUrlVcqBk;
    private int songSizeVcq;
    String songHashVcq;

    /**
     * 歌曲支持的vip配置
     */
    private String vipConfigStr;

    /**
     * 歌曲支持播放的音质白名单
     */
    private String whiteListQualityStr;

    /**
     * Int flag defaulting to 0, passed through unchanged by every conversion.
     */
    private int isLongAudio = 0;

    /**
     * Public and also reachable through its accessors; copied unchanged into SongUrl, SongInfo and
     * Song.
     */
    public int failProcess;

    /**
     * Starts at -1 and keeps that value until supplyInfo or the setter replaces it, so -1 in a
     * converted Song or SongInfo means no KGMusic was applied.
     */
    private int hasAccompany = -1;

    /**
     * Needed by Room to create instances when reading rows; every field starts at its default,
     * with hasAccompany -1 and isLongAudio 0.
     */
    public SongDescInfo() {
    }

    /**
     * True only when the LQ, HQ and SQ primary URLs are all null or empty; backup URLs and the
     * other tiers are ignored, so a row holding only songUrlSqBk or songUrlPq still counts as
     * invalid.
     */
    public boolean isInValid() {
        return TextUtils.isEmpty(songUrlHq) && TextUtils.isEmpty(songUrlSq)
                && TextUtils.isEmpty(songUrl);
    }

    /**
     * Copies metadata from a KGMusic over this row; a null song leaves the row untouched, and
     * every field assigned below is overwritten even when the KGMusic value is null, including
     * isVipSong and hasAccompany.
     */
    public void supplyInfo(KGMusic song) {
        if (song == null) {
            return;
        }
        singerId = song.getSingerId();
        singerImg = song.getSingerImg();
        albumId = song.getAlbumId();
        albumName = song.getAlbumName();
        albumImg = song.getAlbumImg();
        albumImgMini = song.getAlbumImgMini();
        albumImgSmall = song.getAlbumImgSmall();
        albumImgMedium = song.getAlbumImgMedium();
        albumImgLarge = song.getAlbumImgLarge();
        mvId = song.getMvId();
        isVipSong = song.isVipSong();
        // Only singerName keeps an existing non-empty value, so a name already taken from a
        // SongUrl wins over the KGMusic's.
        if (TextUtils.isEmpty(singerName)) {
            singerName = song.getSingerName();
        }
        hasAccompany = song.getHasAccompany();

    }

    /** The history row of this song, played now. */
    public RecentSong toRecentSong() {
        // playedTime is stamped with the wall clock in milliseconds when this method runs, so
        // calling it later than the actual play records a later time.
        RecentSong song = new RecentSong();
        song.songId = songId;
        song.songName = songName;
        song.singerId = singerId;
        song.singerName = singerName;
        song.albumId = albumId;
        song.albumName = albumName;
        song.albumImg = albumImg;
        song.mvId = mvId;
        song.hasAccompany = getHasAccompany();
        song.playableCode = playableCode;
        // The boolean VIP flag is written as 1 or 0; toSong converts isVipSong and tryPlayable the
        // same way.
        song.isVipSong = isVipSong ? 1 : 0;
        song.duration = duration;
        song.supportQuality = songSupportQuality;
        song.playedTime = System.currentTimeMillis();
        return song;
    }

    /** The song this description stands for (SongDownloadManager's downloaded-song lists). */
    public com.zaltatro.ultimatetv.entity.Song toSong() {
        // Carries more than the history row does (all four album image sizes, the trial window,
        // isLongAudio, failProcess), but no URLs, and only the LQ, HQ and SQ sizes.
        com.zaltatro.ultimatetv.entity.Song song = new com.zaltatro.ultimatetv.entity.Song();
        song.songId = songId;
        song.songName = songName;
        song.singerId = singerId;
        song.singerName = singerName;
        song.singerImg = singerImg;
        song.albumId = albumId;
        song.albumName = albumName;
        song.albumImg = albumImg;
        song.albumImgMini = albumImgMini;
        song.albumImgSmall = albumImgSmall;
        song.albumImgMedium = albumImgMedium;
        song.albumImgLarge = albumImgLarge;
        song.mvId = mvId;
        song.hasAccompany = getHasAccompany();
        song.playableCode = playableCode;
        song.isVipSong = isVipSong ? 1 : 0;
        song.tryPlayable = tryPlayable ? 1 : 0;
        song.duration = duration;
        song.supportQuality = songSupportQuality;
        song.songSize = songSize;
        song.songSizeHq = songSizeHq;
        song.songSizeSq = songSizeSq;
        song.tryBegin = tryBeginPos;
        song.tryEnd = tryEndPos;
        song.isLongAudio = isLongAudio;
        song.failProcess = failProcess;
        return song;
    }

    /**
     * Builds the player-facing view with two quality lists: supportQualities derived from which
     * URLs are present, and songSupportQuality derived from the stored comma-separated codes,
     * filtered by the player's unsupported list and paired with one QualityInfo per kept code.
     */
    public SongInfo toSongInfo() {
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(songId);
        songInfo.setSongName(songName);
        songInfo.setSingerName(singerName);
        songInfo.setPlayableCode(playableCode);
        songInfo.setDuration(duration);
        songInfo.setTrySize(trySize);
        songInfo.setSongSize(songSize);
        songInfo.setSongSizeHq(songSizeHq);
        songInfo.setSongSizeSq(songSizeSq);
        songInfo.setSongSizePq(songSizePq);
        songInfo.setSongSizeVq(songSizeVq);
        songInfo.setSongSizeMq(songSizeMq);
        songInfo.setSongSizeDolbySq(songSizeDolbySq);
        songInfo.setSongSizeAq(songSizeAq);
        songInfo.setSongSizeTq(songSizeTq);
        songInfo.setSongSizeMtq(songSizeMtq);
        songInfo.setSongSizeVcq(songSizeVcq);
        songInfo.setSongHash(songHash);
        songInfo.setSongHashHq(songHashHq);
        songInfo.setSongHashSq(songHashSq);
        songInfo.setSongHashPq(songHashPq);
        songInfo.setSongHashVq(songHashVq);
        songInfo.setSongHashMq(songHashMq);
        songInfo.setSongHashTq(songHashTq);
        songInfo.setSongHashMtq(songHashMtq);
        songInfo.setSongHashVcq(songHashVcq);
        songInfo.setSongHashDolbySq(songHashDolbySq);
        songInfo.setSongHashAq(songHashAq);
        songInfo.setTryBeginPos(tryBeginPos);
        songInfo.setTryEndPos(tryEndPos);
        songInfo.setHasAccompany(hasAccompany);
        songInfo.setIsLongAudio(isLongAudio);
        songInfo.setFailProcess(failProcess);

        // Ids are added in a fixed ascending order, -2 through 8 and then 10, whatever the field
        // order; with only tryUrl and songUrlHqBk set the list is [-2, 1].
        List<Integer> supportQualities = new ArrayList<>();
        if (!TextUtils.isEmpty(tryUrl) || !TextUtils.isEmpty(tryUrlBk)) {
            supportQualities.add(-2);
        }
        if (!TextUtils.isEmpty(songUrl) || !TextUtils.isEmpty(songUrlBk)) {
            supportQualities.add(0);
        }
        if (!TextUtils.isEmpty(songUrlHq) || !TextUtils.isEmpty(songUrlHqBk)) {
            supportQualities.add(1);
        }
        if (!TextUtils.isEmpty(songUrlSq) || !TextUtils.isEmpty(songUrlSqBk)) {
            supportQualities.add(2);

        }
        if (!TextUtils.isEmpty(songUrlPq) || !TextUtils.isEmpty(songUrlPqBk)) {
            supportQualities.add(3);
        }
        if (!TextUtils.isEmpty(songUrlVq) || !TextUtils.isEmpty(songUrlVqBk)) {
            supportQualities.add(4);
        }
        if (!TextUtils.isEmpty(songUrlMq) || !TextUtils.isEmpty(songUrlMqBk)) {
            supportQualities.add(5);
        }
        if (!TextUtils.isEmpty(songUrlDolbySq) || !TextUtils.isEmpty(songUrlDolbySqBk)) {
            supportQualities.add(6);
        }
        if (!TextUtils.isEmpty(songUrlAq) || !TextUtils.isEmpty(songUrlAqBk)) {
            supportQualities.add(7);
        }
        if (!TextUtils.isEmpty(songUrlTq) || !TextUtils.isEmpty(songUrlTqBk)) {
            supportQualities.add(8);
        }
        if (!TextUtils.isEmpty(songUrlVcq) || !TextUtils.isEmpty(songUrlVcqBk)) {
            supportQualities.add(10);
        }
        //0可以播放，商业上不允许播放也是试听
        if (playableCode != 0) {
            // Only the primary trial URL is checked here, whereas the constructor's tryPlayable
            // also accepts tryUrlBk; with playableCode 0 try-listen is never set, whatever the
            // URLs hold.
            if (!TextUtils.isEmpty(tryUrl)) {
                songInfo.setTryListen(true);
            }
        }
        songInfo.setSupportQualities(supportQualities);

        List<Integer> songSupportQuality = new ArrayList<>();
        // A null stored string falls back to the single code "LQ"; an empty stored string splits
        // into one empty code that matches no branch, so both resulting lists stay empty.
        String[] qualityIds = "LQ".split(",");
        if (this.songSupportQuality != null) {
            qualityIds = this.songSupportQuality.split(",");
        }
        // Parsed once and shared by every QualityInfo built in the loop below.
        List<VipConfigs> vipConfigList = SongInfoHelper.convertToVipConfigList(vipConfigStr);
        List<String> whiteQualityList = SongInfoHelper.convertToWhiteQualityList(whiteListQualityStr);
        List<SongInfo.QualityInfo> qualityInfoList = new ArrayList<>();
        // Read from the player singleton on every call; a null list means no code is filtered out.
        List<Integer> notSupportedQualityList = UltimateSongPlayer.getInstance().getSongNotSupportQuality();
        // Codes keep the stored order and are not trimmed or deduplicated: "HQ,SQ" gives [1, 2],
        // "HQ,HQ" gives [1, 1], and " SQ" with a leading space matches nothing and is dropped, as
        // is any unknown or filtered code.
        for (String qualityId : qualityIds) {
            // Each branch pairs a code with its id and that tier's primary URL, backup URL and
            // size: LQ 0, HQ 1, SQ 2, PQ 3, VQ 4, MQ 5, DQ 6, AQ 7, TQ 8, VCQ 10; codes match
            // case-insensitively.
            if ("PQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(3))) {
                songSupportQuality.add(3);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 3,
                        this.songUrlPq, this.songUrlPqBk, this.songSizePq, vipConfigList, whiteQualityList));
            } else if ("SQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(2))) {
                songSupportQuality.add(2);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 2,
                        this.songUrlSq, this.songUrlSqBk, this.songSizeSq, vipConfigList, whiteQualityList));
            } else if ("HQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(1))) {
                songSupportQuality.add(1);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 1,
                        this.songUrlHq, this.songUrlHqBk, this.songSizeHq, vipConfigList, whiteQualityList));
            } else if ("LQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(0))) {
                songSupportQuality.add(0);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 0,
                        this.songUrl, this.songUrlBk, this.songSize, vipConfigList, whiteQualityList));
            } else if ("VQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(4))) {
                songSupportQuality.add(4);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 4,
                        this.songUrlVq, this.songUrlVqBk, this.songSizeVq, vipConfigList, whiteQualityList));
            } else if ("MQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(5))) {
                songSupportQuality.add(5);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 5,
                        this.songUrlMq, this.songUrlMqBk, this.songSizeMq, vipConfigList, whiteQualityList));
            } else if ("DQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(6))) {
                songSupportQuality.add(6);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 6,
                        this.songUrlDolbySq, this.songUrlDolbySqBk, this.songSizeDolbySq, vipConfigList, whiteQualityList));
            } else if ("AQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(7))) {
                songSupportQuality.add(7);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 7,
                        this.songUrlAq, this.songUrlAqBk, this.songSizeAq, vipConfigList, whiteQualityList));
            } else if ("TQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(8))) {
                songSupportQuality.add(8);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 8,
                        this.songUrlTq, this.songUrlTqBk, this.songSizeTq, vipConfigList, whiteQualityList));
            } else if ("VCQ".equalsIgnoreCase(qualityId) && (notSupportedQualityList == null || !notSupportedQualityList.contains(10))) {
                songSupportQuality.add(10);
                qualityInfoList.add(SongInfoHelper.generateQualityInfo(songId, 10,
                        this.songUrlVcq, this.songUrlVcqBk, this.songSizeVcq, vipConfigList, whiteQualityList));
            }
        }
        // Unlike supportQualities, this list follows the order of the stored string rather than
        // ascending id order.
        songInfo.setSongSupportQuality(songSupportQuality);
        songInfo.setSupportQualityInfoList(qualityInfoList);
        return songInfo;
    }

    /**
     * Mirrors the SongUrl constructor, rebuilding the VIP config and whitelist lists from their
     * stored strings; isTrial, which the constructor reads, has no setter call here.
     */
    public SongUrl toSongUrl() {
        SongUrl songUrl = new SongUrl();
        songUrl.setSongId(songId);
        songUrl.setSongName(songName);
        songUrl.setSingerName(singerName);
        songUrl.setPlayableCode(playableCode);
        songUrl.setDuration(duration);
        songUrl.setTrySize(trySize);
        songUrl.setSongSize(songSize);
        songUrl.setSongSizeHq(songSizeHq);
        songUrl.setSongSizeSq(songSizeSq);
        songUrl.setSongSizePq(songSizePq);
        songUrl.setSongSizeVq(songSizeVq);
        songUrl.setSongSizeMq(songSizeMq);
        songUrl.setSongSizeDolbySq(songSizeDolbySq);
        songUrl.setSongSizeAq(songSizeAq);
        songUrl.setSongSizeTq(songSizeTq);
        songUrl.setSongSizeMtq(songSizeMtq);
        songUrl.setSongSizeVcq(songSizeVcq);
        songUrl.setTryBeginPos(tryBeginPos);
        songUrl.setTryEndPos(tryEndPos);
        songUrl.setTryUrl(tryUrl);
        // The local SongUrl shadows the field of the same name, so the field must be reached
        // through this.
        songUrl.setSongUrl(this.songUrl);
        songUrl.setSongUrlHq(songUrlHq);
        songUrl.setSongUrlSq(songUrlSq);
        songUrl.setSongUrlPq(songUrlPq);
        songUrl.setSongUrlVq(songUrlVq);
        songUrl.setSongUrlMq(songUrlMq);
        songUrl.setSongUrlDolbySq(songUrlDolbySq);
        songUrl.setSongUrlAq(songUrlAq);
        songUrl.setSongUrlTq(songUrlTq);
        songUrl.setSongUrlMtq(songUrlMtq);
        songUrl.setSongUrlVcq(songUrlVcq);
        songUrl.setTryUrlBk(tryUrlBk);
        songUrl.setSongUrlBk(songUrlBk);
        songUrl.setSongUrlHqBk(songUrlHqBk);
        songUrl.setSongUrlSqBk(songUrlSqBk);
        songUrl.setSongUrlPqBk(songUrlPqBk);
        songUrl.setSongUrlVqBk(songUrlVqBk);
        songUrl.setSongUrlMqBk(songUrlMqBk);
        songUrl.setSongUrlDolbySqBk(songUrlDolbySqBk);
        songUrl.setSongUrlAqBk(songUrlAqBk);
        songUrl.setSongUrlTqBk(songUrlTqBk);
        songUrl.setSongUrlMtqBk(songUrlMtqBk);
        songUrl.setSongUrlVcqBk(songUrlVcqBk);
        songUrl.setSongHash(songHash);
        songUrl.setSongHashHq(songHashHq);
        songUrl.setSongHashSq(songHashSq);
        songUrl.setSongHashPq(songHashPq);
        songUrl.setSongHashVq(songHashVq);
        songUrl.setSongHashMq(songHashMq);
        songUrl.setSongHashTq(songHashTq);
        songUrl.setSongHashMtq(songHashMtq);
        songUrl.setSongHashVcq(songHashVcq);
        songUrl.setSongHashDolbySq(songHashDolbySq);
        songUrl.setSongHashAq(songHashAq);
        // The stored comma-separated string is passed through raw, without the filtering and
        // parsing toSongInfo applies.
        songUrl.setSupportQuality(songSupportQuality);
        songUrl.setVipConfigs(SongInfoHelper.convertToVipConfigList(vipConfigStr));
        songUrl.setWhiteListQuality(SongInfoHelper.convertToWhiteQualityList(whiteListQualityStr));
        songUrl.setIsLongAudio(isLongAudio);
        songUrl.setFailProcess(failProcess);
        return songUrl;
    }

    /**
     * Copies URLs, sizes, hashes and trial data from a SongUrl, which must not be null; singer and
     * album metadata are not available here and come later through supplyInfo.
     */
    public SongDescInfo(SongUrl songUrl) {
        this.songId = songUrl.getSongId();
        this.songName = songUrl.getSongName();
        this.singerName = songUrl.getSingerName();
        this.duration = songUrl.getDuration();
        this.songUrl = songUrl.getSongUrl();
        this.tryUrl = songUrl.getTryUrl();
        this.songUrlHq = songUrl.getSongUrlHq();
        this.songUrlSq = songUrl.getSongUrlSq();
        this.songUrlPq = songUrl.getSongUrlPq();
        this.songUrlVq = songUrl.getSongUrlVq();
        this.songUrlMq = songUrl.getSongUrlMq();
        this.songUrlTq = songUrl.getSongUrlTq();
        this.songUrlMtq = songUrl.getSongUrlMtq();
        this.songUrlDolbySq = songUrl.getSongUrlDolbySq();
        this.songUrlAq = songUrl.getSongUrlAq();
        this.songUrlVcq = songUrl.getSongUrlVcq();
        this.songUrlBk = songUrl.getSongUrlBk();
        this.tryUrlBk = songUrl.getTryUrlBk();
        this.songUrlHqBk = songUrl.getSongUrlHqBk();
        this.songUrlSqBk = songUrl.getSongUrlSqBk();
        this.songUrlPqBk = songUrl.getSongUrlPqBk();
        this.songUrlVqBk = songUrl.getSongUrlVqBk();
        this.songUrlMqBk = songUrl.getSongUrlMqBk();
        this.songUrlDolbySqBk = songUrl.getSongUrlDolbySqBk();
        this.songUrlAqBk = songUrl.getSongUrlAqBk();
        this.songUrlTqBk = songUrl.getSongUrlTqBk();
        this.songUrlMtqBk = songUrl.getSongUrlMtqBk();
        this.songUrlVcqBk = songUrl.getSongUrlVcqBk();

        this.songSize = songUrl.getSongSize();
        this.songSizeHq = songUrl.getSongSizeHq();
        this.songSizeSq = songUrl.getSongSizeSq();
        this.songSizePq = songUrl.getSongSizePq();
        this.songSizeVq = songUrl.getSongSizeVq();
        this.songSizeMq = songUrl.getSongSizeMq();
        this.songSizeTq = songUrl.getSongSizeTq();
        this.songSizeMtq = songUrl.getSongSizeMtq();
        this.songSizeDolbySq = songUrl.getSongSizeDolbySq();
        this.songSizeAq = songUrl.getSongSizeAq();
        this.songSizeVcq = songUrl.getSongSizeVcq();
        this.songHash = songUrl.getSongHash();
        this.songHashHq = songUrl.getSongHashHq();
        this.songHashSq = songUrl.getSongHashSq();
        this.songHashPq = songUrl.getSongHashPq();
        this.songHashVq = songUrl.getSongHashVq();
        this.songHashMq = songUrl.getSongHashMq();
        this.songHashTq = songUrl.getSongHashTq();
        this.songHashMtq = songUrl.getSongHashMtq();
        this.songHashVcq = songUrl.getSongHashVcq();
        this.songHashDolbySq = songUrl.getSongHashDolbySq();
        this.songHashAq = songUrl.getSongHashAq();
        this.playableCode = songUrl.getPlayableCode();
        this.trySize = songUrl.getTrySize();
        this.tryBeginPos = songUrl.getTryBeginPos();
        this.tryEndPos = songUrl.getTryEndPos();
        // Needs a non-empty trial URL, primary or backup; then a playableCode of 0 defers to
        // isTrial and any other code yields true. Example: only tryUrlBk set with code 3 gives
        // true; tryUrl set with code 0 and isTrial false gives false.
        this.tryPlayable = (!TextUtils.isEmpty(songUrl.getTryUrl()) || (!TextUtils.isEmpty(songUrl.getTryUrlBk()))) && (playableCode == 0 ? songUrl.isTrial() : true);
        // A snapshot of the current user's VIP state when the row is built; it does not follow
        // later changes of that state unless setVipUser is called.
        this.isVipUser = UserManager.getInstance().isVipForSong();
        this.songSupportQuality = songUrl.getSupportQuality();
        // Lists are flattened to strings so they fit the entity's string columns; toSongUrl and
        // toSongInfo convert them back with the matching SongInfoHelper methods.
        this.vipConfigStr = SongInfoHelper.convertToVipConfigsJsonStr(songUrl.getVipConfigs());
        this.whiteListQualityStr = SongInfoHelper.convertToWhiteListQualityJsonStr(songUrl.getWhiteListQuality());
        this.isLongAudio = songUrl.getIsLongAudio();
        this.failProcess = songUrl.getFailProcess();
    }

    /**
     * Non-null only after the SongUrl constructor or setSongId has supplied a value.
     */
    @NonNull
    public String getSongId() {
        return songId;
    }

    public void setSongId(@NonNull String songId) {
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

    public String getTryUrl() {
        return tryUrl;
    }

    /**
     * Changing trial URLs through setters does not recompute tryPlayable, which is derived only in
     * the SongUrl constructor; callers must keep the two consistent themselves.
     */
    public void setTryUrl(String tryUrl) {
        this.tryUrl = tryUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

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

    public String getSongUrlAqBk() {
        return songUrlAqBk;
    }

    public void setSongUrlAqBk(String songUrlAqBk) {
        this.songUrlAqBk = songUrlAqBk;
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

    /**
     * Hash accessors only read and write the field; none of them affects quality reporting.
     */
    public String getSongHash() {
        return songHash;
    }

    public String getSongHashAq() {
        return songHashAq;
    }

    public String getSongHashDolbySq() {
        return songHashDolbySq;
    }

    public String getSongHashHq() {
        return songHashHq;
    }

    public String getSongHashMq() {
        return songHashMq;
    }

    public String getSongHashMtq() {
        return songHashMtq;
    }

    public String getSongHashPq() {
        return songHashPq;
    }

    public String getSongHashSq() {
        return songHashSq;
    }

    public String getSongHashTq() {
        return songHashTq;
    }

    public String getSongHashVq() {
        return songHashVq;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public void setSongHashAq(String songHashAq) {
        this.songHashAq = songHashAq;
    }

    public void setSongHashDolbySq(String songHashDolbySq) {
        this.songHashDolbySq = songHashDolbySq;
    }

    public void setSongHashHq(String songHashHq) {
        this.songHashHq = songHashHq;
    }

    public void setSongHashMq(String songHashMq) {
        this.songHashMq = songHashMq;
    }

    public void setSongHashMtq(String songHashMtq) {
        this.songHashMtq = songHashMtq;
    }

    public void setSongHashPq(String songHashPq) {
        this.songHashPq = songHashPq;
    }

    public void setSongHashSq(String songHashSq) {
        this.songHashSq = songHashSq;
    }

    public void setSongHashTq(String songHashTq) {
        this.songHashTq = songHashTq;
    }

    public void setSongHashVq(String songHashVq) {
        this.songHashVq = songHashVq;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    /**
     * A change here shifts toSongInfo's try-listen decision, which depends on whether the code is
     * 0, but leaves the stored tryPlayable as it was.
     */
    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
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

    public boolean isTryPlayable() {
        return tryPlayable;
    }

    /**
     * Overrides the value the SongUrl constructor derived; no other method reads or updates it
     * apart from toSong and toString.
     */
    public void setTryPlayable(boolean tryPlayable) {
        this.tryPlayable = tryPlayable;
    }

    /**
     * Part of ISongQuality; returns the VIP snapshot taken at construction or the last value set.
     */
    @Override
    public boolean isVipUser() {
        return isVipUser;
    }

    public void setVipUser(boolean vipUser) {
        isVipUser = vipUser;
    }

    /**
     * Part of ISongQuality; supplyInfo overwrites this with the KGMusic's flag.
     */
    @Override
    public boolean isVipSong() {
        return isVipSong;
    }

    public void setVipSong(boolean vipSong) {
        isVipSong = vipSong;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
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

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    /**
     * Part of ISongQuality; returns the raw comma-separated codes, such as "LQ,HQ", or null when
     * the SongUrl had none.
     */
    @Override
    public String getSongSupportQuality() {
        return songSupportQuality;
    }

    public void setSongSupportQuality(String songSupportQuality) {
        this.songSupportQuality = songSupportQuality;
    }

    /**
     * The stored string form of the VIP configs; it is parsed on each call to toSongInfo and
     * toSongUrl.
     */
    public String getVipConfigStr() {
        return vipConfigStr;
    }

    public void setVipConfigStr(String vipConfigStr) {
        this.vipConfigStr = vipConfigStr;
    }

    /**
     * The stored string form of the quality whitelist, parsed on each call to toSongInfo and
     * toSongUrl.
     */
    public String getWhiteListQualityStr() {
        return whiteListQualityStr;
    }

    public void setWhiteListQualityStr(String whiteListQualityStr) {
        this.whiteListQualityStr = whiteListQualityStr;
    }

    /**
     * An int flag rather than a boolean, defaulting to 0.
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


    /**
     * VCQ accessors, declared apart from the other tiers but used in the same conversions.
     */
    public String getSongUrlVcq() {
        return songUrlVcq;
    }

    public void setSongUrlVcq(String songUrlVcq) {
        this.songUrlVcq = songUrlVcq;
    }

    public String getSongUrlVcqBk() {
        return songUrlVcqBk;
    }

    public void setSongUrlVcqBk(String songUrlVcqBk) {
        this.songUrlVcqBk = songUrlVcqBk;
    }

    public int getSongSizeVcq() {
        return songSizeVcq;
    }

    public void setSongSizeVcq(int songSizeVcq) {
        this.songSizeVcq = songSizeVcq;
    }

    public String getSongHashVcq() {
        return songHashVcq;
    }

    public void setSongHashVcq(String songHashVcq) {
        this.songHashVcq = songHashVcq;
    }

    /**
     * Returns -1 until supplyInfo or setHasAccompany sets a value.
     */
    public int getHasAccompany() {
        return hasAccompany;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    /**
     * Lists nearly every field for logging, including all URLs; the VCQ URL, backup, size and hash
     * are not printed.
     */
    @Override
    public String toString() {
        return "Dao_SongDescInfo{" +
                "songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", tryUrl='" + tryUrl + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", songUrlHq='" + songUrlHq + '\'' +
                ", songUrlSq='" + songUrlSq + '\'' +
                ", songUrlPq='" + songUrlPq + '\'' +
                ", songUrlVq='" + songUrlVq + '\'' +
                ", songUrlMq='" + songUrlMq + '\'' +
                ", songUrlDolbySq='" + songUrlDolbySq + '\'' +
                ", songUrlAq='" + songUrlAq + '\'' +
                ", songUrlTq='" + songUrlTq + '\'' +
                ", songUrlMtq='" + songUrlMtq + '\'' +
                ", tryUrlBk='" + tryUrlBk + '\'' +
                ", songUrlBk='" + songUrlBk + '\'' +
                ", songUrlHqBk='" + songUrlHqBk + '\'' +
                ", songUrlSqBk='" + songUrlSqBk + '\'' +
                ", songUrlPqBk='" + songUrlPqBk + '\'' +
                ", songUrlVqBk='" + songUrlVqBk + '\'' +
                ", songUrlMqBk='" + songUrlMqBk + '\'' +
                ", songUrlDolbySqBk='" + songUrlDolbySqBk + '\'' +
                ", songUrlAqBk='" + songUrlAqBk + '\'' +
                ", songUrlTqBk='" + songUrlTqBk + '\'' +
                ", songUrlMtqBk='" + songUrlMtqBk + '\'' +
                ", songSize=" + songSize +
                ", songSizeHq=" + songSizeHq +
                ", songSizeSq=" + songSizeSq +
                ", songSizePq=" + songSizePq +
                ", songSizeVq=" + songSizeVq +
                ", songSizeMq=" + songSizeMq +
                ", songSizeDolbySq=" + songSizeDolbySq +
                ", songSizeAq=" + songSizeAq +
                ", songSizeTq=" + songSizeTq +
                ", songSizeMtq=" + songSizeMtq +
                ", songHash='" + songHash + '\'' +
                ", songHashHq='" + songHashHq + '\'' +
                ", songHashSq='" + songHashSq + '\'' +
                ", songHashPq='" + songHashPq + '\'' +
                ", songHashVq='" + songHashVq + '\'' +
                ", songHashMq='" + songHashMq + '\'' +
                ", songHashDolbySq='" + songHashDolbySq + '\'' +
                ", songHashAq='" + songHashAq + '\'' +
                ", songHashTq='" + songHashTq + '\'' +
                ", songHashMtq='" + songHashMtq + '\'' +
                ", duration=" + duration +
                ", playableCode=" + playableCode +
                ", trySize=" + trySize +
                ", tryBeginPos=" + tryBeginPos +
                ", tryEndPos=" + tryEndPos +
                ", tryPlayable=" + tryPlayable +
                ", isVipUser=" + isVipUser +
                ", isVipSong=" + isVipSong +
                ", singerId='" + singerId + '\'' +
                ", singerImg='" + singerImg + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", albumImg='" + albumImg + '\'' +
                ", albumImgMini='" + albumImgMini + '\'' +
                ", albumImgSmall='" + albumImgSmall + '\'' +
                ", albumImgMedium='" + albumImgMedium + '\'' +
                ", albumImgLarge='" + albumImgLarge + '\'' +
                ", mvId='" + mvId + '\'' +
                ", songSupportQuality='" + songSupportQuality + '\'' +
                ", vipConfigStr='" + vipConfigStr + '\'' +
                ", whiteListQualityStr='" + whiteListQualityStr + '\'' +
                ", isLongAudio='" + isLongAudio + '\'' +
                ", failProcess='" + failProcess + '\'' +
                ", hasAccompany=" + hasAccompany +
                '}';
    }
}
