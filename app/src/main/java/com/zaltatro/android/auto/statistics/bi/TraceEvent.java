package com.zaltatro.android.auto.statistics.bi;

/** Names of the car app's trace events sent as AutoTraceTask. */
public final class TraceEvent {

    public static final String AUTO_PLAY_GUIDE_SHOW = "AutoPlayGuideShow";
    public static final String AUTO_PLAY_GUIDE_CLICK = "AutoPlayGuideClick";
    public static final String SEARCH_ENTRY_CLICK = "SearchEntryClick";
    public static final String SEARCH_PAGE_SHOW = "SearchPageShow";

    private TraceEvent() {
    }
}
