/*
 * Converts songs between the app's Song object and a per-user stored row: map(Song, userId) builds
 * a row and stamps it, and map(SongEntity) rebuilds a Song from a row. The two overloads copy the
 * same song fields, so a round trip keeps every one of them, while userId, the two timestamps and
 * hashValue exist only on this side.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the SongEntity table (columns as its DAO reads and writes them).
 */
public class SongEntity {
    public long updateTimestamp;
    public String userId;
    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String singerImg;
    public String albumId;
    public String albumName;
    public String albumSizableImg;
    public String albumImg;
    public String albumImgMini;
    public String albumImgSmall;
    public String albumImgMedium;
    public String albumImgLarge;
    public String songExtraId;
    public String mvId;
    public int hasAccompany;
    public int playableCode;
    public String freeToken;
    public int isVipSong;
    public int tryPlayable;
    public String language;
    public int duration;
    public String topicUrl;
    public String highestQuality;
    public String supportQuality;
    public String mvSupportQuality;
    public String fromSource;
    public String fromSourceId;
    public long songSize;
    public long songSizeHq;
    public long songSizeSq;
    public long tryBegin;
    public long tryEnd;
    public long insertTime;
    /**
     * The only boolean field; it defaults to false on a row built without map.
     */
    public boolean isDeviceMediaAssets;
    /** Hash of the song's file when known (not a column of the table). */
    public String hashValue;

    /**
     * hashValue is set by neither map overload here, so it stays null unless assigned directly.
     */
    public String getHashValue() {
        return hashValue;
    }

    /**
     * Only this setter and one getter exist; the other fields are read and written directly.
     */
    public void setSongExtraId(String songExtraId) {
        this.songExtraId = songExtraId;
    }


    /** The song of a stored row. */
    public static com.zaltatro.ultimatetv.entity.Song map(SongEntity entity) {
        // Leaves userId, updateTimestamp, insertTime and hashValue behind, so a Song built from a
        // row carries no owner or stamp; a null entity throws NullPointerException at the first
        // read.
        com.zaltatro.ultimatetv.entity.Song song = new com.zaltatro.ultimatetv.entity.Song();
        song.songId = entity.songId;
        song.songName = entity.songName;
        song.singerId = entity.singerId;
        song.singerName = entity.singerName;
        song.singerImg = entity.singerImg;
        song.albumId = entity.albumId;
        song.albumName = entity.albumName;
        song.albumSizableImg = entity.albumSizableImg;
        song.albumImg = entity.albumImg;
        song.albumImgMini = entity.albumImgMini;
        song.albumImgSmall = entity.albumImgSmall;
        song.albumImgMedium = entity.albumImgMedium;
        song.albumImgLarge = entity.albumImgLarge;
        song.songExtraId = entity.songExtraId;
        song.mvId = entity.mvId;
        song.hasAccompany = entity.hasAccompany;
        song.playableCode = entity.playableCode;
        // freeToken is copied as stored, so a row written earlier gives back the token it held
        // then.
        song.freeToken = entity.freeToken;
        song.isVipSong = entity.isVipSong;
        song.tryPlayable = entity.tryPlayable;
        song.language = entity.language;
        song.duration = entity.duration;
        song.topicUrl = entity.topicUrl;
        song.highestQuality = entity.highestQuality;
        song.supportQuality = entity.supportQuality;
        song.mvSupportQuality = entity.mvSupportQuality;
        song.fromSource = entity.fromSource;
        song.fromSourceId = entity.fromSourceId;
        song.songSize = entity.songSize;
        song.songSizeHq = entity.songSizeHq;
        song.songSizeSq = entity.songSizeSq;
        song.tryBegin = entity.tryBegin;
        song.tryEnd = entity.tryEnd;
        // The last field copied; a new Song field needs a line here and one in the reverse map, or
        // it is lost in the round trip.
        song.isDeviceMediaAssets = entity.isDeviceMediaAssets;
        return song;
    }

    /** The row of a user's song, stamped now. */
    public static SongEntity map(com.zaltatro.ultimatetv.entity.Song song, String userId) {
        SongEntity entity = new SongEntity();
        // userId is stored as given, null included; nothing here checks it.
        entity.userId = userId;
        // The clock is read once and reused, so a new row has insertTime exactly equal to
        // updateTimestamp, where two separate reads could differ by a millisecond.
        entity.updateTimestamp = System.currentTimeMillis();
        entity.insertTime = entity.updateTimestamp;
        entity.songId = song.songId;
        entity.songName = song.songName;
        entity.singerId = song.singerId;
        entity.singerName = song.singerName;
        entity.singerImg = song.singerImg;
        entity.albumId = song.albumId;
        entity.albumName = song.albumName;
        entity.albumSizableImg = song.albumSizableImg;
        entity.albumImg = song.albumImg;
        entity.albumImgMini = song.albumImgMini;
        entity.albumImgSmall = song.albumImgSmall;
        entity.albumImgMedium = song.albumImgMedium;
        entity.albumImgLarge = song.albumImgLarge;
        entity.songExtraId = song.songExtraId;
        entity.mvId = song.mvId;
        entity.hasAccompany = song.hasAccompany;
        entity.playableCode = song.playableCode;
        entity.freeToken = song.freeToken;
        entity.isVipSong = song.isVipSong;
        entity.tryPlayable = song.tryPlayable;
        entity.language = song.language;
        entity.duration = song.duration;
        entity.topicUrl = song.topicUrl;
        entity.highestQuality = song.highestQuality;
        entity.supportQuality = song.supportQuality;
        entity.mvSupportQuality = song.mvSupportQuality;
        entity.fromSource = song.fromSource;
        entity.fromSourceId = song.fromSourceId;
        entity.songSize = song.songSize;
        entity.songSizeHq = song.songSizeHq;
        entity.songSizeSq = song.songSizeSq;
        entity.tryBegin = song.tryBegin;
        entity.tryEnd = song.tryEnd;
        // Mirrors the reverse map field for field; hashValue is not set, so a fresh row has none.
        entity.isDeviceMediaAssets = song.isDeviceMediaAssets;
        return entity;
    }
}
