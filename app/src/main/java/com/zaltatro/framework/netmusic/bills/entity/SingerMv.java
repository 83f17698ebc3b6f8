package com.zaltatro.framework.netmusic.bills.entity;

/** One MV of a singer, as the singer page lists it; mvHash is the MV's key on the server. */
public class SingerMv {

    public String mvHash;
    public String mvName;
    public String singerName;
    public String imageUrl;
}
