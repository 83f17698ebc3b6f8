package com.zaltatro.android.musiczone.model;

/**
 * A music zone entry: a user near the listener, as the nearby-people answer lists them, or a
 * playlist of a user's zone (name, lock status, song / collect count, last played track and
 * time, recommend mark, cover path).
 */
public class ZoneInfo2 {
    public long uid;
    public String nickname;
    public int sex;
    public String photo;
    public String distance;
    public int fav;
    public int isVip;
    public String signature;
    public long updateTime;
    public int open;

    public String name;
    public int status;
    public int count;
    public String countText;
    public String lastTrack;
    public long lastTime;
    public int recommend;
    public String picPath;
}
