package com.zaltatro.framework.lyric;

/**
 * A view that shows a lyric; a LyricManager hands it the lyric and the play time.
 */
public interface ILyricView {

    /** The lyric to show; null shows none. */
    void setLyricData(LyricData lyricData);

    /** The play time (ms) and the row sung at that time. */
    void syncLyric(long time, int row);

    /** Redraws the view (from any thread). */
    void refresh();

    /** Frees what the view holds. */
    void release();
}
