package com.zaltatro.android.musiczone.model;

/**
 * A user near the listener, as the nearby-people answer lists them.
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
}
