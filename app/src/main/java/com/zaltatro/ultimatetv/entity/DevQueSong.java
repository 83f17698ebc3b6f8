/*
 * Converts between the app's Song and this queue record. from copies six Song fields in, toSong
 * builds a new Song from them, and Gson maps the same six fields to snake_case keys.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** One song of a device's play queue, as the queue sync sends and receives it. */
public class DevQueSong {
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_img")
    public String albumImg;
    @SerializedName("duration")
    public int duration;

    /**
     * Any other Song field is dropped, so a round trip through from and toSong keeps only these
     * six values. Passing a null song throws NullPointerException.
     */
    public static DevQueSong from(Song song) {
        DevQueSong s = new DevQueSong();
        s.songId = song.getSongId();
        s.songName = song.getSongName();
        s.singerName = song.getSingerName();
        s.albumId = song.getAlbumId();
        s.albumImg = song.getAlbumImg();
        s.duration = song.getDuration();
        return s;
    }

    /**
     * Builds a new Song on each call; only these six fields are set by this method.
     */
    public Song toSong() {
        Song song = new Song();
        song.setSongId(songId);
        song.setSongName(songName);
        song.setSingerName(singerName);
        song.setAlbumId(albumId);
        song.setAlbumImg(albumImg);
        song.setDuration(duration);
        return song;
    }
}
