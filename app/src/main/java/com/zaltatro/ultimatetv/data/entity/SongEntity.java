package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the SongEntity table (columns as its DAO reads and writes them).
 */
public class SongEntity {
    public long updateTimestamp;
    public String userId;
    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String singerImg;
    public String albumId;
    public String albumName;
    public String albumSizableImg;
    public String albumImg;
    public String albumImgMini;
    public String albumImgSmall;
    public String albumImgMedium;
    public String albumImgLarge;
    public String songExtraId;
    public String mvId;
    public int hasAccompany;
    public int playableCode;
    public String freeToken;
    public int isVipSong;
    public int tryPlayable;
    public String language;
    public int duration;
    public String topicUrl;
    public String highestQuality;
    public String supportQuality;
    public String mvSupportQuality;
    public String fromSource;
    public String fromSourceId;
    public long songSize;
    public long songSizeHq;
    public long songSizeSq;
    public long tryBegin;
    public long tryEnd;
    public long insertTime;
    public boolean isDeviceMediaAssets;

    public void setSongExtraId(String songExtraId) {
        this.songExtraId = songExtraId;
    }

}
