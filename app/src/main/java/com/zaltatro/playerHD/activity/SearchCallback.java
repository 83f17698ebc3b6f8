package com.zaltatro.playerHD.activity;

/**
 * The main screen as host of the list screens' search: a search starting shows its on-screen
 * keyboard, a search ending hides it.
 */
public interface SearchCallback extends SearchStateListener {

    void showKeyboard();

    void hideKeyboard();

    @Override
    default void onSearchStart() {
        showKeyboard();
    }

    @Override
    default void onSearchStop() {
        hideKeyboard();
    }
}
