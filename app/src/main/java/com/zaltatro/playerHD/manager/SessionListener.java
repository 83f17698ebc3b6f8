package com.zaltatro.playerHD.manager;

/** Media button / media session commands for the player. */
public interface SessionListener {

    void onPlay();

    void onPause();

    void onNext();

    void onPrevious();
}
