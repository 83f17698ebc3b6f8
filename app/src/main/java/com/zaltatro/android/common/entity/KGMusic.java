/*
 * Carries one song's data between screens and processes in a large set of private fields, mostly
 * reached through plain getters and setters. Several of those getters and setters are other names
 * for the same field. A copy constructor duplicates every field of another song, and toKGSong and
 * the static list helpers convert to and from KGSong. The Parcelable pair (the Parcel constructor
 * with writeToParcel, plus CREATOR) lets the song travel in an Intent or Bundle. The Parcel
 * constructor is protected so a subclass can read these fields first and then its own, which
 * KGMusicForUI does.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A song in a list of the phone edition (playlist, favourites, downloads): its names, hashes and
 * sizes per quality, and the state of its resource.
 */

public class KGMusic implements Parcelable {

    /**
     * Leaves every field at Java's default: 0 for numbers and null for strings.
     */
    public KGMusic() {
    }

    /** A copy of the given song, or an empty one for null. */
    public KGMusic(KGMusic other) {
        // Returning early on null yields a song with all defaults instead of throwing, so callers
        // may pass a song that may be missing.
        if (other == null) {
            return;
        }
        // Each field is copied one by one, and strings are shared by reference. Because String is
        // immutable and the setters replace references, a later change to either song does not
        // alter the other's text. A field added to the class has to be added here too, or copies
        // will lose it; the same holds for the Parcel constructor and writeToParcel.
        this.albumId = other.albumId;
        this.albumName = other.albumName;
        this.artistId = other.artistId;
        this.artistName = other.artistName;
        this.bitrate = other.bitrate;
        this.displayName = other.displayName;
        this.downloadFlag = other.downloadFlag;
        this.duration = other.duration;
        this.extHash = other.extHash;
        this.extSize = other.extSize;
        this.feeType = other.feeType;
        this.filePath = other.filePath;
        this.genre = other.genre;
        this.hash = other.hash;
        this.hash320 = other.hash320;
        this.hashType = other.hashType;
        this.hqHash = other.hqHash;
        this.isServerHash = other.isServerHash;
        this.m4aHash = other.m4aHash;
        this.m4aSize = other.m4aSize;
        this.m4aUrl = other.m4aUrl;
        this.musicId = other.musicId;
        this.mvHashValue = other.mvHashValue;
        this.mvMatchTime = other.mvMatchTime;
        this.mvTrack = other.mvTrack;
        this.mvType = other.mvType;
        this.resourceState = other.resourceState;
        this.size = other.size;
        this.size320 = other.size320;
        this.songId = other.songId;
        this.songType = other.songType;
        this.sourceName = other.sourceName;
        this.sourceType = other.sourceType;
        this.sourcePath = other.sourcePath;
        this.sqHash = other.sqHash;
        this.sqSize = other.sqSize;
        this.trackId = other.trackId;
        this.trackName = other.trackName;
    }

    /** The song as the phone screens show and download it. */
    public KGSong toKGSong() {
        // Only the fields set below are carried over. albumId, artistId, musicId, trackId, hqHash,
        // extHash, extSize, hashType, resourceState, downloadFlag, sourceName and sourcePath are
        // not passed to the KGSong.
        KGSong song = new KGSong();
        song.setSongId(songId);
        song.setDisplayName(displayName);
        song.setTrackName(trackName);
        song.setArtistName(artistName);
        song.setAlbumName(albumName);
        song.setHash(hash);
        song.setHash320(hash320);
        song.setSqHash(sqHash);
        song.setM4aHash(m4aHash);
        song.setMvHashValue(mvHashValue);
        song.setMvTrack(mvTrack);
        song.setDuration(duration);
        song.setSize(size);
        // The three (int) casts keep only the low 32 bits of the long. A size of 5,000,000 passes
        // unchanged, but one above 2,147,483,647 wraps to a different, possibly negative, number.
        song.setSize320((int) size320);
        song.setSqSize((int) sqSize);
        song.setM4aSize((int) m4aSize);
        song.setBitrate(bitrate);
        song.setGenre(genre);
        song.setFeeType(feeType);
        song.setSongType(songType);
        song.setIsServerHash(isServerHash);
        song.setSourceType(sourceType);
        song.setFilePath(filePath);
        return song;
    }

    /**
     * Converts in list order into a new list. A null list gives an empty list, and null entries
     * are skipped, so the result can be shorter than the input. Example: [a, null, b] gives
     * [a.toKGSong(), b.toKGSong()].
     */
    public static List<KGSong> toKGSongs(List<? extends KGMusic> musics) {
        List<KGSong> songs = new ArrayList<>();
        if (musics != null) {
            for (KGMusic music : musics) {
                if (music != null) {
                    songs.add(music.toKGSong());
                }
            }
        }
        return songs;
    }

    /**
     * Second name for toKGSongs, with the same result.
     */
    public static List<KGSong> toSongList(List<? extends KGMusic> musics) {
        return toKGSongs(musics);
    }

    /** The songs as KGMusic, in order (null entries left out). */
    public static List<KGMusic> fromSongs(List<KGSong> songs) {
        // Mirror of toKGSongs that uses KGSong.toKGMusic. A null list gives an empty list rather
        // than null.
        List<KGMusic> musics = new ArrayList<>();
        if (songs != null) {
            for (KGSong song : songs) {
                if (song != null) {
                    musics.add(song.toKGMusic());
                }
            }
        }
        return musics;
    }

    /**
     * None of these fields has an initializer, so unset numbers read 0 and unset strings read
     * null. Sizes are longs here, although toKGSong narrows three of them to int.
     */
    private long albumId;
    private String albumName;
    private long artistId;
    private String artistName;
    private int bitrate;
    private String displayName;
    private int downloadFlag;
    private long duration;
    private String extHash;
    private long extSize;
    private int feeType;
    private String filePath;
    private String genre;
    /**
     * hash backs getHash, getHashValue and getMusicHash, and is written by both setHash and
     * setHashValue, so setting it under any name changes what all three getters return.
     */
    private String hash;
    private String hash320;
    private int hashType;
    /**
     * hqHash is separate from hash320. getHqHash and getHighQualityHash read it, while
     * setHqFileSize writes size320, not a size kept beside hqHash.
     */
    private String hqHash;
    private int isServerHash;
    private String m4aHash;
    private long m4aSize;
    private String m4aUrl;
    /**
     * musicId has no setter of its own. It is filled only by the copy constructor and the Parcel
     * constructor, and read by getMusicId and getAudioId.
     */
    private long musicId;
    private String mvHashValue;
    private long mvMatchTime;
    private int mvTrack;
    private int mvType;
    private int resourceState;
    private long size;
    private long size320;
    private long songId;
    private int songType;
    private String sourceName;
    private String sourceType;
    // Page path the song was taken from (play-source trace)
    private String sourcePath;
    private String sqHash;
    private long sqSize;
    private long trackId;
    private String trackName;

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

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public long getDuration() {
        return duration;
    }

    public int getFeeType() {
        return feeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGenre() {
        return genre;
    }

    public String getHash() {
        return hash;
    }

    public String getHash320() {
        return hash320;
    }

    public int getHashType() {
        return hashType;
    }

    public String getHashValue() {
        return hash;
    }

    public String getHqHash() {
        return hqHash;
    }

    public String getHighQualityHash() {
        return hqHash;
    }

    public int getIsServerHash() {
        return isServerHash;
    }

    public String getM4aHash() {
        return m4aHash;
    }

    public long getM4aSize() {
        return m4aSize;
    }

    public String getMusicHash() {
        return hash;
    }

    public long getMusicId() {
        return musicId;
    }

    public String getMvHashValue() {
        return mvHashValue;
    }

    public int getMvTrack() {
        return mvTrack;
    }

    /**
     * Returns displayName, the same value as getDisplayName.
     */
    public String getName() {
        return displayName;
    }

    public int getResourceState() {
        return resourceState;
    }

    public long getSize() {
        return size;
    }

    public long getSize320() {
        return size320;
    }

    public long getSongId() {
        return songId;
    }

    public int getSongType() {
        return songType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSqHash() {
        return sqHash;
    }

    public long getSqSize() {
        return sqSize;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Writes extSize under a different name.
     */
    public void setExtFileSize(long extSize) {
        this.extSize = extSize;
    }

    public void setExtHash(String extHash) {
        this.extHash = extHash;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * setFileSize and setSize both write size, and setHqFileSize and setSize320 both write
     * size320.
     */
    public void setFileSize(long size) {
        this.size = size;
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

    public void setHashValue(String hash) {
        this.hash = hash;
    }

    public void setHqFileSize(long size320) {
        this.size320 = size320;
    }

    public void setHqHash(String hqHash) {
        this.hqHash = hqHash;
    }

    public void setIsServerHash(int isServerHash) {
        this.isServerHash = isServerHash;
    }

    public void setM4aHash(String m4aHash) {
        this.m4aHash = m4aHash;
    }

    public void setM4aSize(long m4aSize) {
        this.m4aSize = m4aSize;
    }

    public void setM4aUrl(String m4aUrl) {
        this.m4aUrl = m4aUrl;
    }

    public void setMvHashValue(String mvHashValue) {
        this.mvHashValue = mvHashValue;
    }

    public void setMvMatchTime(long mvMatchTime) {
        this.mvMatchTime = mvMatchTime;
    }

    public void setMvTrack(int mvTrack) {
        this.mvTrack = mvTrack;
    }

    public void setMvType(int mvType) {
        this.mvType = mvType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSize320(long size320) {
        this.size320 = size320;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Takes an int and widens it into the long sqSize, so no value is lost and negatives stay
     * negative. setSqSize takes the long directly.
     */
    public void setSqFileSize(int sqSize) {
        this.sqSize = sqSize;
    }

    public void setSqHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setSqSize(long sqSize) {
        this.sqSize = sqSize;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setResourceState(int resourceState) {
        this.resourceState = resourceState;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with the same type in each
     * slot. A Parcel stores no field names, so swapping two lines or changing a readLong to a
     * readInt shifts every later value.
     */
    protected KGMusic(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistId = in.readLong();
        artistName = in.readString();
        bitrate = in.readInt();
        displayName = in.readString();
        downloadFlag = in.readInt();
        duration = in.readLong();
        extHash = in.readString();
        extSize = in.readLong();
        feeType = in.readInt();
        filePath = in.readString();
        genre = in.readString();
        hash = in.readString();
        hash320 = in.readString();
        hashType = in.readInt();
        hqHash = in.readString();
        isServerHash = in.readInt();
        m4aHash = in.readString();
        m4aSize = in.readLong();
        m4aUrl = in.readString();
        musicId = in.readLong();
        mvHashValue = in.readString();
        mvMatchTime = in.readLong();
        mvTrack = in.readInt();
        mvType = in.readInt();
        resourceState = in.readInt();
        size = in.readLong();
        size320 = in.readLong();
        songId = in.readLong();
        songType = in.readInt();
        sourceName = in.readString();
        sourceType = in.readString();
        sourcePath = in.readString();
        sqHash = in.readString();
        sqSize = in.readLong();
        trackId = in.readLong();
        trackName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read contract of the Parcel constructor and of any subclass that
        // reads after it. A new field must be added at the same position in both.
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeLong(artistId);
        dest.writeString(artistName);
        dest.writeInt(bitrate);
        dest.writeString(displayName);
        dest.writeInt(downloadFlag);
        dest.writeLong(duration);
        dest.writeString(extHash);
        dest.writeLong(extSize);
        dest.writeInt(feeType);
        dest.writeString(filePath);
        dest.writeString(genre);
        dest.writeString(hash);
        dest.writeString(hash320);
        dest.writeInt(hashType);
        dest.writeString(hqHash);
        dest.writeInt(isServerHash);
        dest.writeString(m4aHash);
        dest.writeLong(m4aSize);
        dest.writeString(m4aUrl);
        dest.writeLong(musicId);
        dest.writeString(mvHashValue);
        dest.writeLong(mvMatchTime);
        dest.writeInt(mvTrack);
        dest.writeInt(mvType);
        dest.writeInt(resourceState);
        dest.writeLong(size);
        dest.writeLong(size320);
        dest.writeLong(songId);
        dest.writeInt(songType);
        dest.writeString(sourceName);
        dest.writeString(sourceType);
        dest.writeString(sourcePath);
        dest.writeString(sqHash);
        dest.writeLong(sqSize);
        dest.writeLong(trackId);
        dest.writeString(trackName);
    }

    /**
     * Android looks up this static field to rebuild a KGMusic from a Parcel. It always creates the
     * base class, so a subclass that adds fields declares its own CREATOR.
     */
    public static final Parcelable.Creator<KGMusic> CREATOR = new Parcelable.Creator<KGMusic>() {
        @Override
        public KGMusic createFromParcel(Parcel source) {
            return new KGMusic(source);
        }

        @Override
        public KGMusic[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as Parcelable.Creator
            // expects.
            return new KGMusic[size];
        }
    };

    /**
     * Another name for getMusicId.
     */
    public long getAudioId() {
        return musicId;
    }
}
