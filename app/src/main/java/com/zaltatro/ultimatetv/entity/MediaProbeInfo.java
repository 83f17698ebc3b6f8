package com.zaltatro.ultimatetv.entity;

/**
 * What a probe of the playing file found: its tags and its audio format.
 */
public class MediaProbeInfo {
    private String artist;
    private String title;
    private String album;
    private String genre;
    private String comment;
    private String copyright;
    private String mimetype;
    /**
     * Stored as an int, so the producer must fit its value into 32 bits; the unit is whatever the
     * producer passes in.
     */
    private int duration;
    private int bitrate;
    private int sampleRate;
    /**
     * The channel count, for example 2 for stereo; it stays 0 if setChannels is never called.
     */
    private int channels;

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getGenre() {
        return genre;
    }

    public String getComment() {
        return comment;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getMimetype() {
        return mimetype;
    }

    public int getDuration() {
        return duration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }
}
