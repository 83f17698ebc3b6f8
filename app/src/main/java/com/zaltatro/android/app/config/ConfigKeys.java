/*
 * Defines one ConfigKey constant for each server configuration entry the phone edition reads.
 * Every name string starts with "phone.", followed by the constant's name in lower case. The class
 * holds no state and no logic; callers hand these constants to whatever reads the configuration.
 * Renaming a constant is harmless, but changing its string makes the code read a different entry.
 */
package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;

/**
 * Keys of the server configuration entries the phone edition reads (request urls, switches,
 * numbers). Each key names its entry in the configuration.
 */
public final class ConfigKeys {

    /**
     * The private constructor means the class is never instantiated; its keys are only reached
     * statically.
     */
    private ConfigKeys() {
    }

    /**
     * The APP_ keys are three request addresses, each with its own entry.
     */
    public static final ConfigKey APP_MARKET_URL = new ConfigKey("phone.app_market_url");
    public static final ConfigKey APP_RECOMMEND_URL = new ConfigKey("phone.app_recommend_url");
    public static final ConfigKey APP_LIST_URL = new ConfigKey("phone.app_list_url");
    /**
     * The two SKIN_ addresses are separate entries, so each one can be changed on the server on
     * its own.
     */
    public static final ConfigKey SKIN_CHECK_URL = new ConfigKey("phone.skin_check_url");
    public static final ConfigKey SKIN_LIST_URL = new ConfigKey("phone.skin_list_url");
    /**
     * The two DISCOVERY_ keys are separate urls, one banner and one detail, and are read
     * independently.
     */
    public static final ConfigKey DISCOVERY_BANNER_URL = new ConfigKey("phone.discovery_banner_url");
    public static final ConfigKey DISCOVERY_DETAIL_URL = new ConfigKey("phone.discovery_detail_url");
    /**
     * The two HIDE_ keys are switches, set apart from the url keys only by their names; the code
     * reading them decides how each value is read.
     */
    public static final ConfigKey HIDE_GAME_ENTRY = new ConfigKey("phone.hide_game_entry");
    public static final ConfigKey HIDE_APP_ENTRY = new ConfigKey("phone.hide_app_entry");
    public static final ConfigKey HANDSEL_DIALOG = new ConfigKey("phone.handsel_dialog");
    /**
     * ENTRY_HIDE_CHANNELS and ENTRY_TIMES_URL share the "entry" prefix but are independent
     * entries.
     */
    public static final ConfigKey ENTRY_HIDE_CHANNELS = new ConfigKey("phone.entry_hide_channels");
    public static final ConfigKey ENTRY_TIMES_URL = new ConfigKey("phone.entry_times_url");
    /**
     * The COMMENT_ keys keep the "phone.comment_" prefix without a url suffix, unlike most request
     * keys here.
     */
    public static final ConfigKey COMMENT_COUNT = new ConfigKey("phone.comment_count");
    public static final ConfigKey COMMENT_LIST = new ConfigKey("phone.comment_list");
    public static final ConfigKey DOWNLOAD_PAGE_URL = new ConfigKey("phone.download_page_url");
    public static final ConfigKey FAV_USERS = new ConfigKey("phone.fav_users");
    /**
     * The five FEEDBACK_ keys each point to their own address; none is built from another.
     */
    public static final ConfigKey FEEDBACK_URL = new ConfigKey("phone.feedback_url");
    public static final ConfigKey FEEDBACK_ATTACHMENT_URL = new ConfigKey("phone.feedback_attachment_url");
    public static final ConfigKey FEEDBACK_HISTORY_URL = new ConfigKey("phone.feedback_history_url");
    public static final ConfigKey FEEDBACK_DETAIL_URL = new ConfigKey("phone.feedback_detail_url");
    public static final ConfigKey FEEDBACK_REPLY_URL = new ConfigKey("phone.feedback_reply_url");
    /**
     * LYRIC_ACCURACY_PERCENT is a number entry, while the lyric error key next to it is an
     * address.
     */
    public static final ConfigKey LYRIC_ACCURACY_PERCENT = new ConfigKey("phone.lyric_accuracy_percent");
    public static final ConfigKey LYRIC_ERROR_REPORT_URL = new ConfigKey("phone.lyric_error_report_url");
    public static final ConfigKey MONTHLY_CHINA_NET_URL = new ConfigKey("phone.monthly_china_net_url");
    /**
     * Each of the eight MV_ keys is a separate entry.
     */
    public static final ConfigKey MV_CATEGORY_URL = new ConfigKey("phone.mv_category_url");
    public static final ConfigKey MV_DETAIL_URL = new ConfigKey("phone.mv_detail_url");
    public static final ConfigKey MV_DOWNLOAD_URL = new ConfigKey("phone.mv_download_url");
    public static final ConfigKey MV_HOTWORDS_URL = new ConfigKey("phone.mv_hotwords_url");
    public static final ConfigKey MV_IMAGE_URL = new ConfigKey("phone.mv_image_url");
    public static final ConfigKey MV_LIST_URL = new ConfigKey("phone.mv_list_url");
    public static final ConfigKey MV_PLUGIN_URL = new ConfigKey("phone.mv_plugin_url");
    /**
     * MV_PLUGIN_URL_NEON has its own string, so the server configures it apart from MV_PLUGIN_URL.
     */
    public static final ConfigKey MV_PLUGIN_URL_NEON = new ConfigKey("phone.mv_plugin_url_neon");
    public static final ConfigKey MV_THUMB_URL = new ConfigKey("phone.mv_thumb_url");
    /**
     * The three NEARBY_ keys stand apart from the nearby address in UrlConfigs, which uses a
     * different string.
     */
    public static final ConfigKey NEARBY_LBS = new ConfigKey("phone.nearby_lbs");
    public static final ConfigKey NEARBY_PEOPLE = new ConfigKey("phone.nearby_people");
    public static final ConfigKey NEARBY_SEARCH = new ConfigKey("phone.nearby_search");
    public static final ConfigKey NEW_VERSION_CODE = new ConfigKey("phone.new_version_code");
    /**
     * PLAYLIST_IMAGE, PLAYLIST_INFO and PLAYLIST_VERSION are independent entries even though they
     * share a prefix.
     */
    public static final ConfigKey PLAYLIST_IMAGE = new ConfigKey("phone.playlist_image");
    public static final ConfigKey PLAYLIST_INFO = new ConfigKey("phone.playlist_info");
    public static final ConfigKey PLAYLIST_VERSION = new ConfigKey("phone.playlist_version");
    public static final ConfigKey PLAY_TRY_NUM = new ConfigKey("phone.play_try_num");
    public static final ConfigKey RECOMMEND_TAGS = new ConfigKey("phone.recommend_tags");
    public static final ConfigKey RECOMMEND_ICON_LIST = new ConfigKey("phone.recommend_icon_list");
    public static final ConfigKey RECOMMEND_ICON_SAVE = new ConfigKey("phone.recommend_icon_save");
    /**
     * RECOM_TAGS and RECOMMEND_TAGS have different strings, so they name two distinct entries, not
     * one entry under two names.
     */
    public static final ConfigKey RECOM_TAGS = new ConfigKey("phone.recom_tags");
    public static final ConfigKey REPORT_ILL_CONTENT = new ConfigKey("phone.report_ill_content");
    public static final ConfigKey SCAN_COMPETITOR_PATHS = new ConfigKey("phone.scan_competitor_paths");
    /**
     * SEARCH_BLACKLIST_ENABLED is a switch; SEARCH_SONG and SEARCH_SPECIAL below it are separate
     * entries.
     */
    public static final ConfigKey SEARCH_BLACKLIST_ENABLED = new ConfigKey("phone.search_blacklist_enabled");
    public static final ConfigKey SEARCH_SONG = new ConfigKey("phone.search_song");
    public static final ConfigKey SEARCH_SPECIAL = new ConfigKey("phone.search_special");
    public static final ConfigKey SEND_PHOTO_ERROR_URL = new ConfigKey("phone.send_photo_error_url");
    public static final ConfigKey SHARE_MV_TEXT = new ConfigKey("phone.share_mv_text");
    public static final ConfigKey SHARE_PLAYLIST_TEXT = new ConfigKey("phone.share_playlist_text");
    public static final ConfigKey SHARE_SONG_TEXT = new ConfigKey("phone.share_song_text");
    /**
     * TRANSFER_ENABLED is one more switch kept among the address keys.
     */
    public static final ConfigKey TRANSFER_ENABLED = new ConfigKey("phone.transfer_enabled");
    /**
     * The two UNICOM_ keys are independent of each other and of MONTHLY_CHINA_NET_URL.
     */
    public static final ConfigKey UNICOM_ORDER_BY_PAGE = new ConfigKey("phone.unicom_order_by_page");
    public static final ConfigKey UNICOM_TRY_ENABLED = new ConfigKey("phone.unicom_try_enabled");
    /** Where the settings page asks for a newer version (cmd 500). */
    public static final ConfigKey UPDATE_CHECK_URL = new ConfigKey("phone.update_check_url");
    /** Server switch: the settings page shows no "check for update" row. */
    public static final ConfigKey HIDE_CHECK_UPDATE = new ConfigKey("phone.hide_check_update");
}
