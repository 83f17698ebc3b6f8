/*
 * Defines the click and usage events that the statistics code reports, each a fixed numeric id
 * paired with a name string. Every page uses the shared constants, which all start with an empty
 * route and no value. When an event must carry a page path or a number, a with* call returns a
 * fresh copy with that field set, and the constant itself stays untouched. Because copy() carries
 * both fields over, calls can be chained: a route set first survives a later value call, and the
 * reverse holds too. The resulting event is what CountTask.record wraps in an EasyTraceTask to be
 * sent, and it is read back only through the four getters.
 */
package com.zaltatro.framework.statistics.easytrace;

/**
 * One click/usage statistics event: an id, a name and the route (page path) it happened on,
 * plus an optional value (list type, index, quality...). The constants are the events the pages
 * report; the with* methods return a copy carrying the route or value, so the shared constants
 * are never changed.
 */
public class EasyTraceEvent {
    /**
     * Ids run in one unbroken sequence, from 10001 here to 10309 at SHOW_LOCAL_TARGET_VIEW, and
     * the block after the blank line continues it. Each name string is spelled exactly like its
     * field name, so a name seen in a trace leads straight back to its constant. Every constant is
     * built with the public constructor, so it starts with an empty route and a null value. Code
     * that needs a route or value must use the copy that a with* method returns, never the
     * constant itself.
     */
    public static final EasyTraceEvent ADD_TO_PLAY_CLICK = new EasyTraceEvent(10001, "ADD_TO_PLAY_CLICK");
    public static final EasyTraceEvent ADD_TO_PLAY_CLICK_COUNT = new EasyTraceEvent(10002, "ADD_TO_PLAY_CLICK_COUNT");
    public static final EasyTraceEvent BOTTOM_BAR_SHOW = new EasyTraceEvent(10003, "BOTTOM_BAR_SHOW");
    public static final EasyTraceEvent BOTTOM_LOCATE_CLICK = new EasyTraceEvent(10004, "BOTTOM_LOCATE_CLICK");
    public static final EasyTraceEvent BOTTOM_LOCATE_SHOW = new EasyTraceEvent(10005, "BOTTOM_LOCATE_SHOW");
    public static final EasyTraceEvent BOTTOM_SEARCH_CLICK = new EasyTraceEvent(10006, "BOTTOM_SEARCH_CLICK");
    public static final EasyTraceEvent CLICK_ABOUT_SETTING = new EasyTraceEvent(10007, "CLICK_ABOUT_SETTING");
    public static final EasyTraceEvent CLICK_ADDFAVORITE = new EasyTraceEvent(10008, "CLICK_ADDFAVORITE");
    public static final EasyTraceEvent CLICK_ADD_ALL = new EasyTraceEvent(10009, "CLICK_ADD_ALL");
    public static final EasyTraceEvent CLICK_ADD_TO_QUEUE = new EasyTraceEvent(10010, "CLICK_ADD_TO_QUEUE");
    public static final EasyTraceEvent CLICK_ALBUM_CLICK_DIS_REC = new EasyTraceEvent(10011, "CLICK_ALBUM_CLICK_DIS_REC");
    public static final EasyTraceEvent CLICK_ALBUM_HEAD = new EasyTraceEvent(10012, "CLICK_ALBUM_HEAD");
    public static final EasyTraceEvent CLICK_ALBUM_LOGIN = new EasyTraceEvent(10013, "CLICK_ALBUM_LOGIN");
    public static final EasyTraceEvent CLICK_ALBUM_MORE_DIS_REC = new EasyTraceEvent(10014, "CLICK_ALBUM_MORE_DIS_REC");
    public static final EasyTraceEvent CLICK_ALBUM_PLAY_DIS_REC = new EasyTraceEvent(10015, "CLICK_ALBUM_PLAY_DIS_REC");
    public static final EasyTraceEvent CLICK_ALBUM_SHARE = new EasyTraceEvent(10016, "CLICK_ALBUM_SHARE");
    public static final EasyTraceEvent CLICK_ALIPAY_BEVIP = new EasyTraceEvent(10017, "CLICK_ALIPAY_BEVIP");
    public static final EasyTraceEvent CLICK_ALLPLAY_LOCALSEARCH = new EasyTraceEvent(10018, "CLICK_ALLPLAY_LOCALSEARCH");
    public static final EasyTraceEvent CLICK_ALL_LOCAL_SCAN = new EasyTraceEvent(10019, "CLICK_ALL_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_ALL_SETTING_OFFLINE = new EasyTraceEvent(10020, "CLICK_ALL_SETTING_OFFLINE");
    public static final EasyTraceEvent CLICK_AUTHOR_OTHERLIST = new EasyTraceEvent(10021, "CLICK_AUTHOR_OTHERLIST");
    public static final EasyTraceEvent CLICK_BE_VIP_LISTENSLIDE = new EasyTraceEvent(10022, "CLICK_BE_VIP_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_BILL = new EasyTraceEvent(10023, "CLICK_BILL");
    public static final EasyTraceEvent CLICK_BILL_LOGIN = new EasyTraceEvent(10024, "CLICK_BILL_LOGIN");
    public static final EasyTraceEvent CLICK_BILL_SUBSCRIBE = new EasyTraceEvent(10025, "CLICK_BILL_SUBSCRIBE");
    public static final EasyTraceEvent CLICK_BILL_UNSUBSCRIBE = new EasyTraceEvent(10026, "CLICK_BILL_UNSUBSCRIBE");
    public static final EasyTraceEvent CLICK_BUTTON_SEARCH = new EasyTraceEvent(10027, "CLICK_BUTTON_SEARCH");
    public static final EasyTraceEvent CLICK_CANCEL_BEVIP = new EasyTraceEvent(10028, "CLICK_CANCEL_BEVIP");
    public static final EasyTraceEvent CLICK_CANCEL_LOCAL_SCAN = new EasyTraceEvent(10029, "CLICK_CANCEL_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_CANCEL_TIMER = new EasyTraceEvent(10030, "CLICK_CANCEL_TIMER");
    public static final EasyTraceEvent CLICK_CHARGED_BEVIP = new EasyTraceEvent(10031, "CLICK_CHARGED_BEVIP");
    public static final EasyTraceEvent CLICK_CLASS_BTN_DIS_BILL = new EasyTraceEvent(10032, "CLICK_CLASS_BTN_DIS_BILL");
    public static final EasyTraceEvent CLICK_CLEAR_SEARCH = new EasyTraceEvent(10033, "CLICK_CLEAR_SEARCH");
    public static final EasyTraceEvent CLICK_CLEAR_SETTING = new EasyTraceEvent(10034, "CLICK_CLEAR_SETTING");
    public static final EasyTraceEvent CLICK_CLICKDELETE_DOWNMAN = new EasyTraceEvent(10035, "CLICK_CLICKDELETE_DOWNMAN");
    public static final EasyTraceEvent CLICK_CLICKDOWN_DOWNMAN = new EasyTraceEvent(10036, "CLICK_CLICKDOWN_DOWNMAN");
    public static final EasyTraceEvent CLICK_CLICKPAUSE_DOWNMAN = new EasyTraceEvent(10037, "CLICK_CLICKPAUSE_DOWNMAN");
    public static final EasyTraceEvent CLICK_CLICKPLAY_LOCALSEARCH = new EasyTraceEvent(10038, "CLICK_CLICKPLAY_LOCALSEARCH");
    public static final EasyTraceEvent CLICK_CLOUD_SYNC = new EasyTraceEvent(10039, "CLICK_CLOUD_SYNC");
    public static final EasyTraceEvent CLICK_COLOR_BUTTON_SKINBG = new EasyTraceEvent(10040, "CLICK_COLOR_BUTTON_SKINBG");
    public static final EasyTraceEvent CLICK_COLOR_SKIN = new EasyTraceEvent(10041, "CLICK_COLOR_SKIN");
    public static final EasyTraceEvent CLICK_COMMENT_SETTING = new EasyTraceEvent(10042, "CLICK_COMMENT_SETTING");
    public static final EasyTraceEvent CLICK_CONDITION_SETTING = new EasyTraceEvent(10043, "CLICK_CONDITION_SETTING");
    public static final EasyTraceEvent CLICK_COVER_CUSTOMLIST = new EasyTraceEvent(10044, "CLICK_COVER_CUSTOMLIST");
    public static final EasyTraceEvent CLICK_COVER_HIGH_QUALITY = new EasyTraceEvent(10045, "CLICK_COVER_HIGH_QUALITY");
    public static final EasyTraceEvent CLICK_COVER_LOW_QUALITY = new EasyTraceEvent(10046, "CLICK_COVER_LOW_QUALITY");
    public static final EasyTraceEvent CLICK_COVER_OTHERLIST = new EasyTraceEvent(10047, "CLICK_COVER_OTHERLIST");
    public static final EasyTraceEvent CLICK_CREDITCARD_BEVIP = new EasyTraceEvent(10048, "CLICK_CREDITCARD_BEVIP");
    public static final EasyTraceEvent CLICK_CUSTOM_LOCAL_SCAN = new EasyTraceEvent(10049, "CLICK_CUSTOM_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_CUSTOM_SKIN = new EasyTraceEvent(10050, "CLICK_CUSTOM_SKIN");
    public static final EasyTraceEvent CLICK_CUSTOM_SKINBG = new EasyTraceEvent(10051, "CLICK_CUSTOM_SKINBG");
    public static final EasyTraceEvent CLICK_DESKLRC_OFF_LISTENSLIDE = new EasyTraceEvent(10052, "CLICK_DESKLRC_OFF_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_DESKLRC_ON_LISTENSLIDE = new EasyTraceEvent(10053, "CLICK_DESKLRC_ON_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_DIR_SETTING = new EasyTraceEvent(10054, "CLICK_DIR_SETTING");
    public static final EasyTraceEvent CLICK_DOWNLOAD = new EasyTraceEvent(10055, "CLICK_DOWNLOAD");
    public static final EasyTraceEvent CLICK_DOWN_IDENTIFY = new EasyTraceEvent(10056, "CLICK_DOWN_IDENTIFY");
    public static final EasyTraceEvent CLICK_EDIT_SKINBG = new EasyTraceEvent(10057, "CLICK_EDIT_SKINBG");
    public static final EasyTraceEvent CLICK_EFFECT_LISTENSLIDE = new EasyTraceEvent(10058, "CLICK_EFFECT_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_ENTER_BEVIP_BEVIP = new EasyTraceEvent(10059, "CLICK_ENTER_BEVIP_BEVIP");
    public static final EasyTraceEvent CLICK_ENTER_DIS_BILL = new EasyTraceEvent(10060, "CLICK_ENTER_DIS_BILL");
    public static final EasyTraceEvent CLICK_ENTER_IDENTIFY_IDENTIFY = new EasyTraceEvent(10061, "CLICK_ENTER_IDENTIFY_IDENTIFY");
    public static final EasyTraceEvent CLICK_ENTER_PLAYER = new EasyTraceEvent(10062, "CLICK_ENTER_PLAYER");
    public static final EasyTraceEvent CLICK_ENTER_SEARCH = new EasyTraceEvent(10063, "CLICK_ENTER_SEARCH");
    public static final EasyTraceEvent CLICK_ENTER_SINGER_LOCAL = new EasyTraceEvent(10064, "CLICK_ENTER_SINGER_LOCAL");
    public static final EasyTraceEvent CLICK_ENTER_VIP_VIPPAGE = new EasyTraceEvent(10065, "CLICK_ENTER_VIP_VIPPAGE");
    public static final EasyTraceEvent CLICK_EXIT_EDIT_SKINBG = new EasyTraceEvent(10066, "CLICK_EXIT_EDIT_SKINBG");
    public static final EasyTraceEvent CLICK_EXIT_LISTENSLIDE = new EasyTraceEvent(10067, "CLICK_EXIT_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_FAV_IDENTIFY = new EasyTraceEvent(10068, "CLICK_FAV_IDENTIFY");
    public static final EasyTraceEvent CLICK_FEEDBACK_HISTORY = new EasyTraceEvent(10069, "CLICK_FEEDBACK_HISTORY");
    public static final EasyTraceEvent CLICK_FEEDBACK_SETTING = new EasyTraceEvent(10070, "CLICK_FEEDBACK_SETTING");
    public static final EasyTraceEvent CLICK_FM_AUDIO_RADIO_SHARE = new EasyTraceEvent(10071, "CLICK_FM_AUDIO_RADIO_SHARE");
    public static final EasyTraceEvent CLICK_FM_ENTER = new EasyTraceEvent(10072, "CLICK_FM_ENTER");
    public static final EasyTraceEvent CLICK_FM_FAMOUS_PERSON_SHARE = new EasyTraceEvent(10073, "CLICK_FM_FAMOUS_PERSON_SHARE");
    public static final EasyTraceEvent CLICK_FM_TO_PAUSE = new EasyTraceEvent(10074, "CLICK_FM_TO_PAUSE");
    public static final EasyTraceEvent CLICK_FM_TO_PLAY = new EasyTraceEvent(10075, "CLICK_FM_TO_PLAY");
    public static final EasyTraceEvent CLICK_HALFYEAR_BEVIP = new EasyTraceEvent(10076, "CLICK_HALFYEAR_BEVIP");
    public static final EasyTraceEvent CLICK_HEAD_HOMEPAGE = new EasyTraceEvent(10077, "CLICK_HEAD_HOMEPAGE");
    public static final EasyTraceEvent CLICK_HEAD_LISTENSLIDE = new EasyTraceEvent(10078, "CLICK_HEAD_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_HEAT_SEARCH = new EasyTraceEvent(10079, "CLICK_HEAT_SEARCH");
    public static final EasyTraceEvent CLICK_HIGHEST_QUALITY = new EasyTraceEvent(10080, "CLICK_HIGHEST_QUALITY");
    public static final EasyTraceEvent CLICK_HIGH_QUALITY = new EasyTraceEvent(10081, "CLICK_HIGH_QUALITY");
    public static final EasyTraceEvent CLICK_HISTORY_SEARCH = new EasyTraceEvent(10082, "CLICK_HISTORY_SEARCH");
    public static final EasyTraceEvent CLICK_HOME_BUTTON_LISTENSLIDE = new EasyTraceEvent(10083, "CLICK_HOME_BUTTON_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_IDENTIFY_LISTENSLIDE = new EasyTraceEvent(10084, "CLICK_IDENTIFY_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_INFO_DIS_RANK = new EasyTraceEvent(10085, "CLICK_INFO_DIS_RANK");
    public static final EasyTraceEvent CLICK_INSERT_PLAY = new EasyTraceEvent(10086, "CLICK_INSERT_PLAY");
    public static final EasyTraceEvent CLICK_ITEM_MENU = new EasyTraceEvent(10087, "CLICK_ITEM_MENU");
    public static final EasyTraceEvent CLICK_LIKE_FRAGMENT_FROM_MYLIST_PLAY = new EasyTraceEvent(10088, "CLICK_LIKE_FRAGMENT_FROM_MYLIST_PLAY");
    public static final EasyTraceEvent CLICK_LISTEN_BUTTON_SEARCH = new EasyTraceEvent(10089, "CLICK_LISTEN_BUTTON_SEARCH");
    public static final EasyTraceEvent CLICK_LISTEN_CLEAR_SEARCH = new EasyTraceEvent(10090, "CLICK_LISTEN_CLEAR_SEARCH");
    public static final EasyTraceEvent CLICK_LISTEN_HISTORY_SEARCH = new EasyTraceEvent(10091, "CLICK_LISTEN_HISTORY_SEARCH");
    public static final EasyTraceEvent CLICK_LISTEN_RECOM_SEARCH = new EasyTraceEvent(10092, "CLICK_LISTEN_RECOM_SEARCH");
    public static final EasyTraceEvent CLICK_LISTEN_TIP_SEARCH = new EasyTraceEvent(10093, "CLICK_LISTEN_TIP_SEARCH");
    public static final EasyTraceEvent CLICK_LISTEN_TOTAL_SEARCH = new EasyTraceEvent(10094, "CLICK_LISTEN_TOTAL_SEARCH");
    public static final EasyTraceEvent CLICK_LIST_ITEM = new EasyTraceEvent(10095, "CLICK_LIST_ITEM");
    public static final EasyTraceEvent CLICK_LIST_NEW_BUTTON_COUNT = new EasyTraceEvent(10096, "CLICK_LIST_NEW_BUTTON_COUNT");
    public static final EasyTraceEvent CLICK_LOCAL_GOONLINE = new EasyTraceEvent(10097, "CLICK_LOCAL_GOONLINE");
    public static final EasyTraceEvent CLICK_LOCAL_NOSONG = new EasyTraceEvent(10098, "CLICK_LOCAL_NOSONG");
    public static final EasyTraceEvent CLICK_LOCAL_SCAN = new EasyTraceEvent(10099, "CLICK_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_LOCAL_SEARCH_VIEW = new EasyTraceEvent(10100, "CLICK_LOCAL_SEARCH_VIEW");
    public static final EasyTraceEvent CLICK_LOCAL_TAB = new EasyTraceEvent(10101, "CLICK_LOCAL_TAB");
    public static final EasyTraceEvent CLICK_LOCAL_TARGET_VIEW = new EasyTraceEvent(10102, "CLICK_LOCAL_TARGET_VIEW");
    public static final EasyTraceEvent CLICK_LOCAL_VIEW = new EasyTraceEvent(10103, "CLICK_LOCAL_VIEW");
    public static final EasyTraceEvent CLICK_LOCAL_WIFI_TRANSFER = new EasyTraceEvent(10104, "CLICK_LOCAL_WIFI_TRANSFER");
    public static final EasyTraceEvent CLICK_LOCK_OFF_LISTENSLIDE = new EasyTraceEvent(10105, "CLICK_LOCK_OFF_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_LOCK_ON_LISTENSLIDE = new EasyTraceEvent(10106, "CLICK_LOCK_ON_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_LOGIN_HOMEPAGE = new EasyTraceEvent(10107, "CLICK_LOGIN_HOMEPAGE");
    public static final EasyTraceEvent CLICK_LOGIN_LISTENSLIDE = new EasyTraceEvent(10108, "CLICK_LOGIN_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_LOW_QUALITY = new EasyTraceEvent(10109, "CLICK_LOW_QUALITY");
    /**
     * This event's id is 10110. The EventType enum has its own CLICK_LYRIC_PAGE_POSITION with code
     * 1001. The two numbers belong to separate types and are not linked in this code.
     */
    public static final EasyTraceEvent CLICK_LYRIC_PAGE_POSITION = new EasyTraceEvent(10110, "CLICK_LYRIC_PAGE_POSITION");
    public static final EasyTraceEvent CLICK_MENU_CLEAR_DOWNMAN = new EasyTraceEvent(10111, "CLICK_MENU_CLEAR_DOWNMAN");
    public static final EasyTraceEvent CLICK_MENU_CLEAR_HISTORYLIST = new EasyTraceEvent(10112, "CLICK_MENU_CLEAR_HISTORYLIST");
    public static final EasyTraceEvent CLICK_MENU_DOWNMAN = new EasyTraceEvent(10113, "CLICK_MENU_DOWNMAN");
    public static final EasyTraceEvent CLICK_MENU_LOCAL = new EasyTraceEvent(10114, "CLICK_MENU_LOCAL");
    public static final EasyTraceEvent CLICK_MENU_PAUSE_DOWNMAN = new EasyTraceEvent(10115, "CLICK_MENU_PAUSE_DOWNMAN");
    public static final EasyTraceEvent CLICK_MENU_START_DOWNMAN = new EasyTraceEvent(10116, "CLICK_MENU_START_DOWNMAN");
    public static final EasyTraceEvent CLICK_MONTHLY_BEVIP = new EasyTraceEvent(10117, "CLICK_MONTHLY_BEVIP");
    public static final EasyTraceEvent CLICK_MONTHLY_LISTENSLIDE = new EasyTraceEvent(10118, "CLICK_MONTHLY_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_MORE = new EasyTraceEvent(10119, "CLICK_MORE");
    public static final EasyTraceEvent CLICK_MULTI_DELETE = new EasyTraceEvent(10120, "CLICK_MULTI_DELETE");
    public static final EasyTraceEvent CLICK_MYLIST_INFO_DELETE = new EasyTraceEvent(10121, "CLICK_MYLIST_INFO_DELETE");
    public static final EasyTraceEvent CLICK_MY_FAVORITE = new EasyTraceEvent(10122, "CLICK_MY_FAVORITE");
    public static final EasyTraceEvent CLICK_NEWSONG_ALBUM = new EasyTraceEvent(10123, "CLICK_NEWSONG_ALBUM");
    public static final EasyTraceEvent CLICK_NEWSONG_CHINESE = new EasyTraceEvent(10124, "CLICK_NEWSONG_CHINESE");
    public static final EasyTraceEvent CLICK_NEWSONG_EURUSA = new EasyTraceEvent(10125, "CLICK_NEWSONG_EURUSA");
    public static final EasyTraceEvent CLICK_NEWSONG_JANKOR = new EasyTraceEvent(10126, "CLICK_NEWSONG_JANKOR");
    public static final EasyTraceEvent CLICK_NEW_MORE_DIS_REC = new EasyTraceEvent(10127, "CLICK_NEW_MORE_DIS_REC");
    public static final EasyTraceEvent CLICK_NON_DEFAULT_SKIN = new EasyTraceEvent(10128, "CLICK_NON_DEFAULT_SKIN");
    public static final EasyTraceEvent CLICK_NORMALCARD_BEVIP = new EasyTraceEvent(10129, "CLICK_NORMALCARD_BEVIP");
    public static final EasyTraceEvent CLICK_ONE_DIS_BILL = new EasyTraceEvent(10130, "CLICK_ONE_DIS_BILL");
    public static final EasyTraceEvent CLICK_ONLINE_TAB = new EasyTraceEvent(10131, "CLICK_ONLINE_TAB");
    public static final EasyTraceEvent CLICK_ONLYWIFI_OFF_LISTENSLIDE = new EasyTraceEvent(10132, "CLICK_ONLYWIFI_OFF_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_ONLYWIFI_ON_LISTENSLIDE = new EasyTraceEvent(10133, "CLICK_ONLYWIFI_ON_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_ONLYWIFI_SETTING_OFFLINE = new EasyTraceEvent(10134, "CLICK_ONLYWIFI_SETTING_OFFLINE");
    public static final EasyTraceEvent CLICK_PLAYER_FLINGEXIT = new EasyTraceEvent(10135, "CLICK_PLAYER_FLINGEXIT");
    public static final EasyTraceEvent CLICK_PLAYER_LYRIC_SEARCH_REPORT = new EasyTraceEvent(10136, "CLICK_PLAYER_LYRIC_SEARCH_REPORT");
    public static final EasyTraceEvent CLICK_PLAYER_MORE_LYRIC_SCROLL_SIZE = new EasyTraceEvent(10137, "CLICK_PLAYER_MORE_LYRIC_SCROLL_SIZE");
    public static final EasyTraceEvent CLICK_PLAYER_PAGE_PLAY_LRC = new EasyTraceEvent(10138, "CLICK_PLAYER_PAGE_PLAY_LRC");
    public static final EasyTraceEvent CLICK_PLAYER_PLAYPAGE_FLING = new EasyTraceEvent(10139, "CLICK_PLAYER_PLAYPAGE_FLING");
    public static final EasyTraceEvent CLICK_PLAYER_REPORT_ILL_SUCCESS = new EasyTraceEvent(10140, "CLICK_PLAYER_REPORT_ILL_SUCCESS");
    public static final EasyTraceEvent CLICK_PLAYER_RIGHT_FAV = new EasyTraceEvent(10141, "CLICK_PLAYER_RIGHT_FAV");
    public static final EasyTraceEvent CLICK_PLAYER_RIGHT_PLAYLIST_CLEAR = new EasyTraceEvent(10142, "CLICK_PLAYER_RIGHT_PLAYLIST_CLEAR");
    public static final EasyTraceEvent CLICK_PLAYER_RIGHT_REMOVE_FAV = new EasyTraceEvent(10143, "CLICK_PLAYER_RIGHT_REMOVE_FAV");
    public static final EasyTraceEvent CLICK_PLAYER_SCREEN_MORE = new EasyTraceEvent(10144, "CLICK_PLAYER_SCREEN_MORE");
    public static final EasyTraceEvent CLICK_PLAYER_SONGLIST_ITEM = new EasyTraceEvent(10145, "CLICK_PLAYER_SONGLIST_ITEM");
    public static final EasyTraceEvent CLICK_PLAYER_VOLUME = new EasyTraceEvent(10146, "CLICK_PLAYER_VOLUME");
    public static final EasyTraceEvent CLICK_PLAYLIST_MORE = new EasyTraceEvent(10147, "CLICK_PLAYLIST_MORE");
    public static final EasyTraceEvent CLICK_PLAY_DIS_BILL = new EasyTraceEvent(10148, "CLICK_PLAY_DIS_BILL");
    public static final EasyTraceEvent CLICK_PLAY_IDENTIFY = new EasyTraceEvent(10149, "CLICK_PLAY_IDENTIFY");
    public static final EasyTraceEvent CLICK_PLAY_LOCAL_SONG = new EasyTraceEvent(10150, "CLICK_PLAY_LOCAL_SONG");
    public static final EasyTraceEvent CLICK_QUALITY_SETTING = new EasyTraceEvent(10151, "CLICK_QUALITY_SETTING");
    public static final EasyTraceEvent CLICK_QUARTERYEAR_BEVIP = new EasyTraceEvent(10152, "CLICK_QUARTERYEAR_BEVIP");
    public static final EasyTraceEvent CLICK_RANK_NEW_BUTTON_COUNT = new EasyTraceEvent(10153, "CLICK_RANK_NEW_BUTTON_COUNT");
    public static final EasyTraceEvent CLICK_RECHARGE_VIPPAGE = new EasyTraceEvent(10154, "CLICK_RECHARGE_VIPPAGE");
    public static final EasyTraceEvent CLICK_RECOMMEND_COVER = new EasyTraceEvent(10155, "CLICK_RECOMMEND_COVER");
    public static final EasyTraceEvent CLICK_RECOM_SEARCH = new EasyTraceEvent(10156, "CLICK_RECOM_SEARCH");
    public static final EasyTraceEvent CLICK_REC_SONG_ONE = new EasyTraceEvent(10157, "CLICK_REC_SONG_ONE");
    public static final EasyTraceEvent CLICK_REC_SONG_TWO = new EasyTraceEvent(10158, "CLICK_REC_SONG_TWO");
    public static final EasyTraceEvent CLICK_RESTART_IDENTIFY = new EasyTraceEvent(10159, "CLICK_RESTART_IDENTIFY");
    public static final EasyTraceEvent CLICK_RESTART_LOGO_IDENTIFY = new EasyTraceEvent(10160, "CLICK_RESTART_LOGO_IDENTIFY");
    public static final EasyTraceEvent CLICK_SCAN_LISTENSLIDE = new EasyTraceEvent(10161, "CLICK_SCAN_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_SEARCH = new EasyTraceEvent(10162, "CLICK_SEARCH");
    public static final EasyTraceEvent CLICK_SELECTED_CLICK_DIS_REC = new EasyTraceEvent(10163, "CLICK_SELECTED_CLICK_DIS_REC");
    public static final EasyTraceEvent CLICK_SELECTED_MORE_DIS_REC = new EasyTraceEvent(10164, "CLICK_SELECTED_MORE_DIS_REC");
    public static final EasyTraceEvent CLICK_SELECTED_PLAY_DIS_REC = new EasyTraceEvent(10165, "CLICK_SELECTED_PLAY_DIS_REC");
    public static final EasyTraceEvent CLICK_SELECT_NON_DEFAULT_SKIN = new EasyTraceEvent(10166, "CLICK_SELECT_NON_DEFAULT_SKIN");
    public static final EasyTraceEvent CLICK_SETTING_LISTENSLIDE = new EasyTraceEvent(10167, "CLICK_SETTING_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_SETTING_LOCAL_SCAN = new EasyTraceEvent(10168, "CLICK_SETTING_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_SHARE_IDENTIFY = new EasyTraceEvent(10169, "CLICK_SHARE_IDENTIFY");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_ENTER_SELECT_PAGE = new EasyTraceEvent(10170, "CLICK_SHARE_LYRIC_ENTER_SELECT_PAGE");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_LETTER_PAGE = new EasyTraceEvent(10171, "CLICK_SHARE_LYRIC_LETTER_PAGE");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_LONGCLICK_FULLSCREEN = new EasyTraceEvent(10172, "CLICK_SHARE_LYRIC_LONGCLICK_FULLSCREEN");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_LONGCLICK_TWOLINE = new EasyTraceEvent(10173, "CLICK_SHARE_LYRIC_LONGCLICK_TWOLINE");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_OTHER = new EasyTraceEvent(10174, "CLICK_SHARE_LYRIC_OTHER");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_PORTRAIT_PAGE = new EasyTraceEvent(10175, "CLICK_SHARE_LYRIC_PORTRAIT_PAGE");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_QQ = new EasyTraceEvent(10176, "CLICK_SHARE_LYRIC_QQ");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_QQZONE = new EasyTraceEvent(10177, "CLICK_SHARE_LYRIC_QQZONE");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_SELECT_LINES = new EasyTraceEvent(10178, "CLICK_SHARE_LYRIC_SELECT_LINES");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_SHARE_LRC = new EasyTraceEvent(10179, "CLICK_SHARE_LYRIC_SHARE_LRC");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_SINA = new EasyTraceEvent(10180, "CLICK_SHARE_LYRIC_SINA");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_WEIXIN = new EasyTraceEvent(10181, "CLICK_SHARE_LYRIC_WEIXIN");
    public static final EasyTraceEvent CLICK_SHARE_LYRIC_WEIXIN_FRIEND = new EasyTraceEvent(10182, "CLICK_SHARE_LYRIC_WEIXIN_FRIEND");
    public static final EasyTraceEvent CLICK_SIMILA_SONG_RADIO = new EasyTraceEvent(10183, "CLICK_SIMILA_SONG_RADIO");
    public static final EasyTraceEvent CLICK_SIMILA_SONG_RADIO_IOCN = new EasyTraceEvent(10184, "CLICK_SIMILA_SONG_RADIO_IOCN");
    public static final EasyTraceEvent CLICK_SINGER_DETAIL_ALBUM = new EasyTraceEvent(10185, "CLICK_SINGER_DETAIL_ALBUM");
    public static final EasyTraceEvent CLICK_SINGER_DETAIL_ENTER = new EasyTraceEvent(10186, "CLICK_SINGER_DETAIL_ENTER");
    public static final EasyTraceEvent CLICK_SINGER_DETAIL_MV_ITEM = new EasyTraceEvent(10187, "CLICK_SINGER_DETAIL_MV_ITEM");
    public static final EasyTraceEvent CLICK_SINGER_DETAIL_PHOTO = new EasyTraceEvent(10188, "CLICK_SINGER_DETAIL_PHOTO");
    public static final EasyTraceEvent CLICK_SINGER_ENTRY = new EasyTraceEvent(10189, "CLICK_SINGER_ENTRY");
    public static final EasyTraceEvent CLICK_SINGER_HOT = new EasyTraceEvent(10190, "CLICK_SINGER_HOT");
    public static final EasyTraceEvent CLICK_SINGER_IDENTIFY = new EasyTraceEvent(10191, "CLICK_SINGER_IDENTIFY");
    public static final EasyTraceEvent CLICK_SKINCHANGE_LISTENSLIDE = new EasyTraceEvent(10192, "CLICK_SKINCHANGE_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_SONGLIST_COVER = new EasyTraceEvent(10193, "CLICK_SONGLIST_COVER");
    public static final EasyTraceEvent CLICK_SONGLIST_FAVUSER = new EasyTraceEvent(10194, "CLICK_SONGLIST_FAVUSER");
    public static final EasyTraceEvent CLICK_SONGLIST_PLAYALL = new EasyTraceEvent(10195, "CLICK_SONGLIST_PLAYALL");
    public static final EasyTraceEvent CLICK_SONGLIST_SHARE = new EasyTraceEvent(10196, "CLICK_SONGLIST_SHARE");
    public static final EasyTraceEvent CLICK_SONG_MORE = new EasyTraceEvent(10197, "CLICK_SONG_MORE");
    public static final EasyTraceEvent CLICK_SONG_RESTART_IDENTIFY = new EasyTraceEvent(10198, "CLICK_SONG_RESTART_IDENTIFY");
    public static final EasyTraceEvent CLICK_SOUNDEFFECT_CUSTOM_STRENTHEN = new EasyTraceEvent(10199, "CLICK_SOUNDEFFECT_CUSTOM_STRENTHEN");
    public static final EasyTraceEvent CLICK_SOUNDEFFECT_ITEM_OFF = new EasyTraceEvent(10200, "CLICK_SOUNDEFFECT_ITEM_OFF");
    public static final EasyTraceEvent CLICK_SOUNDEFFECT_ITEM_ON = new EasyTraceEvent(10201, "CLICK_SOUNDEFFECT_ITEM_ON");
    public static final EasyTraceEvent CLICK_SOUNDEFFECT_OFF = new EasyTraceEvent(10202, "CLICK_SOUNDEFFECT_OFF");
    public static final EasyTraceEvent CLICK_SOUNDEFFECT_ON = new EasyTraceEvent(10203, "CLICK_SOUNDEFFECT_ON");
    public static final EasyTraceEvent CLICK_SPECIAL_LOCAL_SCAN = new EasyTraceEvent(10204, "CLICK_SPECIAL_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_STAN_QUALITY = new EasyTraceEvent(10205, "CLICK_STAN_QUALITY");
    public static final EasyTraceEvent CLICK_START_HOMEPAGE = new EasyTraceEvent(10206, "CLICK_START_HOMEPAGE");
    public static final EasyTraceEvent CLICK_START_IDENTIFY = new EasyTraceEvent(10207, "CLICK_START_IDENTIFY");
    public static final EasyTraceEvent CLICK_START_LOCAL_SCAN = new EasyTraceEvent(10208, "CLICK_START_LOCAL_SCAN");
    public static final EasyTraceEvent CLICK_START_LOGO_IDENTIFY = new EasyTraceEvent(10209, "CLICK_START_LOGO_IDENTIFY");
    public static final EasyTraceEvent CLICK_STOP_IDENTIFY = new EasyTraceEvent(10210, "CLICK_STOP_IDENTIFY");
    public static final EasyTraceEvent CLICK_STOP_LOGO_IDENTIFY = new EasyTraceEvent(10211, "CLICK_STOP_LOGO_IDENTIFY");
    public static final EasyTraceEvent CLICK_TAB_DIR_LOCAL = new EasyTraceEvent(10212, "CLICK_TAB_DIR_LOCAL");
    public static final EasyTraceEvent CLICK_TAB_SINGER_LOCAL = new EasyTraceEvent(10213, "CLICK_TAB_SINGER_LOCAL");
    public static final EasyTraceEvent CLICK_TAB_SONG_LOCAL = new EasyTraceEvent(10214, "CLICK_TAB_SONG_LOCAL");
    public static final EasyTraceEvent CLICK_THIRD_SEARCH = new EasyTraceEvent(10215, "CLICK_THIRD_SEARCH");
    public static final EasyTraceEvent CLICK_TIMER_LISTENSLIDE = new EasyTraceEvent(10216, "CLICK_TIMER_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_TIP_SEARCH = new EasyTraceEvent(10217, "CLICK_TIP_SEARCH");
    public static final EasyTraceEvent CLICK_TOTAL_SEARCH = new EasyTraceEvent(10218, "CLICK_TOTAL_SEARCH");
    public static final EasyTraceEvent CLICK_TO_EXIT_TIMER = new EasyTraceEvent(10219, "CLICK_TO_EXIT_TIMER");
    public static final EasyTraceEvent CLICK_TO_STOP_TIMER = new EasyTraceEvent(10220, "CLICK_TO_STOP_TIMER");
    public static final EasyTraceEvent CLICK_TRANSFER_LISTENSLIDE = new EasyTraceEvent(10221, "CLICK_TRANSFER_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_UPGRADE_SETTING = new EasyTraceEvent(10222, "CLICK_UPGRADE_SETTING");
    public static final EasyTraceEvent CLICK_USB_CONNECT_SUCCESS = new EasyTraceEvent(10223, "CLICK_USB_CONNECT_SUCCESS");
    public static final EasyTraceEvent CLICK_USB_TRANSFER = new EasyTraceEvent(10224, "CLICK_USB_TRANSFER");
    public static final EasyTraceEvent CLICK_VIP_LOGIN_LISTENSLIDE = new EasyTraceEvent(10225, "CLICK_VIP_LOGIN_LISTENSLIDE");
    public static final EasyTraceEvent CLICK_WIRELESS_TRANSFER = new EasyTraceEvent(10226, "CLICK_WIRELESS_TRANSFER");
    public static final EasyTraceEvent CLICK_YEAR_BEVIP = new EasyTraceEvent(10227, "CLICK_YEAR_BEVIP");
    public static final EasyTraceEvent DELETE_CLOUD_SONG = new EasyTraceEvent(10228, "DELETE_CLOUD_SONG");
    public static final EasyTraceEvent DELETE_PLAYLIST = new EasyTraceEvent(10229, "DELETE_PLAYLIST");
    public static final EasyTraceEvent DLNA_BUILD_DEVICE = new EasyTraceEvent(10230, "DLNA_BUILD_DEVICE");
    public static final EasyTraceEvent DLNA_CONNECT_TO_PC = new EasyTraceEvent(10231, "DLNA_CONNECT_TO_PC");
    public static final EasyTraceEvent DLNA_ENABLE = new EasyTraceEvent(10232, "DLNA_ENABLE");
    public static final EasyTraceEvent DLNA_FAIL_CONNECT_TO_PC = new EasyTraceEvent(10233, "DLNA_FAIL_CONNECT_TO_PC");
    public static final EasyTraceEvent DLNA_PC_PLAYNUM = new EasyTraceEvent(10234, "DLNA_PC_PLAYNUM");
    public static final EasyTraceEvent DLNA_SELECT_DEVICE = new EasyTraceEvent(10235, "DLNA_SELECT_DEVICE");
    public static final EasyTraceEvent DLNA_SHOW_ICON = new EasyTraceEvent(10236, "DLNA_SHOW_ICON");
    public static final EasyTraceEvent DLNA_SWITCH_LOCAL = new EasyTraceEvent(10237, "DLNA_SWITCH_LOCAL");
    public static final EasyTraceEvent EDIT_CLOUD_PLAYLIST = new EasyTraceEvent(10238, "EDIT_CLOUD_PLAYLIST");
    public static final EasyTraceEvent EMPTY_ACTION_CLICK = new EasyTraceEvent(10239, "EMPTY_ACTION_CLICK");
    public static final EasyTraceEvent EMPTY_DISCOVERY_CLICK = new EasyTraceEvent(10240, "EMPTY_DISCOVERY_CLICK");
    public static final EasyTraceEvent EMPTY_SCAN_CLICK = new EasyTraceEvent(10241, "EMPTY_SCAN_CLICK");
    public static final EasyTraceEvent EXIT_FREGMENT = new EasyTraceEvent(10242, "EXIT_FREGMENT");
    public static final EasyTraceEvent FAV_CLICK_SONG = new EasyTraceEvent(10243, "FAV_CLICK_SONG");
    public static final EasyTraceEvent FAV_LOGIN_SUCCESS = new EasyTraceEvent(10244, "FAV_LOGIN_SUCCESS");
    public static final EasyTraceEvent FAV_PLAYLIST_LOGIN = new EasyTraceEvent(10245, "FAV_PLAYLIST_LOGIN");
    public static final EasyTraceEvent FAV_PLAY_ALL = new EasyTraceEvent(10246, "FAV_PLAY_ALL");
    public static final EasyTraceEvent FAV_SYNC_CLOUD = new EasyTraceEvent(10247, "FAV_SYNC_CLOUD");
    public static final EasyTraceEvent FAV_USER_ITEM_CLICK = new EasyTraceEvent(10248, "FAV_USER_ITEM_CLICK");
    public static final EasyTraceEvent HEADER_CLICK_FAVORITE = new EasyTraceEvent(10249, "HEADER_CLICK_FAVORITE");
    public static final EasyTraceEvent HEADER_CLICK_LOCAL = new EasyTraceEvent(10250, "HEADER_CLICK_LOCAL");
    public static final EasyTraceEvent HEADER_CLICK_OTHER = new EasyTraceEvent(10251, "HEADER_CLICK_OTHER");
    public static final EasyTraceEvent INCREASEVOLUMN_PLAYERFRAGMENT = new EasyTraceEvent(10252, "INCREASEVOLUMN_PLAYERFRAGMENT");
    public static final EasyTraceEvent INSERT_PLAY = new EasyTraceEvent(10253, "INSERT_PLAY");
    public static final EasyTraceEvent ITEM_CLICK_PLAY = new EasyTraceEvent(10254, "ITEM_CLICK_PLAY");
    public static final EasyTraceEvent LIST_CREATOR_CLICK = new EasyTraceEvent(10255, "LIST_CREATOR_CLICK");
    public static final EasyTraceEvent LOCAL_GO_DISCOVERY = new EasyTraceEvent(10256, "LOCAL_GO_DISCOVERY");
    public static final EasyTraceEvent LOCAL_GO_SCAN = new EasyTraceEvent(10257, "LOCAL_GO_SCAN");
    public static final EasyTraceEvent LOCAL_LOCATE_BUTTON_SHOW = new EasyTraceEvent(10258, "LOCAL_LOCATE_BUTTON_SHOW");
    public static final EasyTraceEvent LOCAL_LOCATE_PLAYING = new EasyTraceEvent(10259, "LOCAL_LOCATE_PLAYING");
    public static final EasyTraceEvent LOCAL_SEARCH_CLICK = new EasyTraceEvent(10260, "LOCAL_SEARCH_CLICK");
    public static final EasyTraceEvent LOCAL_SEARCH_PLAY = new EasyTraceEvent(10261, "LOCAL_SEARCH_PLAY");
    public static final EasyTraceEvent LOCAL_SEARCH_RESULT_PLAY = new EasyTraceEvent(10262, "LOCAL_SEARCH_RESULT_PLAY");
    public static final EasyTraceEvent LOCAL_SONG_PLAY = new EasyTraceEvent(10263, "LOCAL_SONG_PLAY");
    public static final EasyTraceEvent LOCAL_TITLE_CLICK = new EasyTraceEvent(10264, "LOCAL_TITLE_CLICK");
    public static final EasyTraceEvent LOCAL_TOOLBAR_SHOW = new EasyTraceEvent(10265, "LOCAL_TOOLBAR_SHOW");
    public static final EasyTraceEvent LOCKSCREEN_CLICK_FAVORITE = new EasyTraceEvent(10266, "LOCKSCREEN_CLICK_FAVORITE");
    public static final EasyTraceEvent LOCKSCREEN_CLICK_NEXT = new EasyTraceEvent(10267, "LOCKSCREEN_CLICK_NEXT");
    public static final EasyTraceEvent LOCKSCREEN_CLICK_PRE = new EasyTraceEvent(10268, "LOCKSCREEN_CLICK_PRE");
    public static final EasyTraceEvent LOCKSCREEN_CLICK_TOGGLE = new EasyTraceEvent(10269, "LOCKSCREEN_CLICK_TOGGLE");
    public static final EasyTraceEvent LOCKSCREEN_ENTER = new EasyTraceEvent(10270, "LOCKSCREEN_ENTER");
    public static final EasyTraceEvent LOCKSCREEN_SLIDE_UNLOCK = new EasyTraceEvent(10271, "LOCKSCREEN_SLIDE_UNLOCK");
    public static final EasyTraceEvent LOGIN_SUCCESS = new EasyTraceEvent(10272, "LOGIN_SUCCESS");
    public static final EasyTraceEvent MATCH_LYRICS_CLICK_KNOW = new EasyTraceEvent(10273, "MATCH_LYRICS_CLICK_KNOW");
    public static final EasyTraceEvent MATCH_LYRICS_CLICK_SHARE = new EasyTraceEvent(10274, "MATCH_LYRICS_CLICK_SHARE");
    public static final EasyTraceEvent MATCH_LYRICS_ENTER_LOCAL = new EasyTraceEvent(10275, "MATCH_LYRICS_ENTER_LOCAL");
    public static final EasyTraceEvent MATCH_LYRICS_FINISH = new EasyTraceEvent(10276, "MATCH_LYRICS_FINISH");
    public static final EasyTraceEvent MATCH_LYRICS_FINISH_DIALOG = new EasyTraceEvent(10277, "MATCH_LYRICS_FINISH_DIALOG");
    public static final EasyTraceEvent MV_CACHE_CLICK = new EasyTraceEvent(10278, "MV_CACHE_CLICK");
    public static final EasyTraceEvent MV_CACHE_CONFIRM = new EasyTraceEvent(10279, "MV_CACHE_CONFIRM");
    public static final EasyTraceEvent MV_ENTER_FULLSCREEN = new EasyTraceEvent(10280, "MV_ENTER_FULLSCREEN");
    public static final EasyTraceEvent MV_EXIT_FULLSCREEN = new EasyTraceEvent(10281, "MV_EXIT_FULLSCREEN");
    public static final EasyTraceEvent MV_LIST_CLICK = new EasyTraceEvent(10282, "MV_LIST_CLICK");
    public static final EasyTraceEvent MV_NEXT = new EasyTraceEvent(10283, "MV_NEXT");
    public static final EasyTraceEvent MV_PLAY_PAUSE_CLICK = new EasyTraceEvent(10284, "MV_PLAY_PAUSE_CLICK");
    public static final EasyTraceEvent MV_PREVIOUS = new EasyTraceEvent(10285, "MV_PREVIOUS");
    public static final EasyTraceEvent MV_REPLAY_CLICK = new EasyTraceEvent(10286, "MV_REPLAY_CLICK");
    public static final EasyTraceEvent MV_RETRY_CLICK = new EasyTraceEvent(10287, "MV_RETRY_CLICK");
    public static final EasyTraceEvent MV_SEEK_GESTURE = new EasyTraceEvent(10288, "MV_SEEK_GESTURE");
    public static final EasyTraceEvent MV_SHARE_CLICK = new EasyTraceEvent(10289, "MV_SHARE_CLICK");
    public static final EasyTraceEvent MV_SWITCH_ITEM = new EasyTraceEvent(10290, "MV_SWITCH_ITEM");
    public static final EasyTraceEvent MV_TRANSPARENCY_CLICK = new EasyTraceEvent(10291, "MV_TRANSPARENCY_CLICK");
    public static final EasyTraceEvent MV_VOLUME_GESTURE = new EasyTraceEvent(10292, "MV_VOLUME_GESTURE");
    public static final EasyTraceEvent OPEN_VIP = new EasyTraceEvent(10293, "OPEN_VIP");
    public static final EasyTraceEvent PLAY_ALL_CLICK = new EasyTraceEvent(10294, "PLAY_ALL_CLICK");
    public static final EasyTraceEvent PLAY_ALL_CYCLE = new EasyTraceEvent(10295, "PLAY_ALL_CYCLE");
    public static final EasyTraceEvent PLAY_MY_FAVORITE = new EasyTraceEvent(10296, "PLAY_MY_FAVORITE");
    public static final EasyTraceEvent QUICK_MENU_CLICK = new EasyTraceEvent(10297, "QUICK_MENU_CLICK");
    public static final EasyTraceEvent RECENT_CLEAR_CLICK = new EasyTraceEvent(10298, "RECENT_CLEAR_CLICK");
    public static final EasyTraceEvent RECENT_TITLE_CLICK = new EasyTraceEvent(10299, "RECENT_TITLE_CLICK");
    public static final EasyTraceEvent SCAN = new EasyTraceEvent(10300, "SCAN");
    public static final EasyTraceEvent SEARCH_CLICK_DOWNLOAD = new EasyTraceEvent(10301, "SEARCH_CLICK_DOWNLOAD");
    public static final EasyTraceEvent SEARCH_NEW_SONG_USED = new EasyTraceEvent(10302, "SEARCH_NEW_SONG_USED");
    public static final EasyTraceEvent SEARCH_RESULT_PLAY = new EasyTraceEvent(10303, "SEARCH_RESULT_PLAY");
    public static final EasyTraceEvent SEARCH_RESULT_PLAY_LOCAL = new EasyTraceEvent(10304, "SEARCH_RESULT_PLAY_LOCAL");
    public static final EasyTraceEvent SEARCH_SPECIAL_SONG_USED = new EasyTraceEvent(10305, "SEARCH_SPECIAL_SONG_USED");
    public static final EasyTraceEvent SEND_LISTEN_PLAYLIST = new EasyTraceEvent(10306, "SEND_LISTEN_PLAYLIST");
    public static final EasyTraceEvent SHARE_PLAYLIST = new EasyTraceEvent(10307, "SHARE_PLAYLIST");
    public static final EasyTraceEvent SHOW_LOCAL_SEARCH_VIEW = new EasyTraceEvent(10308, "SHOW_LOCAL_SEARCH_VIEW");
    public static final EasyTraceEvent SHOW_LOCAL_TARGET_VIEW = new EasyTraceEvent(10309, "SHOW_LOCAL_TARGET_VIEW");

    /**
     * This block continues the same numbering with no gap, 10310 through 10342. Its constants are
     * built and behave exactly like those in the first block.
     */
    public static final EasyTraceEvent CLICK_ENTER_CHOOSE_TRANSFER = new EasyTraceEvent(10310, "CLICK_ENTER_CHOOSE_TRANSFER");
    public static final EasyTraceEvent CLICK_MV_CLASS_BTN = new EasyTraceEvent(10311, "CLICK_MV_CLASS_BTN");
    public static final EasyTraceEvent CLICK_MV_HOT_TAB = new EasyTraceEvent(10312, "CLICK_MV_HOT_TAB");
    public static final EasyTraceEvent CLICK_MV_NEW_TAB = new EasyTraceEvent(10313, "CLICK_MV_NEW_TAB");
    public static final EasyTraceEvent CLICK_PCTRAN_TRANSFER = new EasyTraceEvent(10314, "CLICK_PCTRAN_TRANSFER");
    public static final EasyTraceEvent CLICK_USER_CHANGEMAIL = new EasyTraceEvent(10315, "CLICK_USER_CHANGEMAIL");
    public static final EasyTraceEvent CLICK_USER_CHANGETEL = new EasyTraceEvent(10316, "CLICK_USER_CHANGETEL");
    public static final EasyTraceEvent CLICK_USER_COMMENT = new EasyTraceEvent(10317, "CLICK_USER_COMMENT");
    public static final EasyTraceEvent CLICK_USER_ENTER_USERINFO = new EasyTraceEvent(10318, "CLICK_USER_ENTER_USERINFO");
    public static final EasyTraceEvent CLICK_USER_GENDER = new EasyTraceEvent(10319, "CLICK_USER_GENDER");
    public static final EasyTraceEvent CLICK_USER_LABEL = new EasyTraceEvent(10320, "CLICK_USER_LABEL");
    public static final EasyTraceEvent CLICK_USER_LOCATION = new EasyTraceEvent(10321, "CLICK_USER_LOCATION");
    public static final EasyTraceEvent CLICK_USER_LOGOUT = new EasyTraceEvent(10322, "CLICK_USER_LOGOUT");
    public static final EasyTraceEvent CLICK_USER_MAIL = new EasyTraceEvent(10323, "CLICK_USER_MAIL");
    public static final EasyTraceEvent CLICK_USER_NICK = new EasyTraceEvent(10324, "CLICK_USER_NICK");
    public static final EasyTraceEvent CLICK_USER_PASSWORD = new EasyTraceEvent(10325, "CLICK_USER_PASSWORD");
    public static final EasyTraceEvent CLICK_USER_REFRESH_STATUS = new EasyTraceEvent(10326, "CLICK_USER_REFRESH_STATUS");
    public static final EasyTraceEvent CLICK_USER_RESEND_MAIL = new EasyTraceEvent(10327, "CLICK_USER_RESEND_MAIL");
    public static final EasyTraceEvent CLICK_USER_SIGNATURE = new EasyTraceEvent(10328, "CLICK_USER_SIGNATURE");
    public static final EasyTraceEvent CLICK_USER_TELNUM = new EasyTraceEvent(10329, "CLICK_USER_TELNUM");
    public static final EasyTraceEvent TRANSFER_PHONE_CLICK = new EasyTraceEvent(10330, "TRANSFER_PHONE_CLICK");
    public static final EasyTraceEvent CLICK_2G_HIGH_SETTING_QUALITY = new EasyTraceEvent(10331, "CLICK_2G_HIGH_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_2G_LOW_SETTING_QUALITY = new EasyTraceEvent(10332, "CLICK_2G_LOW_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_2G_STAN_SETTING_QUALITY = new EasyTraceEvent(10333, "CLICK_2G_STAN_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_3G_HIGH_SETTING_QUALITY = new EasyTraceEvent(10334, "CLICK_3G_HIGH_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_3G_LOW_SETTING_QUALITY = new EasyTraceEvent(10335, "CLICK_3G_LOW_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_3G_STAN_SETTING_QUALITY = new EasyTraceEvent(10336, "CLICK_3G_STAN_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_OTHERDIR_SETTING_DIR = new EasyTraceEvent(10337, "CLICK_OTHERDIR_SETTING_DIR");
    public static final EasyTraceEvent CLICK_W_HIGH_SETTING_QUALITY = new EasyTraceEvent(10338, "CLICK_W_HIGH_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_W_LOW_SETTING_QUALITY = new EasyTraceEvent(10339, "CLICK_W_LOW_SETTING_QUALITY");
    public static final EasyTraceEvent CLICK_W_STAN_SETTING_QUALITY = new EasyTraceEvent(10340, "CLICK_W_STAN_SETTING_QUALITY");
    public static final EasyTraceEvent MV_DELETE = new EasyTraceEvent(10341, "MV_DELETE");
    /**
     * 10342 is the highest id used. A new constant that keeps the sequence unbroken would take
     * 10343.
     */
    public static final EasyTraceEvent MV_DOWNLOAD_MANAGER_SHOW = new EasyTraceEvent(10342, "MV_DOWNLOAD_MANAGER_SHOW");

    /**
     * Set only in the constructor and passed unchanged by copy(). Every copy made from a constant
     * therefore reports the constant's own id.
     */
    private final int eventId;
    /**
     * Kept as given, like the id. The constructor does not check it, so a null name passed to the
     * public constructor stays null in the event and in all its copies.
     */
    private final String eventName;
    /**
     * Starts as an empty string, and only withSource(String) assigns a new value, turning null
     * into "". Since copy() passes along a route that is already non-null, getEventRoute never
     * returns null on any instance.
     */
    private String eventRoute = "";
    /**
     * Stays null until withValue runs on a copy, which stores the number as a decimal string.
     * copy() carries it across, and withSource(String) leaves it as it is.
     */
    private String eventValue;

    /**
     * Both optional fields keep their initial states here: the route is "" and the value is null.
     * A caller adds them afterwards only through the copying methods.
     */
    public EasyTraceEvent(int eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    /**
     * Every with* method starts from this copy, so the field it does not set keeps the source's
     * setting. For example, CLICK_HIGH_QUALITY.withSource("/乐库").withValue(2) first gives a copy
     * with route "/乐库" and a null value. The second call makes another copy that keeps that route
     * and adds value "2". Throughout, the shared constant itself still has route "" and a null
     * value.
     */
    private EasyTraceEvent copy() {
        EasyTraceEvent event = new EasyTraceEvent(eventId, eventName);
        event.eventRoute = eventRoute;
        event.eventValue = eventValue;
        return event;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Never null, as the eventRoute field rules show. Callers may use the result without a null
     * check, but must treat an empty string as "no page path given".
     */
    public String getEventRoute() {
        return eventRoute;
    }

    /**
     * Null unless withValue ran on this object or on an object it was copied from. Any reader of a
     * bare constant, or of an event given only a route, must handle null here.
     */
    public String getEventValue() {
        return eventValue;
    }

    // A copy of this event reported on the given page path
    public EasyTraceEvent withSource(String source) {
        // A null source becomes "" rather than null, which keeps the non-null route rule. The new
        // route replaces any earlier one, while the value is kept. For example,
        // EVENT.withValue(2).withSource(null) ends with route "" and value "2".
        EasyTraceEvent event = copy();
        event.eventRoute = source == null ? "" : source;
        return event;
    }

    // A copy of this event reported from the numbered page (list type)
    public EasyTraceEvent withSource(int source) {
        // Unlike the String overload, the number goes into eventValue and the route is left as it
        // is. For example, withSource(5) on a copy with route "/歌单" ends with route "/歌单" and
        // value "5".
        return withValue(source);
    }

    public EasyTraceEvent withSourcePath(String sourcePath) {
        // Works exactly like withSource(String), including turning null into "". It returns a new
        // object, so the caller must keep the result.
        return withSource(sourcePath);
    }

    public EasyTraceEvent withPath(String path) {
        // Another name for withSource(String), with the same null handling and the same
        // copy-on-write result.
        return withSource(path);
    }

    public EasyTraceEvent setSource(String source) {
        // Despite its name, this does not change the object it is called on. It returns a
        // route-carrying copy, like withSource(String). A call whose result is dropped leaves the
        // event unchanged, so a shared constant would still be reported with an empty route.
        return withSource(source);
    }

    public EasyTraceEvent create(String source) {
        // Routes the string into eventRoute, as withSource(String) does.
        return withSource(source);
    }

    public EasyTraceEvent create(int value) {
        // Unlike create(String), an int goes into eventValue, not the route. So create("3") and
        // create(3) give different events: the first has route "3" and a null value, the second
        // has route "" and value "3".
        return withValue(value);
    }

    public EasyTraceEvent withType(int type) {
        // Stores the type number as the value through withValue. It shares that one field with
        // withIndex and withSource(int), so the last of these calls in a chain decides what is
        // reported.
        return withValue(type);
    }

    public EasyTraceEvent withIndex(int index) {
        // An index of 0 is stored as "0", not as null. The value is therefore present even for the
        // first item in a list.
        return withValue(index);
    }

    // A copy of this event carrying a value (list type, index, quality...)
    public EasyTraceEvent withValue(int value) {
        // Each call replaces any earlier value on the new copy and keeps the route. For example,
        // withIndex(1).withIndex(4) reports value "4".
        EasyTraceEvent event = copy();
        // String.valueOf gives the plain decimal form, with a leading minus for negatives. So -1
        // becomes "-1", and the result is never null.
        event.eventValue = String.valueOf(value);
        return event;
    }
}
