package com.zaltatro.framework.task;

/**
 * Use counters of the tablet screens' functions; the usage report sends them and starts them
 * again.
 */
public enum PlayActivityEvent {
    PLAY_ACTIVITY_ADDTO,
    PLAY_ACTIVITY_EQ,
    /** Channels started from the radio page. */
    RADIO_CLICK,
    /** Apps downloaded from the market page. */
    BOUTIQUE_DOWNLOAD,
    /** Singers opened from the music library's singer tab (lists and search). */
    YUEKU_TAB_SINGER;

    public int count;
}
