package com.zaltatro.ultimatetv.data.entity;

/**
 * A song in the play history (row of RecentSong; id is generated, songId names the song and
 * localFilePath the played file when it was a local one).
 */
public class RecentSong {
    public long id;
    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String albumId;
    public String albumName;
    public String albumImg;
    public String mvId;
    public int hasAccompany;
    public int playableCode;
    public int isVipSong;
    public int duration;
    public String highestQuality;
    public String supportQuality;
    public long playedTime;
    public String localFilePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSongId() {
        return songId;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }
}
