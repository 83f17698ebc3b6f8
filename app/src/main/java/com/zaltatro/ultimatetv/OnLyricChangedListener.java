package com.zaltatro.ultimatetv;

/** Told when the current song's lyric changed (loaded, cleared or replaced). */
public interface OnLyricChangedListener {

    void onLyricChanged();
}
