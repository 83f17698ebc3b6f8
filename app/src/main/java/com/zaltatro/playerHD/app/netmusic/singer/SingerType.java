package com.zaltatro.playerHD.app.netmusic.singer;

/**
 * The singer region a singer page lists (CHN: Chinese singers).
 */
public enum SingerType {
    CHN
}
