package com.zaltatro.framework.lyric.search;

/**
 * One row of the lyric search result list: the lyric's id, singer, song and the song's length (ms).
 */
public class LyricSearchItemInfo {
    private long id;
    private String artistName;
    private String trackName;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
