package com.zaltatro.android.lyric;

/**
 * The host of a sliding lyric view: the playing song's position and length (ms), seeking to a
 * lyric line's time, and stopping the lyric's refresh while a line is dragged.
 */
public interface LyricViewCallback {

    long getPosition();

    long getDuration();

    void seekTo(long position);

    void stopLyricRefresh();
}
