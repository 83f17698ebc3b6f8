package com.zaltatro.ultimatetv;

/**
 * The live-room video player (UltimateLivePlayer.getInstance()).
 */
public interface IUltimateLivePlayer {

    boolean isPlaying();
}
