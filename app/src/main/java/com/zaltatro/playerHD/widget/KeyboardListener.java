package com.zaltatro.playerHD.widget;

/**
 * Listener of the on-screen search keyboard: a typed key (letters and digits as shown, 'd' for
 * delete, 'e' for search), a long delete ('d': clear all) and the keyboard closed.
 */
public interface KeyboardListener {

    void onKeyInput(char key);

    void onClearAllKey(char key);

    void onSearchClear();
}
