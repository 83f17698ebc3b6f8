// Stand-in for the native player engine's LocalAudioInfo: the tags and format of a local audio file
// as the engine's probe reads them (the *Original values are the raw tag bytes).
package com.zaltatro.common.player.kugouplayer;

public class LocalAudioInfo {
    private int duration;
    private String artist;
    private byte[] artistOriginal;
    private String title;
    private byte[] titleOriginal;
    private int bitrate;
    private String album;
    private byte[] albumOriginal;
    private String genre;
    private byte[] genreOriginal;
    private int sampleRate;
    private int channels;
    private String mimetype;
    private byte[] mimetypeOriginal;
    private String comment;
    private byte[] commentOriginal;
    private String copyright;
    private byte[] copyrightOriginal;
    private String extend;
    private String kghash;
    private int quality;
    private int fileType;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public byte[] getArtistOriginal() {
        return artistOriginal;
    }

    public void setArtistOriginal(byte[] artistOriginal) {
        this.artistOriginal = artistOriginal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte[] getTitleOriginal() {
        return titleOriginal;
    }

    public void setTitleOriginal(byte[] titleOriginal) {
        this.titleOriginal = titleOriginal;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public byte[] getAlbumOriginal() {
        return albumOriginal;
    }

    public void setAlbumOriginal(byte[] albumOriginal) {
        this.albumOriginal = albumOriginal;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public byte[] getGenreOriginal() {
        return genreOriginal;
    }

    public void setGenreOriginal(byte[] genreOriginal) {
        this.genreOriginal = genreOriginal;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public byte[] getMimetypeOriginal() {
        return mimetypeOriginal;
    }

    public void setMimetypeOriginal(byte[] mimetypeOriginal) {
        this.mimetypeOriginal = mimetypeOriginal;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public byte[] getCommentOriginal() {
        return commentOriginal;
    }

    public void setCommentOriginal(byte[] commentOriginal) {
        this.commentOriginal = commentOriginal;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public byte[] getCopyrightOriginal() {
        return copyrightOriginal;
    }

    public void setCopyrightOriginal(byte[] copyrightOriginal) {
        this.copyrightOriginal = copyrightOriginal;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getKghash() {
        return kghash;
    }

    public void setKghash(String kghash) {
        this.kghash = kghash;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "LocalAudioInfo{title=" + title + ", artist=" + artist + ", album=" + album + ", duration=" + duration
                + ", bitrate=" + bitrate + ", sampleRate=" + sampleRate + ", channels=" + channels + ", mimetype=" + mimetype
                + ", quality=" + quality + ", fileType=" + fileType + "}";
    }
}
