package com.zaltatro.playerHD.widget;

/** Told the text a dialog was confirmed with (a folder name, a search). */
public interface PathChangeListener {

    void onPathChanged(String value);
}
