package com.zaltatro.playerHD.activity;

/** Told when a list screen starts or stops searching (the host shows or hides the keyboard). */
public interface SearchStateListener {

    void onSearchStart();

    void onSearchStop();
}
