/*
 * Serializable data object for one singer that Gson fills from JSON, with fields tied to JSON keys
 * by @SerializedName where one is given. It holds identity, name, image and text fields plus
 * several work counts, some typed as String and some as int. These are exposed through plain
 * getters and setters, and toString prints every field.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Singer implements Serializable {
    /**
     * Keeping this value unchanged lets Java serialization read back Singer instances written
     * earlier; changing it makes those streams fail with InvalidClassException.
     */
    private static final transient long serialVersionUID = -2368069441105398544L;
    @SerializedName("singer_id")
    public String singerId;

    @SerializedName("singer_name")
    public String singerName;

    public String area;

    @SerializedName("translate_name")
    public String translateName;

    /**
     * On reading, Gson accepts either imgurl or singer_img for this field; when writing, it uses
     * imgurl.
     */
    @SerializedName(value = "imgurl", alternate = "singer_img")
    public String singerImg;

    @SerializedName("singer_img_sizable")
    public String singerImgSizable;

    public String intro;

    /**
     * album_count, audio_count and video_count are kept as Strings, while the compositions, song
     * and lyrics counts are ints, so callers must parse the String counts before doing arithmetic
     * on them.
     */
    @SerializedName("album_count")
    public String albumCount;

    @SerializedName("audio_count")
    public String audioCount;

    @SerializedName("compositions_count")
    public int compositionsCount;

    /**
     * Starts at -1, so a Singer built by its default constructor can be told apart from one with a
     * real count of 0. This includes one Gson creates from JSON without a song_count key.
     */
    @SerializedName("song_count")
    public int songCount = -1;

    @SerializedName("lyrics_count")
    public int lyricsCount;

    @SerializedName("video_count")
    public String videoCount;

    public String getAlbumCount() {
        return albumCount;
    }

    public String getArea() {
        return area;
    }

    public String getAudioCount() {
        return audioCount;
    }

    public int getCompositionsCount() {
        return compositionsCount;
    }

    public String getIntro() {
        return intro;
    }

    public int getLyricsCount() {
        return lyricsCount;
    }

    public String getSingerId() {
        return singerId;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public String getSingerImgSizable() {
        return singerImgSizable;
    }

    public String getSingerName() {
        return singerName;
    }

    /**
     * May return -1 when no count was read or set; see the field.
     */
    public int getSongCount() {
        return songCount;
    }

    public String getTranslateName() {
        return translateName;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAudioCount(String audioCount) {
        this.audioCount = audioCount;
    }

    public void setCompositionsCount(int compositionsCount) {
        this.compositionsCount = compositionsCount;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLyricsCount(int lyricsCount) {
        this.lyricsCount = lyricsCount;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public void setSingerImgSizable(String singerImgSizable) {
        this.singerImgSizable = singerImgSizable;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setTranslateName(String translateName) {
        this.translateName = translateName;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    @Override
    public String toString() {
        return "Singer{" +
                "singerId='" + singerId + '\'' +
                ", singerName='" + singerName + '\'' +
                ", area='" + area + '\'' +
                ", translateName='" + translateName + '\'' +
                ", singerImg='" + singerImg + '\'' +
                ", singerImgSizable='" + singerImgSizable + '\'' +
                ", songCount=" + songCount + '\'' +
                ", intro='" + intro + '\'' +
                ", albumCount='" + albumCount + '\'' +
                ", audioCount='" + audioCount + '\'' +
                ", compositionsCount='" + compositionsCount + '\'' +
                ", lyricsCount='" + lyricsCount + '\'' +
                ", videoCount='" + videoCount + '}';
    }
}
