/*
 * Holds forty server configuration keys as shared constants, so callers read an entry through one
 * fixed ConfigKey instead of spelling out its text. A constant only names an entry: the value is
 * looked up on each read through KGConfigManager, either directly or through ConfigManager.
 * ConfigKey compares and hashes by its text alone, so a ConfigKey built elsewhere with the same
 * text reads the same entry as the constant here.
 */
package com.zaltatro.common.config;

/**
 * Keys of the server-side configuration read through KGConfigManager. The key text is the
 * field name in lower case.
 */
public class CommonConfigKeys {

    /**
     * The first six constants have upper-case field names, and the rest keep the key's own casing.
     * Only the quoted text takes part in a lookup, so renaming a field changes nothing, but
     * editing the text points the constant at a different entry.
     */
    public static final ConfigKey LISTEN_SWITCHPARAM_MAGIC_HUM_SHOW_NO_MIC = new ConfigKey("listen_switchparam_magic_hum_show_no_mic");
    public static final ConfigKey LISTEN_SWITCHPARAM_NOT_ALLOWED_PLAYER_EFFECT = new ConfigKey("listen_switchparam_not_allowed_player_effect");
    public static final ConfigKey LISTEN_SWITCHPARAM_NO_MIC_KTV = new ConfigKey("listen_switchparam_no_mic_ktv");
    public static final ConfigKey LISTEN_SWITCHPARAM_SHOW_MAGIC_MODE = new ConfigKey("listen_switchparam_show_magic_mode");
    public static final ConfigKey LISTEN_SWITCHPARAM_SHOW_NO_MIC_KTV = new ConfigKey("listen_switchparam_show_no_mic_ktv");
    public static final ConfigKey LISTEN_SWITCHPARAM_VIPER_SHOW_LYRIC_MODE = new ConfigKey("listen_switchparam_viper_show_lyric_mode");
    /**
     * From here on, each field name matches its key text exactly, except usersdkparam_platId
     * further down.
     */
    public static final ConfigKey auto_banner_switcher = new ConfigKey("auto_banner_switcher");
    public static final ConfigKey auto_cartoon_switcher = new ConfigKey("auto_cartoon_switcher");
    public static final ConfigKey auto_cover_effect_filter = new ConfigKey("auto_cover_effect_filter");
    public static final ConfigKey listen_long_audio_home_rank_id = new ConfigKey("listen_long_audio_home_rank_id");
    public static final ConfigKey listen_long_audio_rank_ids = new ConfigKey("listen_long_audio_rank_ids");
    public static final ConfigKey listen_long_audio_tab_svip_img_url = new ConfigKey("listen_long_audio_tab_svip_img_url");
    public static final ConfigKey listen_long_audio_task_url = new ConfigKey("listen_long_audio_task_url");
    public static final ConfigKey listen_otherparam_copyright_text = new ConfigKey("listen_otherparam_copyright_text");
    public static final ConfigKey listen_otherparam_tv_wx_group_url = new ConfigKey("listen_otherparam_tv_wx_group_url");
    /**
     * Values come back as strings from getConfig. Whether an entry is treated as a switch, a
     * number or text depends on which ConfigManager or KGConfigManager reader the caller uses, not
     * on this declaration.
     */
    public static final ConfigKey listen_play_support_min_sdk_version = new ConfigKey("listen_play_support_min_sdk_version");
    public static final ConfigKey listen_recommend_moment_playlist = new ConfigKey("listen_recommend_moment_playlist");
    public static final ConfigKey listen_sampleparam_channel_ability = new ConfigKey("listen_sampleparam_channel_ability");
    public static final ConfigKey listen_sound_effect_show_car_model = new ConfigKey("listen_sound_effect_show_car_model");
    public static final ConfigKey listen_switchparam_auto_download_apk = new ConfigKey("listen_switchparam_auto_download_apk");
    public static final ConfigKey listen_switchparam_dev_que = new ConfigKey("listen_switchparam_dev_que");
    public static final ConfigKey listen_switchparam_device_connect = new ConfigKey("listen_switchparam_device_connect");
    public static final ConfigKey listen_switchparam_home_page_limit = new ConfigKey("listen_switchparam_home_page_limit");
    public static final ConfigKey listen_switchparam_long_audio_task = new ConfigKey("listen_switchparam_long_audio_task");
    public static final ConfigKey listen_switchparam_qrcode_login_mode = new ConfigKey("listen_switchparam_qrcode_login_mode");
    public static final ConfigKey listen_switchparam_sdk_bi_enable = new ConfigKey("listen_switchparam_sdk_bi_enable");
    /**
     * If this entry is read through ConfigManager.getInt, the default 0 is passed, so it reads 0
     * until the server sets a value. ConfigManager.getFloat likewise returns 0 for a value that is
     * empty or not a number.
     */
    public static final ConfigKey listen_switchparam_sdk_bi_local_cache_count = new ConfigKey("listen_switchparam_sdk_bi_local_cache_count");
    public static final ConfigKey listen_switchparam_show_ktv = new ConfigKey("listen_switchparam_show_ktv");
    public static final ConfigKey listen_switchparam_support_play_effect_type = new ConfigKey("listen_switchparam_support_play_effect_type");
    public static final ConfigKey listen_switchparam_vip_open_webview = new ConfigKey("listen_switchparam_vip_open_webview");
    public static final ConfigKey listen_switchparam_web_vip_exit = new ConfigKey("listen_switchparam_web_vip_exit");
    public static final ConfigKey listen_vip_vip_expire_day_time = new ConfigKey("listen_vip_vip_expire_day_time");
    public static final ConfigKey recent_to_cloud_visible = new ConfigKey("recent_to_cloud_visible");
    public static final ConfigKey statsmodule_url_gray_v2 = new ConfigKey("statsmodule_url_gray_v2");
    public static final ConfigKey switch_mine_local_music = new ConfigKey("switch_mine_local_music");
    public static final ConfigKey switchparam_radio_scene = new ConfigKey("switchparam_radio_scene");
    public static final ConfigKey usersdkparam_appid = new ConfigKey("usersdkparam_appid");
    public static final ConfigKey usersdkparam_appkey = new ConfigKey("usersdkparam_appkey");
    /**
     * The field name keeps a capital I, but the key text is all lower case. Searching the
     * configuration for the field name will not find the entry, because lookups use the lower-case
     * text.
     */
    public static final ConfigKey usersdkparam_platId = new ConfigKey("usersdkparam_platid");
    /**
     * A new key needs text that no other constant uses. Two constants with the same text would be
     * equal ConfigKey objects and would read one entry.
     */
    public static final ConfigKey utilmodule_url_crash = new ConfigKey("utilmodule_url_crash");
}
