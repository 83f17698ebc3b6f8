/*
 * Holds one song's names, per-quality hashes and sizes, local file location and list state, and
 * turns it into the other record types the app passes around: a queue entry (KGMusic), a playlist
 * entry (PlaylistMusic wrapping KGMusicForUI) and a file record (KGFile). Several getters derive
 * values rather than return a field: the best available hash or size, a size label in megabytes, a
 * sync state that falls back on the song type, and pinyin forms of the display name for search.
 * The song crosses process or component boundaries as a Parcel, with writeToParcel and the Parcel
 * constructor walking the same fixed field order. copy() relies on Cloneable for a field-by-field
 * duplicate.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * A song of the phone edition: names, hashes and sizes of its qualities, and where its file is.
 */

public class KGSong implements Parcelable, com.zaltatro.ultimatetv.framework.entity.QueueItem, Cloneable {

    /**
     * Fields keep Java defaults except syncState, which starts at -1 so getSyncState derives the
     * state from the song type until a value is set.
     */
    public KGSong() {
    }

    /** A song with the tag of the place it came from. */
    public KGSong(String source) {
        this.source = source;
    }

    /**
     * A null music gives null instead of throwing; otherwise the conversion is delegated to
     * KGMusic.toKGSong.
     */
    public static KGSong fromKGMusic(KGMusic music) {
        return music == null ? null : music.toKGSong();
    }

    /** The queue entry for this song. */
    public KGMusic toKGMusic() {
        // Only the fields set below are carried over. albumId, mixSongId, lowSize, imageUrl,
        // quality and the list fields do not reach the new entry, so code reading them from the
        // KGMusic sees its defaults.
        KGMusic music = new KGMusic();
        music.setSongId(songId);
        music.setDisplayName(displayName);
        music.setTrackName(trackName);
        music.setArtistName(artistName);
        music.setAlbumName(albumName);
        music.setHash(hash);
        music.setHash320(hash320);
        music.setSqHash(sqHash);
        music.setM4aHash(m4aHash);
        music.setMvHashValue(mvHashValue);
        music.setMvTrack(mvTrack);
        music.setDuration(duration);
        music.setSize(size);
        music.setSize320(size320);
        music.setSqSize(sqSize);
        music.setM4aSize(m4aSize);
        music.setBitrate(bitrate);
        music.setGenre(genre);
        music.setFeeType(feeType);
        music.setSongType(songType);
        music.setIsServerHash(isServerHash);
        // KGMusic takes the source type as text. String.valueOf turns 8 into "8", the same form
        // setSourceType in this class parses back into an int.
        music.setSourceType(String.valueOf(sourceType));
        music.setFilePath(filePath);
        return music;
    }

    /**
     * Builds a new KGMusic on every call, so changes made to the returned object do not flow back
     * into this song.
     */
    public KGMusic getKGMusic() {
        return toKGMusic();
    }

    /** The entry of this song in the playlist with the given source tag. */
    public PlaylistMusic toPlaylistMusic(String source) {
        // The entry gets its own freshly built KGMusic, wrapped in KGMusicForUI.
        PlaylistMusic pm = new PlaylistMusic();
        KGMusicForUI music = new KGMusicForUI(toKGMusic());
        // The source tag is set on the wrapper only; this song's own source field is left
        // unchanged.
        music.setSourceTag(source);
        pm.setMusic(music);
        return pm;
    }

    /** A local file of the song is on the device. */
    public boolean isDownloaded() {
        // The empty check comes first so no File is built from a null or empty path. exists()
        // queries the file system on every call, so a file deleted after download makes this false
        // again.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public boolean isNewSong() {
        // Only the value 1 counts as new; 0, 2 or any other value gives false.
        return isNew == 1;
    }

    /** The hash of the best quality the song has. */
    public String getHighestHash() {
        // Preference order is SQ, then 320, then standard. TextUtils.isEmpty skips both null and
        // "" hashes. The last fallback returns hash unchecked, so the result can still be null or
        // empty.
        if (!TextUtils.isEmpty(sqHash)) {
            return sqHash;
        }
        if (!TextUtils.isEmpty(hash320)) {
            return hash320;
        }
        return hash;
    }

    public String getLowSizeText() {
        // lowSize is used only when positive; a zero or negative lowSize falls back to the
        // standard size.
        return sizeText(lowSize > 0 ? lowSize : size);
    }

    public String getHighSizeText() {
        // Zero when no 320 size is known, which formats as "0.0M".
        return sizeText(size320);
    }

    public String getSuperSizeText() {
        return sizeText(sqSize);
    }

    public String getHighestSizeText() {
        // Takes the first positive of sqSize, size320 and size. Example: sqSize 0 and size320
        // 10485760 give size320, formatted "10.0M".
        return sizeText(sqSize > 0 ? sqSize : (size320 > 0 ? size320 : size));
    }

    private static String sizeText(long bytes) {
        // Divides bytes by 1024 twice in float and keeps one decimal. Example: 3670016 bytes gives
        // 3.5, so "3.5M". Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }

    private long albumId;
    private String albumName;
    private String artistName;
    private int bitrate;
    private String digit;
    private String digitSimple;
    private String displayName;
    private int downloadStatus;
    private long duration;
    private String extHash;
    private String extName;
    private String extraInfo;
    private int feeType;
    private long fileId;
    private int playlistId;
    /**
     * -1 marks the state as unset; getSyncState treats any negative value that way.
     */
    private int syncState = -1;
    private int sortIndex;
    private String fileName;
    private String filePath;
    private String genre;
    private String hash;
    private String hash320;
    private int highQuality;
    private String hqHash;
    private long id;
    private String identifyExtra;
    private String identifySource;
    private int isNew;
    private int isServerHash;
    private int itemType;
    private int listType;
    private int listenTag;
    private boolean local;
    private int localType;
    private int locationType;
    private long lowSize;
    private String m4aHash;
    private int m4aSize;
    private String mimeType;
    private long mixSongId;
    private String mvHashValue;
    private int mvTrack;
    private int mvType;
    private int netType;
    private int newMark;
    private int onlineSourceType;
    private String pinyin;
    private String pinyinSimple;
    private int position;
    private int pvFlag;
    private int quality;
    private int qualityType;
    /** Quality of the best copy of the song on this device (set by the local scan). */
    private int localQuality;
    /** Folder of the song's local file. */
    private String parentPath;
    private String ringtoneHash;
    private String singerInfo;
    private long size;
    private int size320;
    private int songFlag;
    private long songId;
    private String songInfo;
    private String songSource;
    private int songType;
    private String source;
    private int sourceFrom;
    private int sourceId;
    private int sourceType;
    private String sqHash;
    private int sqSize;
    private int srcType;
    private int storageType;
    private String superHash;
    private String trackName;
    private int type;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtHash() {
        return extHash;
    }

    public String getExtName() {
        return extName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the standard-quality size, the same field as getSize.
     */
    public long getFileSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Same field as getHash; setHashValue and setHash both write it.
     */
    public String getHashValue() {
        return hash;
    }

    /**
     * The 320 size, the same field as getSize320.
     */
    public int getHighFileSize() {
        return size320;
    }

    public String getHqHash() {
        return hqHash;
    }

    public long getId() {
        return id;
    }

    public String getIdentifyExtra() {
        return identifyExtra;
    }

    public String getIdentifySource() {
        return identifySource;
    }

    public int getItemType() {
        return itemType;
    }

    public int getListenTag() {
        return listenTag;
    }

    public void setListenTag(int listenTag) {
        this.listenTag = listenTag;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * Same field as getLowSize.
     */
    public long getLowFileSize() {
        return lowSize;
    }

    public long getLowSize() {
        return lowSize;
    }

    public int getM4aSize() {
        return m4aSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getMixSongId() {
        return mixSongId;
    }

    public String getMvHashValue() {
        return mvHashValue;
    }

    public int getMvTrack() {
        return mvTrack;
    }

    public void setMvType(int mvType) {
        this.mvType = mvType;
    }

    public int getMvType() {
        return mvType;
    }

    public int getNetType() {
        return netType;
    }

    public int getNewMark() {
        return newMark;
    }

    public void setNewMark(int newMark) {
        this.newMark = newMark;
    }

    public int getQuality() {
        return quality;
    }

    public String getRingtoneHash() {
        return ringtoneHash;
    }

    public String getSingerInfo() {
        return singerInfo;
    }

    /**
     * The singer is artistName, the field that setSinger and setArtistName both write.
     */
    public String getSingerName() {
        return artistName;
    }

    public long getSize() {
        return size;
    }

    public int getSize320() {
        return size320;
    }

    public int getSongFlag() {
        return songFlag;
    }

    public String getSongInfo() {
        return songInfo;
    }

    /**
     * Returns trackName as stored, without the displayName fallback that getTrackName applies.
     */
    public String getSongName() {
        return trackName;
    }

    public String getSongSource() {
        return songSource;
    }

    public int getSongType() {
        return songType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceFrom() {
        return sourceFrom;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSqHash() {
        return sqHash;
    }

    public int getSqSize() {
        return sqSize;
    }

    public String getSuperHash() {
        return superHash;
    }

    /** A copy of the song with all its fields. */
    public KGSong copy() {
        // Object.clone copies every field, including transient and unparceled ones. String fields
        // end up shared, which is harmless because strings are immutable.
        try {
            return (KGSong) clone();
        } catch (CloneNotSupportedException e) {
            // KGSong implements Cloneable, so clone cannot throw here; the AssertionError only
            // marks that branch as unreachable.
            throw new AssertionError(e);
        }
    }

    /** The track name; a file stored without a title tag has its display name only. */
    public String getTrackName() {
        // A null or empty trackName returns displayName, which can itself be null.
        return trackName == null || trackName.length() == 0 ? displayName : trackName;
    }

    public int getType() {
        return type;
    }

    public void setAlbum(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDigit(String digit) {
        this.digit = digit;
    }

    public void setDigitSimple(String digitSimple) {
        this.digitSimple = digitSimple;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * The int overload widens into the long field, so both overloads store the same value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    /**
     * Whether the song of a cloud list is on this device: 0 a local copy exists, 1 only on the
     * cloud; unless set, a local song (type 0) counts as 0.
     */
    public int getSyncState() {
        // An explicit value of 0 or more wins regardless of type. With syncState -1, type 0 gives
        // 0 and type 3 gives 1.
        return syncState >= 0 ? syncState : (getType() == 0 ? 0 : 1);
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /** Place of the song in its cloud list's order. */
    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /** The full display name ("singer - title"), never null. */
    public String getFullName() {
        // Uses the display name only; the track-name fallback of getTrackName is not applied here.
        return getDisplayName() == null ? "" : getDisplayName();
    }

    /** The display name in pinyin (what a letter search matches), never null. */
    public String getPinyinName() {
        // Converts the null-guarded full name, then maps a null result to "" so callers can match
        // on it directly.
        String pinyin = com.zaltatro.common.utils.PinyinUtil.toPinyin(getFullName());
        return pinyin == null ? "" : pinyin;
    }

    /** The song's name as a list search matches it (never null). */
    public String getTitleForSearch() {
        // Reads the same field as getFullName, with the same "" fallback.
        return getDisplayName() == null ? "" : getDisplayName();
    }

    /** The singer as a list search matches it (never null). */
    public String getSingerForSearch() {
        // The singer comes from artistName through getSingerName, with null mapped to "".
        return getSingerName() == null ? "" : getSingerName();
    }

    /** Row id of the playlist the song was queued from (0: none). */
    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The int and long overloads both write the standard-quality size field.
     */
    public void setFileSize(int size) {
        this.size = size;
    }

    public void setFileSize(long size) {
        this.size = size;
    }

    /**
     * Writes the same field as setSize320.
     */
    public void setFileSize320(int size320) {
        this.size320 = size320;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHash320(String hash320) {
        this.hash320 = hash320;
    }

    /**
     * Writes the same field as setHash.
     */
    public void setHashValue(String hash) {
        this.hash = hash;
    }

    public void setHighQuality(int highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Widens to the long id field, like the long overload below.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setIsServerHash(int isServerHash) {
        this.isServerHash = isServerHash;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    /**
     * Writes the same field as setM4aSize.
     */
    public void setM4aFileSize(int m4aSize) {
        this.m4aSize = m4aSize;
    }

    public void setM4aHash(String m4aHash) {
        this.m4aHash = m4aHash;
    }

    public void setM4aSize(int m4aSize) {
        this.m4aSize = m4aSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * setMusicName, setTrackName and setTitle all write trackName.
     */
    public void setMusicName(String trackName) {
        this.trackName = trackName;
    }

    /**
     * Writes the same field as setMvHashValue.
     */
    public void setMvHash(String mvHashValue) {
        this.mvHashValue = mvHashValue;
    }

    public void setMvHashValue(String mvHashValue) {
        this.mvHashValue = mvHashValue;
    }

    public void setMvTrack(int mvTrack) {
        this.mvTrack = mvTrack;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setOnlineSourceType(int onlineSourceType) {
        this.onlineSourceType = onlineSourceType;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPvFlag(int pvFlag) {
        this.pvFlag = pvFlag;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    /**
     * Writes artistName, like setArtistName.
     */
    public void setSinger(String artistName) {
        this.artistName = artistName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSize320(int size320) {
        this.size320 = size320;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** Whether the song was put in a stored list (not kept in the parcel). */
    private transient boolean inList;

    public boolean isInList() {
        return inList;
    }

    public void setInList(boolean inList) {
        this.inList = inList;
    }

    /** Fills in the name the share page shows when the song has none: "singer - track". */
    public void prepareShare() {
        // Runs only when the song has no display name, so a name that is already set is never
        // overwritten.
        if (displayName == null || displayName.length() == 0) {
            String track = getTrackName();
            // Example: artistName "A" and trackName "B" give "A - B"; an empty artistName gives
            // just "B".
            displayName = artistName == null || artistName.length() == 0 ? track : artistName + " - " + track;
        }
    }

    /** The display name in pinyin, what a search by spelling matches. */
    public String getSearchName() {
        // Passes getDisplayName() unchanged, without the "" fallback that getPinyinName adds, and
        // returns whatever PinyinUtil returns.
        return com.zaltatro.common.utils.PinyinUtil.toPinyin(getDisplayName());
    }

    /** The pinyin initials of the display name, what a search by initials matches. */
    public String getSearchAbbreviation() {
        // Same input as getSearchName, converted to initials instead of full pinyin.
        return com.zaltatro.common.utils.PinyinUtil.toInitials(getDisplayName());
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /** The source type as a number in text, e.g. "8". */
    public void setSourceType(String sourceType) {
        // A null or empty value stores 0. Otherwise the text is trimmed and parsed, so " 8 " gives
        // 8. Non-numeric text makes Integer.parseInt throw NumberFormatException.
        this.sourceType = TextUtils.isEmpty(sourceType) ? 0 : Integer.parseInt(sourceType.trim());
    }

    public void setSqFileSize(int sqSize) {
        this.sqSize = sqSize;
    }

    public void setSqHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setSqSize(int sqSize) {
        this.sqSize = sqSize;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    /** The file type (extension) under the name the tablet screens use. */
    public String getExtension() {
        // Returns extName, the same field setExtName writes.
        return extName;
    }

    /** The song title (track name) under the name the tablet screens use. */
    public void setTitle(String title) {
        // Writes trackName, so getTrackName and getSongName return it.
        this.trackName = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so a field added to one method must go at the same position in the other. Fields never
     * written (inList, hasMv, netExtra, netSource, selectedBitrate, selectedHash, weight,
     * artistId) keep their defaults in the rebuilt song.
     */
    protected KGSong(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistName = in.readString();
        bitrate = in.readInt();
        digit = in.readString();
        digitSimple = in.readString();
        displayName = in.readString();
        downloadStatus = in.readInt();
        duration = in.readLong();
        extHash = in.readString();
        extName = in.readString();
        extraInfo = in.readString();
        feeType = in.readInt();
        fileId = in.readLong();
        fileName = in.readString();
        filePath = in.readString();
        genre = in.readString();
        hash = in.readString();
        hash320 = in.readString();
        highQuality = in.readInt();
        hqHash = in.readString();
        id = in.readLong();
        identifyExtra = in.readString();
        identifySource = in.readString();
        isNew = in.readInt();
        isServerHash = in.readInt();
        itemType = in.readInt();
        listType = in.readInt();
        listenTag = in.readInt();
        // The boolean travels as an int: any nonzero value reads back as true.
        local = in.readInt() != 0;
        localType = in.readInt();
        locationType = in.readInt();
        lowSize = in.readLong();
        m4aHash = in.readString();
        m4aSize = in.readInt();
        mimeType = in.readString();
        mixSongId = in.readLong();
        mvHashValue = in.readString();
        mvTrack = in.readInt();
        mvType = in.readInt();
        netType = in.readInt();
        newMark = in.readInt();
        onlineSourceType = in.readInt();
        pinyin = in.readString();
        pinyinSimple = in.readString();
        position = in.readInt();
        pvFlag = in.readInt();
        quality = in.readInt();
        qualityType = in.readInt();
        ringtoneHash = in.readString();
        singerInfo = in.readString();
        size = in.readLong();
        size320 = in.readInt();
        songFlag = in.readInt();
        songId = in.readLong();
        songInfo = in.readString();
        songSource = in.readString();
        songType = in.readInt();
        source = in.readString();
        sourceFrom = in.readInt();
        sourceId = in.readInt();
        sourceType = in.readInt();
        sqHash = in.readString();
        sqSize = in.readInt();
        srcType = in.readInt();
        storageType = in.readInt();
        superHash = in.readString();
        trackName = in.readString();
        type = in.readInt();
        playlistId = in.readInt();
        // A syncState of -1 survives the trip, so a rebuilt song still derives its state from its
        // type.
        syncState = in.readInt();
        sortIndex = in.readInt();
        localQuality = in.readInt();
        parentPath = in.readString();
        imageUrl = in.readString();
        playCount = in.readInt();
        // score is the last value read and must stay in step with the end of writeToParcel.
        score = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 tells the framework the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format that the Parcel constructor reads back.
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(bitrate);
        dest.writeString(digit);
        dest.writeString(digitSimple);
        dest.writeString(displayName);
        dest.writeInt(downloadStatus);
        dest.writeLong(duration);
        dest.writeString(extHash);
        dest.writeString(extName);
        dest.writeString(extraInfo);
        dest.writeInt(feeType);
        dest.writeLong(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(genre);
        dest.writeString(hash);
        dest.writeString(hash320);
        dest.writeInt(highQuality);
        dest.writeString(hqHash);
        dest.writeLong(id);
        dest.writeString(identifyExtra);
        dest.writeString(identifySource);
        dest.writeInt(isNew);
        dest.writeInt(isServerHash);
        dest.writeInt(itemType);
        dest.writeInt(listType);
        dest.writeInt(listenTag);
        // Encoded as 1 or 0 because the fields are written with writeInt only.
        dest.writeInt(local ? 1 : 0);
        dest.writeInt(localType);
        dest.writeInt(locationType);
        dest.writeLong(lowSize);
        dest.writeString(m4aHash);
        dest.writeInt(m4aSize);
        dest.writeString(mimeType);
        dest.writeLong(mixSongId);
        dest.writeString(mvHashValue);
        dest.writeInt(mvTrack);
        dest.writeInt(mvType);
        dest.writeInt(netType);
        dest.writeInt(newMark);
        dest.writeInt(onlineSourceType);
        dest.writeString(pinyin);
        dest.writeString(pinyinSimple);
        dest.writeInt(position);
        dest.writeInt(pvFlag);
        dest.writeInt(quality);
        dest.writeInt(qualityType);
        dest.writeString(ringtoneHash);
        dest.writeString(singerInfo);
        dest.writeLong(size);
        dest.writeInt(size320);
        dest.writeInt(songFlag);
        dest.writeLong(songId);
        dest.writeString(songInfo);
        dest.writeString(songSource);
        dest.writeInt(songType);
        dest.writeString(source);
        dest.writeInt(sourceFrom);
        dest.writeInt(sourceId);
        dest.writeInt(sourceType);
        dest.writeString(sqHash);
        dest.writeInt(sqSize);
        dest.writeInt(srcType);
        dest.writeInt(storageType);
        dest.writeString(superHash);
        dest.writeString(trackName);
        dest.writeInt(type);
        dest.writeInt(playlistId);
        // Written raw, so the unset marker -1 is preserved.
        dest.writeInt(syncState);
        dest.writeInt(sortIndex);
        dest.writeInt(localQuality);
        dest.writeString(parentPath);
        dest.writeString(imageUrl);
        dest.writeInt(playCount);
        dest.writeInt(score);
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<KGSong> CREATOR = new Parcelable.Creator<KGSong>() {
        @Override
        public KGSong createFromParcel(Parcel source) {
            return new KGSong(source);
        }

        @Override
        public KGSong[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new KGSong[size];
        }
    };

    /**
     * imageUrl is parceled, after parentPath; the five fields below it are not, so a parceled copy
     * loses them.
     */
    private String imageUrl;
    /**
     * hasMv, netExtra, netSource, selectedBitrate and selectedHash have setters only in this
     * class.
     */
    private boolean hasMv;
    private String netExtra;
    private String netSource;
    private int selectedBitrate;
    private String selectedHash;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setHasMv(boolean hasMv) {
        this.hasMv = hasMv;
    }

    public void setMixSongId(long mixSongId) {
        this.mixSongId = mixSongId;
    }

    public void setNetExtra(String netExtra) {
        this.netExtra = netExtra;
    }

    public void setNetSource(String netSource) {
        this.netSource = netSource;
    }

    public void setSelectedBitrate(int selectedBitrate) {
        this.selectedBitrate = selectedBitrate;
    }

    public void setSelectedHash(String selectedHash) {
        this.selectedHash = selectedHash;
    }

    public int getLocalQuality() {
        return localQuality;
    }

    public void setLocalQuality(int localQuality) {
        this.localQuality = localQuality;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /** The file record of this song's local file (what the scan stores for it). */
    public com.zaltatro.common.filemanager.entity.KGFile getKGFile() {
        // Builds a new record on each call from fields already on the song; nothing is read from
        // disk.
        com.zaltatro.common.filemanager.entity.KGFile file = new com.zaltatro.common.filemanager.entity.KGFile();
        file.setFileId(fileId);
        file.setFilePath(filePath);
        file.setParentPath(parentPath);
        file.setDisplayName(displayName);
        file.setExtName(extName);
        file.setMimeType(mimeType);
        // getFileSize returns the standard size, not the size of the copy actually on the device.
        file.setFileSize(getFileSize());
        file.setFileHash(hash);
        // The same hash is stored as both the file hash and the music hash.
        file.setMusicHash(hash);
        file.setMusicName(trackName);
        file.setSinger(artistName);
        file.setAlbumName(albumName);
        file.setSource(source);
        file.setSongId(songId);
        file.setQuality(quality);
        file.setBitrate(bitrate);
        file.setDuration(duration);
        return file;
    }

    // Times the tablet player played the song and its rating, as its song record holds them
    private int playCount;
    /**
     * Both are parceled at the end of the field order.
     */
    private int score;

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    // Sort weight of the song in its playlist, and its singer's id (tablet queue)
    private int weight;
    /**
     * weight and artistId are not parceled, so a song rebuilt from a parcel has both at 0.
     */
    private long artistId;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
