package com.zaltatro.framework.lyric.search;

/**
 * One lyric the lyric search found for a song: its id, the singer and song it belongs to, the
 * song's length (ms) and how well it matches (0..100).
 */
public class LyricCandidate {
    private long id;
    private String artist;
    private String track;
    private long duration;
    private int score;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
