/*
 * Holds one playlist entry: the wrapped song and the entry's own ids. The song getters derive the
 * song, hash and music id from the wrapped song, and return null or 0 while none is set.
 */
package com.zaltatro.android.common.entity;

/**
 * One song of a playlist: the entry's own id and the song it holds.
 */

public class PlaylistMusic {

    private KGMusicForUI music;

    public KGMusicForUI getMusic() {
        return music;
    }

    public void setMusic(KGMusicForUI music) {
        this.music = music;
    }

    /**
     * Returns the same object as getMusic under its KGMusic type.
     */
    public KGMusic getKgMusic() {
        return music;
    }

    public KGSong getSong() {
        return music == null ? null : music.toKGSong();
    }

    public String getHash() {
        return music == null ? null : music.getHash();
    }

    public String getHashValue() {
        return getHash();
    }

    public String getMusicHash() {
        return getHash();
    }

    /**
     * A music id set through setMusicId wins; 0 counts as unset. For example, setMusicId(0) makes
     * this fall through to the wrapped song's id, or to 0 with no song.
     */
    public long getMusicId() {
        if (musicId != 0) {
            return musicId;
        }
        return music == null ? 0 : music.getMusicId();
    }

    private long id;
    private long playlistMusicId;

    public long getId() {
        return id;
    }

    public long getPlaylistMusicId() {
        return playlistMusicId;
    }

    private long fileId;
    private long musicId;

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setPlaylistMusicId(long playlistMusicId) {
        this.playlistMusicId = playlistMusicId;
    }
}
