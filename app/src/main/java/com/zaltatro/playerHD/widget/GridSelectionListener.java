package com.zaltatro.playerHD.widget;

/** Told which cell of a grid became selected. */
public interface GridSelectionListener {

    void onGridSelected(int index);
}
