/*
 * Describes one playlist as Gson reads it from snake_case JSON keys, with getters and setters for
 * most fields. authorName and total have no accessors and are read as public fields. dataSource is
 * transient, so Gson neither reads nor writes it and Java serialization drops it. It must be set
 * by code after parsing, and it is null again on any copy restored through Java deserialization.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Playlist implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("playlist_id")
    public String playlistId;
    @SerializedName("playlist_name")
    public String playlistName;
    /**
     * A second id kept beside playlistId; both are stored as given, with no check that either is
     * present.
     */
    @SerializedName("playlist_extra_id")
    public String playlistExtraId;
    @SerializedName("pic_img")
    public String picImg;
    @SerializedName("author_name")
    public String authorName;
    public String intro;
    /**
     * type and version are plain ints that this class gives no meaning to, and each stays 0 when
     * its key is absent.
     */
    public int type;
    public int version;
    /** How many songs the playlist holds. */
    public int total;
    /**
     * Kept as the raw string from the JSON. Nothing here parses it into a date, so comparing two
     * values compares text, not time.
     */
    @SerializedName("create_time")
    public String createTime;
    public transient String dataSource;

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistExtraId() {
        return playlistExtraId;
    }

    public void setPlaylistExtraId(String playlistExtraId) {
        this.playlistExtraId = playlistExtraId;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
