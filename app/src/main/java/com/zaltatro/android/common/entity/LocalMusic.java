/*
 * Holds one local song's data as flat fields, plus the KGFile record it was scanned from and the
 * online Song matched to it. getFilePath prefers the song's own path and falls back to the file
 * record's, and getKGSong copies the song fields, that path and the file's extension into a new
 * KGSong. copy makes a shallow duplicate that shares the file record and the matched Song. Many
 * getters read one field under several names, such as four for localMusicId and three for
 * displayName.
 */
package com.zaltatro.android.common.entity;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.entity.Song;

/**
 * A song on the device: the scanned file record and the song data matched to it.
 */

public class LocalMusic {

    /**
     * Null until setKGFile; getFilePath falls back to it and getKGSong reads its extension only
     * when it is set.
     */
    private KGFile kgFile;

    public LocalMusic() {
    }

    /** A local song with the tag of the place it came from. */
    public LocalMusic(String source) {
        // Only source is set here; every other field keeps its default (null or 0), and getKGSong
        // passes this source on to the new KGSong.
        this.source = source;
    }

    /** The file record of the song. */
    public KGFile getKGFile() {
        return kgFile;
    }

    public void setKGFile(KGFile kgFile) {
        this.kgFile = kgFile;
    }

    /**
     * getKGFile, getFile, getKgFile and toKGFile all return this same reference.
     */
    public KGFile getFile() {
        return kgFile;
    }

    public KGFile getKgFile() {
        return kgFile;
    }

    public KGFile toKGFile() {
        return kgFile;
    }

    /** The song as the player and downloads take it. */
    public KGSong getKGSong() {
        // A new KGSong is built on each call, so changes to it do not write back here.
        // localMusicId, albumId, artistId and folderPath are not carried over.
        KGSong song = new KGSong(source);
        song.setSongId(songId);
        song.setDisplayName(displayName);
        song.setTrackName(trackName);
        song.setArtistName(artistName);
        song.setAlbumName(albumName);
        song.setHash(hashValue);
        song.setHash320(hash320);
        song.setSqHash(sqHash);
        song.setM4aHash(m4aHash);
        song.setMvHashValue(mvHashValue);
        song.setMvTrack(mvTrack);
        song.setMvType(mvType);
        song.setDuration(duration);
        song.setSize(size);
        // These three sizes are passed as int, so each long is narrowed and a value above
        // 2147483647 wraps: 2147483648 becomes -2147483648.
        song.setSize320((int) size320);
        song.setSqSize((int) sqSize);
        song.setM4aSize((int) m4aSize);
        song.setBitrate(bitrate);
        song.setGenre(genre);
        song.setIsServerHash(isServerHash);
        song.setFileId(fileId);
        // Goes through getFilePath rather than the field, so a song whose own path is null still
        // gets the file record's path.
        song.setFilePath(getFilePath());
        // With no file record the extension is not set, and the KGSong keeps whatever value it
        // starts with.
        if (kgFile != null) {
            song.setExtName(kgFile.getExtName());
        }
        return song;
    }

    public KGSong toKGSong() {
        // Same as getKGSong, so it also builds a fresh object on each call.
        return getKGSong();
    }

    /** Two display names ("singer - song") name the same song: equal ignoring case and outer spaces. */
    public static boolean isSameName(String name, String otherName) {
        // Null on either side gives false, even when both are null. Example: " Singer - Song" and
        // "singer - song " trim to the same text and match when case is ignored, so the result is
        // true.
        return name != null && otherName != null && name.trim().equalsIgnoreCase(otherName.trim());
    }

    /**
     * Plain column fields. Several are read under other names: localMusicId as audio id, id and
     * local id; displayName as name and file name; artistName as singer name; trackName as song
     * name; fileId as kg file id; hashValue as hash.
     */
    private long albumId;
    private String albumName;
    private long artistId;
    private String artistName;
    private int bitrate;
    private String displayName;
    private long duration;
    private long fileId;
    private String filePath;
    private String folderPath;
    private String genre;
    private String hash320;
    private String hashValue;
    private int isServerHash;
    private long localMusicId;
    private String localPath;
    private int localType;
    private String m4aHash;
    private long m4aSize;
    private String m4aUrl;
    private int musicType;
    private String mvHashValue;
    private long mvMatchTime;
    private int mvTrack;
    private int mvType;
    private String sid;
    private long size;
    private long size320;
    private long songId;
    private String source;
    private String sourcePath;
    private int sourceType;
    private String sqHash;
    private long sqSize;
    private int status;
    private long trackId;
    private String trackName;
    // the online song matched to the file (column songInfo), null until matched
    private Song songInfo;

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getAudioId() {
        return localMusicId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return displayName;
    }

    /** The path set on the song, else its file record's (what the database readers fill). */
    public String getFilePath() {
        // Example: with filePath null and a file record whose path is "/music/a.mp3", the result
        // is "/music/a.mp3". Once setFilePath has stored a path, that path wins even if the record
        // holds another one. With both missing the result is null.
        return filePath == null && kgFile != null ? kgFile.getFilePath() : filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getGenre() {
        return genre;
    }

    public String getHash() {
        return hashValue;
    }

    public String getHash320() {
        return hash320;
    }

    public String getHashValue() {
        return hashValue;
    }

    public long getId() {
        return localMusicId;
    }

    public int getIsServerHash() {
        return isServerHash;
    }

    /**
     * Same value as getFileId.
     */
    public long getKgFileId() {
        return fileId;
    }

    public long getLocalId() {
        return localMusicId;
    }

    public long getLocalMusicId() {
        return localMusicId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getLocalType() {
        return localType;
    }

    public String getM4aHash() {
        return m4aHash;
    }

    public long getM4aSize() {
        return m4aSize;
    }

    /** The song's kugou_songs id: the localmusic row's songid, the same id as getSongId. */
    public long getMusicId() {
        return songId;
    }

    public String getMvHashValue() {
        return mvHashValue;
    }

    public int getMvTrack() {
        return mvTrack;
    }

    public int getMvType() {
        return mvType;
    }

    public String getName() {
        return displayName;
    }

    public String getSid() {
        return sid;
    }

    public String getSingerName() {
        return artistName;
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

    public String getSongName() {
        return trackName;
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSqHash() {
        return sqHash;
    }

    public long getSqSize() {
        return sqSize;
    }

    public int getStatus() {
        return status;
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
     * Unboxes the Long, so passing null throws NullPointerException; when the id can be missing,
     * use the long overload.
     */
    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHash320(String hash320) {
        this.hash320 = hash320;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public void setIsServerHash(int isServerHash) {
        this.isServerHash = isServerHash;
    }

    public void setLocalMusicId(long localMusicId) {
        this.localMusicId = localMusicId;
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

    /**
     * Writes songId, the field setSongId also writes, so whichever of the two runs last wins.
     */
    public void setMusicId(long musicId) {
        this.songId = musicId;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }


    /** A copy of this record (the file record is shared). */
    public LocalMusic copy() {
        // Fields are assigned one at a time. A field added to the class must be added here too, or
        // the copy keeps its default for that field.
        LocalMusic copy = new LocalMusic();
        // The reference is shared, not copied: a change made through either object's file record
        // shows in both.
        copy.kgFile = kgFile;
        copy.albumId = albumId;
        copy.albumName = albumName;
        copy.artistId = artistId;
        copy.artistName = artistName;
        copy.bitrate = bitrate;
        copy.displayName = displayName;
        copy.duration = duration;
        copy.fileId = fileId;
        copy.filePath = filePath;
        copy.folderPath = folderPath;
        copy.genre = genre;
        copy.hash320 = hash320;
        copy.hashValue = hashValue;
        copy.isServerHash = isServerHash;
        copy.localMusicId = localMusicId;
        copy.localPath = localPath;
        copy.localType = localType;
        copy.m4aHash = m4aHash;
        copy.m4aSize = m4aSize;
        copy.m4aUrl = m4aUrl;
        copy.musicType = musicType;
        copy.mvHashValue = mvHashValue;
        copy.mvMatchTime = mvMatchTime;
        copy.mvTrack = mvTrack;
        copy.mvType = mvType;
        copy.sid = sid;
        copy.size = size;
        copy.size320 = size320;
        copy.songId = songId;
        copy.source = source;
        copy.sourcePath = sourcePath;
        copy.sourceType = sourceType;
        copy.sqHash = sqHash;
        copy.sqSize = sqSize;
        copy.status = status;
        copy.trackId = trackId;
        copy.trackName = trackName;
        // The matched Song is shared in the same way as the file record.
        copy.songInfo = songInfo;
        return copy;
    }

    public Song getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(Song songInfo) {
        this.songInfo = songInfo;
    }
}
