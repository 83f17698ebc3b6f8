package com.zaltatro.playerHD.bootstrap.list.listview.letterlistview;

/**
 * Told by LetterListView which letter the finger is on, and when the finger lifts.
 */
public interface OnLetterTouchListener {
    void onLetterChanged(String letter);

    void onTouchUp();
}
