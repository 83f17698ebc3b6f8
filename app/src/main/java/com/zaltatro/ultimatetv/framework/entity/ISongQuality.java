package com.zaltatro.ultimatetv.framework.entity;

/**
 * What decides the qualities a song can be played in: whether the user and the song are VIP, and
 * the qualities the song offers.
 */
public interface ISongQuality {
    boolean isVipUser();

    boolean isVipSong();

    String getSongSupportQuality();
}
