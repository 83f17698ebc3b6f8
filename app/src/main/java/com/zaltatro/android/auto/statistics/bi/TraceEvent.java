/*
 * Holds the car app's trace event names as constants, so every place that builds an event passes
 * the same text. The eleven values are all distinct, and the private constructor keeps the class
 * from being instantiated.
 */
package com.zaltatro.android.auto.statistics.bi;

/** Names of the car app's trace events sent as AutoTraceTask. */
public final class TraceEvent {

    /**
     * Showing and clicking the same screen are separate events.
     */
    public static final String AUTO_PLAY_GUIDE_SHOW = "AutoPlayGuideShow";
    public static final String AUTO_PLAY_GUIDE_CLICK = "AutoPlayGuideClick";
    public static final String SEARCH_ENTRY_CLICK = "SearchEntryClick";
    public static final String SEARCH_PAGE_SHOW = "SearchPageShow";
    public static final String DEVICE_PLAYLIST_ENTRY = "DevicePlaylistEntry";
    public static final String DEVICES_ENTRY_CLICK = "DevicesEntryClick";
    public static final String DEVICES_SHOW = "DevicesShow";
    public static final String PLAYER_LYRIC_SIZE = "PlayerLyricSize";
    public static final String RESOURCE_CLICK = "ResourceClick";
    public static final String SETTING_SWITCH_CLICK = "SettingSwitchClick";
    public static final String SETTING_PAGE_SHOW = "SettingPageShow";

    private TraceEvent() {
    }
}
