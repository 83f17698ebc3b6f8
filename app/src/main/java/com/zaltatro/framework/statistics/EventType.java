package com.zaltatro.framework.statistics;

/** Kinds of click traces the tablet screens send; the code is the trace's "b" field. */
public enum EventType {
    CLICK_LYRIC_PAGE_POSITION(1001),
    /** A singer tapped in a singer list or the singer search (the trace carries the name). */
    CLICK_MUSICSINGER(1002),
    /** An app's download started from the app market page (the trace carries the app's id). */
    CLICK_MARKET_APP(1003);

    private final int code;

    EventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
