/*
 * Keeps the app's settings in one named preference store, reached through a lazily built
 * singleton, and gives each setting a typed getter and setter. Each accessor pairs a key string
 * from PreferenceKeys with the get, put and contains helpers inherited from BasePreferences. Each
 * getter passes in the value handed back while that key is unset. Some keys are built at call time
 * from a prefix or suffix plus a level or user id, so one constant addresses a family of entries.
 * A few methods derive values: the any-effect checks combine several flags, the FHD MV counter is
 * tied to the current calendar day, and the proxy map is stored as Gson JSON.
 */
package com.zaltatro.ultimatetv.preferences;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.ContextProvider;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The constructor is private, so the only instance comes from getInstance. Every accessor reads
 * and writes through the helpers set up by the BasePreferences constructor under the same name, so
 * all of them share one backing store.
 */
public class PreferenceStore extends BasePreferences {
    /**
     * Holds the same name passed to super, so getPreferencesName can report it. It is assigned
     * once in the constructor and never changed.
     */
    private String preferencesName;

    /**
     * Returns the name getInstance built, for example a.b_preferences for package a.b.
     */
    public String getPreferencesName() {
        return preferencesName;
    }

    /**
     * Private so that nothing but getInstance can create a store. A second instance under the same
     * name would be a separate object over the same entries.
     */
    private PreferenceStore(String preferencesName) {
        super(preferencesName);
        this.preferencesName = preferencesName;
    }

    /**
     * Returns true unconditionally; no stored setting affects the answer.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Created on the first getInstance call and then reused. Because it is volatile and written
     * inside the synchronized getter, a thread that reads it as non-null sees a fully constructed
     * store.
     */
    private static volatile PreferenceStore sInstance;

    /**
     * Synchronized on the class, so two threads racing on first use still build only one store.
     * The name is the context's package name plus "_preferences", so package a.b yields
     * a.b_preferences. ContextProvider must already yield a context before the first call, because
     * the name cannot be built otherwise.
     */
    public synchronized static PreferenceStore getInstance() {
        if (sInstance == null) {
            String packageName = ContextProvider.get().getContext().getPackageName();
            String preferencesName = packageName + "_preferences";
            sInstance = new PreferenceStore(preferencesName);
        }
        return sInstance;
    }

    /**
     * The cache size is stored as text but returned as an int. With nothing stored, the default
     * "20" parses to 20. If the stored text is not a decimal integer, Integer.parseInt throws
     * NumberFormatException to the caller, so writers of RADIO_CACHE_NUM must store digits only.
     */
    public int getRadioCacheNum() {
        return Integer.parseInt(getString(PreferenceKeys.RADIO_CACHE_NUM, "20"));
    }

    /**
     * Returns whatever putString reports. hasEqValue turns true once this has stored a value.
     */
    public boolean setEqValue(String eqValue) {
        return putString(PreferenceKeys.EQ_VALUE, eqValue);
    }

    /**
     * Lets callers tell a stored EQ string apart from the default that getEqValue hands back. That
     * default is itself a well-formed value, so its text alone cannot show whether anything was
     * saved.
     */
    public boolean hasEqValue() {
        return contains(PreferenceKeys.EQ_VALUE);
    }

    public String getEqValue() {
        // The default holds ten zeros, each followed by a comma. String.split(",") on it yields
        // ten "0" entries, because Java drops the trailing empty string.
        return getString(PreferenceKeys.EQ_VALUE, "0,0,0,0,0,0,0,0,0,0,");
    }

    /**
     * Names and values of the custom EQ presets live under two separate keys. Callers must keep
     * them in step themselves; nothing here links them.
     */
    public boolean setEqCustomNames(String eqCustomNames) {
        return putString(PreferenceKeys.EQ_CUSTOM_NAMES, eqCustomNames);
    }

    /**
     * Empty text when no custom names were ever stored.
     */
    public String getEqCustomNames() {
        return getString(PreferenceKeys.EQ_CUSTOM_NAMES, "");
    }

    /**
     * The argument is written to EQ_CUSTOM_VALUES, the values entry, not to the names entry.
     */
    public boolean setEqCustomValues(String eqCustomNames) {
        return putString(PreferenceKeys.EQ_CUSTOM_VALUES, eqCustomNames);
    }

    /**
     * Empty text when unset, the same default as getEqCustomNames.
     */
    public String getEqCustomValues() {
        return getString(PreferenceKeys.EQ_CUSTOM_VALUES, "");
    }

    /**
     * Stored under BV_CUSTOM_VALUES, independent of the EQ custom entries.
     */
    public boolean setBvCustomValues(String bvCustomNames) {
        return putString(PreferenceKeys.BV_CUSTOM_VALUES, bvCustomNames);
    }

    public String getBvCustomValues() {
        return getString(PreferenceKeys.BV_CUSTOM_VALUES, "");
    }

    public boolean setDownloadType(String downloadType) {
        return putString(PreferenceKeys.DOWNLOAD_TYPE, downloadType);
    }

    /**
     * The default "AUTO" is the same text as AudioQuality.AUTO, so callers can compare it against
     * those constants.
     */
    public String getDownloadType() {
        return getString(PreferenceKeys.DOWNLOAD_TYPE, "AUTO");
    }

    /**
     * Writes NETPLAY_TYPE_KEY, an entry separate from the download type, even though both accept
     * the same kind of value.
     */
    public boolean setNetplayType(String downloadType) {
        return putString(PreferenceKeys.NETPLAY_TYPE, downloadType);
    }

    /**
     * Also defaults to "AUTO" while unset.
     */
    public String getNetplayType() {
        return getString(PreferenceKeys.NETPLAY_TYPE, "AUTO");
    }

    /**
     * The stored key really is spelled NORMAO_EQ_OPEN_STATE. Renaming the constant's value would
     * lose the flags already saved.
     */
    public boolean setNormalEqOpen(boolean open) {
        return putBoolean(PreferenceKeys.NORMAO_EQ_OPEN_STATE, open);
    }

    /**
     * Off by default.
     */
    public boolean isNormalEqOpen() {
        return getBoolean(PreferenceKeys.NORMAO_EQ_OPEN_STATE, false);
    }

    /**
     * Returns whatever putBoolean reports, unlike the void setters for the car, ambient and
     * multitrack flags.
     */
    public boolean setViperEqOpen(boolean open) {
        return putBoolean(PreferenceKeys.VIPER_EQ_OPEN_STATE, open);
    }

    /**
     * The only effect flag that defaults to on. On an empty store this makes isAnyEffectOpen and
     * isAnyViperEffectOpen both return true.
     */
    public boolean isViperEqOpen() {
        return getBoolean(PreferenceKeys.VIPER_EQ_OPEN_STATE, true);
    }

    /**
     * The result of putBoolean is dropped, so callers cannot learn whether the write succeeded.
     */
    public void setViperCarOpen(boolean open) {
        putBoolean(PreferenceKeys.VIPER_CAR_OPEN_STATE, open);
    }

    /**
     * Off by default.
     */
    public boolean isViperCarOpen() {
        return getBoolean(PreferenceKeys.VIPER_CAR_OPEN_STATE, false);
    }

    public void setViperAmbientSoundOpen(boolean open) {
        putBoolean(PreferenceKeys.VIPER_AMBIENT_SOUND_OPEN_STATE, open);
    }

    /**
     * Off by default.
     */
    public boolean isViperAmbientSoundOpen() {
        return getBoolean(PreferenceKeys.VIPER_AMBIENT_SOUND_OPEN_STATE, false);
    }

    /**
     * Off by default; the setter for this flag follows the getter.
     */
    public boolean isViperMultitrackOpen() {
        return getBoolean(PreferenceKeys.VIPER_MULTITRACK_OPEN_STATE, false);
    }

    public void setViperMultitrackOpen(boolean open) {
        putBoolean(PreferenceKeys.VIPER_MULTITRACK_OPEN_STATE, open);
    }

    // True when any of the sound effect modes is switched on
    public boolean isAnyEffectOpen() {
        // On an empty store this returns true, because isViperEqOpen defaults to true. The ||
        // short-circuits, so later flags are read only while every earlier one is false.
        return isNormalEqOpen() || isViperEqOpen() || isViperCarOpen() || isViperAmbientSoundOpen() || isViperMultitrackOpen();
    }

    // True when any of the Viper effects is switched on (the normal EQ not counted)
    public boolean isAnyViperEffectOpen() {
        // Has the same short-circuit order as isAnyEffectOpen, minus the normal EQ. On an empty
        // store it also returns true through the Viper EQ default.
        return isViperEqOpen() || isViperCarOpen() || isViperAmbientSoundOpen() || isViperMultitrackOpen();
    }

    /** Lyric filter keywords joined by '|'; "" turns filtering off. */
    public void setLyricFilterKeywords(String keywords) {
        // Writes lyric_filter_keywords, which is a different entry from LYRIC_FILTER_KEY_WORD used
        // by setLyricFilterKeyWord. The two keyword setters never see each other's value.
        putString(PreferenceKeys.LYRIC_FILTER_KEYWORDS, keywords);
    }

    public String getLyricFilterKeywords() {
        // Empty text while unset.
        return getString(PreferenceKeys.LYRIC_FILTER_KEYWORDS, "");
    }

    /**
     * Interface fields are implicitly public static final, so these act as string constants. AUTO
     * has the same text as the defaults of getDownloadType and getNetplayType.
     */
    public interface AudioQuality {
        public static final String AUTO = "AUTO";
        public static final String SUPER_HIGH = "SUPER_HIGH";
        public static final String HIGH = "HIGH";
        public static final String LOW = "LOW";
    }

    /**
     * The strings here are the entry names under which data is stored. Changing a value makes
     * earlier saved data unreachable under the new name. The fields are implicitly public static
     * final. The _PREFIX keys, the two FHD MV keys and the two playlist-version keys are fragments
     * joined at call time with a level or user id, not complete keys on their own.
     */
    public interface PreferenceKeys {
        /**
         * A different entry from LYRIC_FILTER_KEY_WORD further down, despite the similar meaning.
         */
        String LYRIC_FILTER_KEYWORDS = "lyric_filter_keywords";
        String VIPER_MORE_COUNT = "VIPER_MORE_COUNT";
        String VIPER_TUNER_COUNT = "viper_tuner_count";
        String VIPER_HEADSET_COUNT = "viper_headset_count";
        String VIPER_RECENT_COUNT = "viper_recent_count";
        String VIPER_RECENT_COMMU_OFFICIAL_COUNT = "viper_recent_commu_official_count";
        String VIPER_RECENT_COMMU_USER_COUNT = "viper_recent_commu_user_count";
        String VIPER_HEAR_GUARD = "viper_hear_guard";
        String VIPER_HEAR_CAL_ENABLE = "viper_hear_cal_enable";
        String VIPER_HEAR_CAL_PATH = "viper_hear_cal_path";
        String VIPER_HEAR_CAL_TIME = "viper_hear_cal_time";
        String VIPER_INDEX_INFOS_JSON = "VIPER_INDEX_INFOS_JSON";
        String VIPER_ARROOM_SCENE_ID = "viper_arroom_scene_id";
        String OFFLINE_MODE = "OFFLINE_MODE";
        /**
         * The constant is named NETPLAY_TYPE but the stored string ends in _KEY. Code must go
         * through the constant rather than retype the text.
         */
        String NETPLAY_TYPE = "NETPLAY_TYPE_KEY";
        String MOBILE_TRAFFIC_NOTICE = "MOBILE_TRAFFIC_NOTICE";
        String AUTO_DOWNLOAD_LYRIC = "AUTO_DOWNLOAD_LYRIC";
        String AUTO_DOWNLOAD_AVATAR = "AUTO_DOWNLOAD_AVATAR";
        String AUTO_TING_VIDEOAD = "AUTO_TING_VIDEOAD";
        String AUTO_ROTATE_ICON = "AUTO_ROTATE_ICON";
        String AUTO_DOWNLOAD_SONG = "AUTO_DOWNLOAD_SONG";
        String DEFAULT_SONG_QUALITY = "DEFAULT_SONG_QUALITY";
        String DEFAULT_MV_QUALITY = "DEFAULT_MV_QUALITY";
        String MV_QUALITY_AUTO_CHOOSE = "MV_QUALITY_AUTO_CHOOSE";

        /**
         * This holds the same string as SHOW_LYRIC_FOR_MV, so both constants address one stored
         * entry. The accessors use the non-deprecated constant.
         */
        @Deprecated
        String SHOW_LYRIC_FOR_MV_DEPRECATED = "SHOW_LYRIC_FOR_MV";
        /**
         * getRadioCacheNum reads this as text and parses it, so the value stored here must be
         * decimal digits.
         */
        String RADIO_CACHE_NUM = "RADIO_CACHE_NUM_KEY";
        String ALLOW_HEADSET = "ALLOW_HEADSET";
        String EQ_CAR_CUSTOM_VIPER_PATH = "eq_car_custom_viper_path";
        String WIFI_MACADDR = "wifi_macaddr";
        String LYRIC_FILTER_OPEN = "LYRIC_FILTER_OPEN";
        String EQ_BASS_BOOST = "eq_bass_boost";
        String EQ_SURROUND_SOUND = "eq_surround_sound";
        String EQ_CHANNEL_BALANCE = "eq_channel_balance";
        String IS_CLEAR_VOICE = "is_clear_voice";
        String IS_DYNAMIC_BASS = "is_dynamic_bass";
        String IS_V4A_ENABLE = "is_v4a_enable";
        String EQ_VALUE = "eq_value";
        String EQ_CUSTOM_NAMES = "EQ_Custom_NAMES";
        String EQ_CUSTOM_VALUES = "EQ_Custom_VALUES";
        String BV_CUSTOM_VALUES = "BV_Custom_VALUES";
        String DOWNLOAD_TYPE = "DOWNLOAD_TYPE_KEY";
        String NORMAO_EQ_OPEN_STATE = "NORMAO_EQ_OPEN_STATE";
        String VIPER_EQ_OPEN_STATE = "VIPER_EQ_OPEN_STATE";
        String VIPER_CAR_OPEN_STATE = "viper_car_open_state";
        String VIPER_AMBIENT_SOUND_OPEN_STATE = "viper_ambient_sound_open_state";
        String VIPER_MULTITRACK_OPEN_STATE = "viper_multitrack_open_state";
        String CACHE_FILE_DIR = "CACHE_FILE_DIR";
        String VIPER_ANCIENTRY_VALUE = "viper_ancientry_value";
        String VIPER_VIR_SURROUND_VOLUME = "viper_vir_surround_volume";
        String VIPER_VIR_SURROUND_SONG_VOLUME = "viper_vir_surround_song_volume";
        String LAST_FETCH_ACK_DATA_TIME = "last_fetch_ack_data_time";
        String LAST_UPDATE_CACHE_SONGS_USERID = "last_update_cache_songs_userid";
        String HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG = "HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG";
        String LOSS_AUDIO_FOCUS_TIME = "LOSS_AUDIO_FOCUS_TIME";
        String LAST_UPDATE_CACHE_SONGS_TIME = "last_update_cache_songs_time";
        String AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN = "auto_close_hifi_eq_when_login";
        String VIPER_ECHO_AUTO_ENABLE = "viper_echo_auto_enable";
        String VIPER_ECHO_VOLUME = "viper_echo_volume";
        String MV_MUTE_VOLUME = "mv_mute_volume";

        String VIPER_DJ_STYLE = "viper_dj_style";
        String VIPER_DJ_FLASH_STYLE = "viper_dj_flash_style";
        String VIPER_DJ_BLUETOOTH_COLORFUL = "viper_dj_bluetooth_colorful";
        String VIPER_AD_TOAST_PLAYER_PANORAMA = "viper_ad_toast_player_panorama";
        String VIPER_COMMUNITY_USING_DEVICE = "viper_community_using_device";

        String DEVICE_EXCUSE_LOGIN_INFO = "DEVICE_EXCUSE_LOGIN_INFO";
        String DEVICE_SING_EXCUSE_LOGIN_INFO = "DEVICE_SING_EXCUSE_LOGIN_INFO";
        String DEVICE_LEVEL = "device_level";
        String DEVICE_EXCUSE_LOGIN_INFO_LAST_UPDATE = "DEVICE_EXCUSE_LOGIN_INFO_LAST_UPDATE";
        String DEVICE_SING_EXCUSE_LOGIN_INFO_LAST_UPDATE = "DEVICE_SING_EXCUSE_LOGIN_INFO_LAST_UPDATE";
        String DEVICE_LATEST_NETWORK_TIME = "DEVICE_LATEST_NETWORK_TIME";
        String DEVICE_TIMESTAMP_OFFSET = "DEVICE_TIMESTAMP_OFFSET";

        String EQ_CUSTOM_VIPER_NAME = "eq_custom_viper_name";
        String EQ_CUSTOM_VIPER_PATH = "eq_custom_viper_path";
        String EQ_CUSTOM_VIPER_VPF_PATH = "eq_custom_viper_vpf_path";
        String VIPER_PANROAMA_EXTRA_LIMIT_CHECK = "viper_panroama_extra_limit_check";
        String EQ_CUSTOM_VIP_VIPER_PATH = "eq_custom_vip_viper_path";
        String EQ_CUSTOM_VIP_VIPER_VPF_PATH = "eq_custom_vip_viper_vpf_path";
        String VIPER_ATMOS_EFFECT_STEREO_SETTING = "viper_atmos_effect_stereo_setting";
        String VIPER_ATMOS_EFFECT_6CH_SETTING = "viper_atmos_effect_6ch_setting";

        String VIPER_3D_ROTATE_SETTING = "viper_3d_rotate_setting";
        String VIPER_PANORAMA_SETTING = "viper_panorama_setting";
        String VIPER_PANORAMA_PATH = "viper_panorama_path";
        String VIPER_CAR_VPF = "viper_car_vpf";
        String VIPER_CAR_NAME = "viper_car_name";
        String VIPER_CAR_BRAND_NAME = "viper_car_brand_name";
        String VIPER_CAR_CURENT_INFO = "viper_car_curent_info";
        String WYF_EFFECT_ENABLE = "IS_WYFEffectEnable";
        String REFRESH_TOKEN_LAST_UPDATE_TIME = "REFRESH_TOKEN_LAST_UPDATE_TIME";
        String VIPER_DECORATE_EFFECT_TYPE = "viper_decorate_effect_type";
        String USE_DEVICE_CONNECT = "use_device_connect";
        String USE_PLAYLIST_FASTAPI = "use_playlist_fastapi";
        String USE_WEILAI_DOMAIN = "use_weilai_domain";
        String USE_NETWORK_PROXY_MODE = "use_network_proxy_mode";
        String APP_VERSION_CODE = "app_version_code";
        /**
         * Joined as this text plus an underscore plus the user id. It stores the yyyy-MM-dd day
         * that the count under USER_WATCHED_FHD_MV_NUM_TODAY belongs to.
         */
        String USER_WATCH_FHD_MV_DATE = "USER_WATCH_FHD_MV_DATE";
        /**
         * Also suffixed with an underscore and the user id. The count is meaningful only while the
         * matching date entry equals today.
         */
        String USER_WATCHED_FHD_MV_NUM_TODAY = "USER_WATCHED_FHD_MV_NUM_TODAY";
        String VIPER_CURR_INFO = "viper_curr_info";
        String FORCE_MVPLAYER_DECODE_TYPE = "FORCE_MVPLAYER_DECODE_TYPE";
        String MVPLAYER_FFMPEG_DECODE_TYPE = "MVPLAYER_FFMPEG_DECODE_TYPE";
        String HTTP_BASE_URL_PROXY_MAP = "HTTP_BASE_URL_PROXY_MAP";  // 写入的时候 json 字符串放进去
        String IS_SONG_PLAYER_CACHE = "IS_SONG_PLAYER_CACHE";

        /**
         * Used as a suffix with the user id in front and no separator, so user 42 gives
         * 42fav_playlist_version.
         */
        String FAV_PLAYLIST_VERSION = "fav_playlist_version";
        String SONG_RECENT_SYNC_MAX = "SONG_RECENT_SYNC_MAX";

        String RECENT_SYNC_BP_CACHE_MAP = "RECENT_SYNC_BP_CACHE_MAP";
        String RECENT_SYNC_SHOW_LOCAL_ONLY = "RECENT_SYNC_SHOW_LOCAL_ONLY";
        String RECENT_OP_TIME_CACHE_OF_LOCAL_MAP = "RECENT_OP_TIME_CACHE_OF_LOCAL_MAP";
        String RECENT_OP_TIME_CACHE_OF_MERGE_MAP = "RECENT_OP_TIME_CACHE_OF_MERGE_MAP";
        String RECENT_OP_SONG_ID_IS_FIXED = "RECENT_OP_SONG_ID_IS_FIXED";
        String RECENT_LONG_AUDIO_VERSION_ENTITY = "RECENT_LONG_AUDIO_VERSION_ENTITY";
        String RECENT_LONG_AUDIO_MIGRATION = "RECENT_LONG_AUDIO_MIGRATION";
        /**
         * setEffectVersion appends an int level, so level 3 gives EFFECT_VERSION_3.
         */
        String EFFECT_VERSION_PREFIX = "EFFECT_VERSION_";
        /**
         * Combined with an int level the same way, for example CEFFECT_JSON_3.
         */
        String CEFFECT_JSON_PREFIX = "CEFFECT_JSON_";
        /**
         * This prefix is joined with a String level, so any text may follow it, and "3" and "03"
         * name different entries.
         */
        String ATOMS_EFFECT_VERSION_PREFIX = "ATOMS_EFFECT_VERSION_";
        /**
         * A single complete key, not a prefix, unlike the CEFFECT_JSON_ family above.
         */
        String ATOMS_CEFFECT_JSON = "ATOMS_CEFFECT_JSON";

        String USE_KG_NOTIFICATION = "USE_KG_NOTIFICATION";
        /**
         * Its value matches SHOW_LYRIC_FOR_MV_DEPRECATED, so writes through either name land in
         * one entry.
         */
        String SHOW_LYRIC_FOR_MV = "SHOW_LYRIC_FOR_MV";
        String LYRIC_FILTER_KEY_WORD = "LYRIC_FILTER_KEY_WORD";
        String LYRIC_FILTER_OFFLINE = "LYRIC_FILTER_OFFLINE";
        String LYRIC_FILTER_FILTER = "LYRIC_FILTER_FILTER";
        String FORCE_NOT_FADE_IN_OUT_WHEN_SONG_SEEK = "FORCE_NOT_FADE_IN_OUT_WHEN_SONG_SEEK";
        String FAVORITE_PLAYLIST_ID_CACHE = "favorite_playlist_id_cache";
        /**
         * Used as a suffix after the user id, the same pattern as FAV_PLAYLIST_VERSION but a
         * distinct entry with a different default.
         */
        String FAVORITE_PLAYLIST_VERSION = "favorite_playlist_version";

        String USE_HTTPS_URL = "use_https_url";
        String DEVICE_CONNECT_CACHE_USER_INFO = "device_connect_cache_user_info";
        String NETWORK_PROXY_HOST = "network_proxy_host";
        String DEVICE_STATUS_LAST_UPDATE_TIME = "DEVICE_STATUS_LAST_UPDATE_TIME";
        String NETWORK_PROXY_PORT = "network_proxy_port";
        String VIPER_COMMUNITY_UPLOAD_DIR = "viper_community_upload_dir";
        String PLATFORM = "PLATFORM";
        String PROXY_HTTPS_URL_PORT = "proxy_https_url_port";
        String DEVICE_ALLOW_DOWNLOAD = "DEVICE_ALLOW_DOWNLOAD";
        String DEV_QUE_UPDATE_TIME = "dev_que_update_time";
        String IGNORE_CERTEXPIREDORNOYETVALID = "IGNORE_CERTEXPIREDORNOYETVALID";
        String CATCH_NATIVE_CRASH = "catch_native_crash";
        String USE_VIPER_DECORATE_EFFECT = "use_viper_decorate_effect";
        String HTTP_READ_TIMEOUT = "HTTP_READ_TIMEOUT";
        String HTTP_CONNECT_TIMEOUT = "HTTP_CONNECT_TIMEOUT";
        String IS_HTTP_RETRY_CONNECT = "IS_HTTP_RETRY_CONNECT";
        String VIPER_MULTITRACK_SETTING = "viper_multitrack_setting";
        String VIPER_MULTITRACK_EFFECT_LIST = "viper_multitrack_effect_list";
        String KEY_CLOUD_EFFECT_NAME = "key_cloud_effect_name";
        String KEY_SCANNED_THIRD_LOCAL_MUSIC = "key_scanned_third_local_music";
        String KG_SDK_INIT_DATETIME = "kg_sdk_init_datetime";
        String IS_SONG_FAST_WHEN_CACHED = "IS_SONG_FAST_WHEN_CACHED";
        String KEY_SCANNED_THIRD_LOCAL_MUSIC_NUM = "key_scanned_third_local_music_num";
        String KGLOG_DEBUG_FLAG = "kglog_debug_flag";
        String CACHE_VALID_TIME = "CACHE_VALID_TIME";
        String DEVICE_OFFLINE_TIME = "DEVICE_OFFLINE_TIME";
        String VIP_LOAD_SINGER = "vip_load_singer";
        String VIPER_SPLASH_USED = "viper_splash_used";
        String VIPER_SPLASH_USED_UPDATE_TIME = "viepr_splash_used_updatetime";
        String VIPER_REC_LOCATION = "viper_rec_location";
        String VIPER_TAG_INFO = "viper_tag_info";
        String NORMAL_EQ_SELECT = "normal_eq_select";
        String VIPER_EQ_SELECT = "viper_eq_select";
        String STEREO_3D_ENABLE = "stereo_3d_enable";
        String VIPER_LP_SETTING = "viper_lp_setting";
        String VIPER_VIRTUAL_SURROUND_SETTING = "viper_virtual_surround_setting";
        String CONTINUE_PLAY_WHEN_INTERRUPT = "CONTINUE_PLAY_WHEN_INTERRUPT";
    }

    // Default handed out while USE_KG_NOTIFICATION has never been written
    private Boolean kgNotificationCache;

    /**
     * While USE_KG_NOTIFICATION is absent, the answer comes from kgNotificationCache rather than
     * the store. Once setUseKgNotification writes the key, contains is true and the stored flag is
     * read instead.
     */
    public boolean isKgNotificationEnabled() {
        if (!contains(PreferenceKeys.USE_KG_NOTIFICATION)) {
            // The cache is only ever assigned true and never reset. The method therefore answers
            // true on every call until the key is first written.
            if (kgNotificationCache == null) {
                kgNotificationCache = true;
            }
            return kgNotificationCache;
        }
        return getBoolean(PreferenceKeys.USE_KG_NOTIFICATION, true);
    }

    /**
     * On by default.
     */
    public boolean isAutoRotateIcon() {
        return getBoolean(PreferenceKeys.AUTO_ROTATE_ICON, true);
    }

    /**
     * Returns whatever putBoolean reports.
     */
    public boolean setAutoRotateIcon(boolean auto) {
        return putBoolean(PreferenceKeys.AUTO_ROTATE_ICON, auto);
    }

    public void setViperEchoAutoEnable(boolean autoEnable) {
        putBoolean(PreferenceKeys.VIPER_ECHO_AUTO_ENABLE, autoEnable);
    }

    /**
     * Off by default.
     */
    public boolean isViperEchoAutoEnable() {
        return getBoolean(PreferenceKeys.VIPER_ECHO_AUTO_ENABLE, false);
    }

    /**
     * The float is stored as given; no range is enforced here.
     */
    public void setViperEchoVolume(float mvMuteVolume) {
        putFloat(PreferenceKeys.VIPER_ECHO_VOLUME, mvMuteVolume);
    }

    public float getViperEchoVolume() {
        // 4 when unset.
        return getFloat(PreferenceKeys.VIPER_ECHO_VOLUME, 4f);
    }

    /**
     * Returns a fixed long constant until setViperPanoramaSetting stores one. The value is passed
     * through unchanged in both directions.
     */
    public long getViperPanoramaSetting() {
        return getLong(PreferenceKeys.VIPER_PANORAMA_SETTING, 477955548689074L);
    }

    public void setViperPanoramaSetting(long setting) {
        putLong(PreferenceKeys.VIPER_PANORAMA_SETTING, setting);
    }

    /**
     * No null or emptiness check is made before writing.
     */
    public void setViperPanoramaPath(String path) {
        putString(PreferenceKeys.VIPER_PANORAMA_PATH, path);
    }

    public String getViperPanoramaPath() {
        // Returns null, not empty text, when unset, so callers must null-check. The same holds for
        // the car name, brand, current info and VPF getters below.
        return getString(PreferenceKeys.VIPER_PANORAMA_PATH, null);
    }

    public String getViperCarName() {
        // Null while unset.
        return getString(PreferenceKeys.VIPER_CAR_NAME, null);
    }

    public void setViperCarName(String name) {
        putString(PreferenceKeys.VIPER_CAR_NAME, name);
    }

    public String getViperCarBrandName() {
        // Null while unset.
        return getString(PreferenceKeys.VIPER_CAR_BRAND_NAME, null);
    }

    public void setViperCarBrandName(String brandName) {
        putString(PreferenceKeys.VIPER_CAR_BRAND_NAME, brandName);
    }

    /**
     * Stores the given time as a long; this class never reads the clock for this key.
     */
    public void setRefreshTokenLastUpdateTime(long time) {
        putLong(PreferenceKeys.REFRESH_TOKEN_LAST_UPDATE_TIME, time);
    }

    public long getRefreshTokenLastUpdateTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.REFRESH_TOKEN_LAST_UPDATE_TIME, 0);
    }

    public String getViperCarCurentInfo() {
        // Null while unset. The key name keeps the spelling CURENT.
        return getString(PreferenceKeys.VIPER_CAR_CURENT_INFO, null);
    }

    public void setViperCarCurentInfo(String curentInfo) {
        putString(PreferenceKeys.VIPER_CAR_CURENT_INFO, curentInfo);
    }

    public String getViperCarVpf() {
        // Null while unset.
        return getString(PreferenceKeys.VIPER_CAR_VPF, null);
    }

    public void setViperCarVpf(String carVpf) {
        putString(PreferenceKeys.VIPER_CAR_VPF, carVpf);
    }

    public boolean isViperPanroamaExtraLimitCheck() {
        // Off by default. The key and accessor names keep the spelling Panroama, and the stored
        // name depends on it.
        return getBoolean(PreferenceKeys.VIPER_PANROAMA_EXTRA_LIMIT_CHECK, false);
    }

    public void setViperPanroamaExtraLimitCheck(boolean viperPanroamaExtraLimitCheck) {
        putBoolean(PreferenceKeys.VIPER_PANROAMA_EXTRA_LIMIT_CHECK, viperPanroamaExtraLimitCheck);
    }

    /**
     * Returns whatever putInt reports.
     */
    public boolean setSongRecentSyncMax(int songRecentSyncMax) {
        return putInt(PreferenceKeys.SONG_RECENT_SYNC_MAX, songRecentSyncMax);
    }

    public int getSongRecentSyncMax() {
        // 500 when unset. No bounds are applied to stored values.
        return getInt(PreferenceKeys.SONG_RECENT_SYNC_MAX, 500);
    }

    public long getViperAtmosEffectStereoSetting() {
        // Returns a fixed long default until a value is stored, separate from the 6-channel
        // setting below.
        return getLong(PreferenceKeys.VIPER_ATMOS_EFFECT_STEREO_SETTING, 218557040740038L);
    }

    public void setViperAtmosEffectStereoSetting(long stereoSetting) {
        putLong(PreferenceKeys.VIPER_ATMOS_EFFECT_STEREO_SETTING, stereoSetting);
    }

    public long getViperAtmosEffect6chSetting() {
        // Has its own long default, independent of the stereo setting.
        return getLong(PreferenceKeys.VIPER_ATMOS_EFFECT_6CH_SETTING, 251671743882468L);
    }

    public void setViperAtmosEffect6chSetting(long mc6chSetting) {
        putLong(PreferenceKeys.VIPER_ATMOS_EFFECT_6CH_SETTING, mc6chSetting);
    }

    public int getViper3dRotateSetting() {
        // 8 when unset.
        return getInt(PreferenceKeys.VIPER_3D_ROTATE_SETTING, 8);
    }

    public void setViper3dRotateSetting(int rotateSetting) {
        putInt(PreferenceKeys.VIPER_3D_ROTATE_SETTING, rotateSetting);
    }

    /**
     * Returns whatever putInt reports, as do the bass boost and channel balance setters.
     */
    public boolean setEqSurroundSound(int i) {
        return putInt(PreferenceKeys.EQ_SURROUND_SOUND, i);
    }

    public int getEqSurroundSound() {
        // 0 when unset.
        return getInt(PreferenceKeys.EQ_SURROUND_SOUND, 0);
    }

    public boolean setEqBassBoost(int i) {
        return putInt(PreferenceKeys.EQ_BASS_BOOST, i);
    }

    public int getEqBassBoost() {
        // 0 when unset.
        return getInt(PreferenceKeys.EQ_BASS_BOOST, 0);
    }

    public boolean setEqChannelBalance(int i) {
        return putInt(PreferenceKeys.EQ_CHANNEL_BALANCE, i);
    }

    public int getEqChannelBalance() {
        // 50 when unset, unlike surround and bass boost, which start at 0.
        return getInt(PreferenceKeys.EQ_CHANNEL_BALANCE, 50);
    }

    public void setMvMuteVolume(float mute) {
        putFloat(PreferenceKeys.MV_MUTE_VOLUME, mute);
    }

    public float getMvMuteVolume() {
        // 0 when unset.
        return getFloat(PreferenceKeys.MV_MUTE_VOLUME, 0f);
    }

    public boolean setAutoCloseHifiEqWhenLogin(boolean b) {
        return putBoolean(PreferenceKeys.AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN, b);
    }

    public boolean isAutoCloseHifiEqWhenLogin() {
        // Off by default.
        return getBoolean(PreferenceKeys.AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN, false);
    }

    public boolean setHasCancelLossAudioFocusDialog(boolean isHasCancelLossAudioFocusDialog) {
        return putBoolean(PreferenceKeys.HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG, isHasCancelLossAudioFocusDialog);
    }

    public boolean isHasCancelLossAudioFocusDialog() {
        // False until the flag is stored.
        return getBoolean(PreferenceKeys.HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG, false);
    }

    public boolean setLossAudioFocusTime(long lossAudioFocusTime) {
        return putLong(PreferenceKeys.LOSS_AUDIO_FOCUS_TIME, lossAudioFocusTime);
    }

    public long getLossAudioFocusTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.LOSS_AUDIO_FOCUS_TIME, 0);
    }

    public boolean setWifiMacAddr(String value) {
        return putString(PreferenceKeys.WIFI_MACADDR, value);
    }

    public String getWifiMacAddr() {
        // Empty text, not null, when unset.
        return getString(PreferenceKeys.WIFI_MACADDR, "");
    }

    public void setLyricFilterOpen(boolean open) {
        putBoolean(PreferenceKeys.LYRIC_FILTER_OPEN, open);
    }

    public boolean isLyricFilterOpen() {
        // On by default, so filtering is active until someone turns it off.
        return getBoolean(PreferenceKeys.LYRIC_FILTER_OPEN, true);
    }

    /**
     * Writes LYRIC_FILTER_KEY_WORD, not the lyric_filter_keywords entry used by
     * setLyricFilterKeywords.
     */
    public void setLyricFilterKeyWord(String keyword) {
        putString(PreferenceKeys.LYRIC_FILTER_KEY_WORD, keyword);
    }

    public String getLyricFilterKeyWord() {
        // Empty text when unset.
        return getString(PreferenceKeys.LYRIC_FILTER_KEY_WORD, "");
    }

    public void setLyricFilterOffline(String offlineStr) {
        putString(PreferenceKeys.LYRIC_FILTER_OFFLINE, offlineStr);
    }

    public String getLyricFilterOffline() {
        // Empty text when unset.
        return getString(PreferenceKeys.LYRIC_FILTER_OFFLINE, "");
    }

    public String getLyricFilterFilter() {
        // Empty text when unset.
        return getString(PreferenceKeys.LYRIC_FILTER_FILTER, "");
    }

    public void setLyricFilterFilter(String value) {
        putString(PreferenceKeys.LYRIC_FILTER_FILTER, value);
    }

    public boolean setAllowHeadset(boolean allow) {
        return putBoolean(PreferenceKeys.ALLOW_HEADSET, allow);
    }

    public boolean isAllowHeadset() {
        // On by default.
        return getBoolean(PreferenceKeys.ALLOW_HEADSET, true);
    }

    public boolean setEqCarCustomViperPath(String path) {
        return putString(PreferenceKeys.EQ_CAR_CUSTOM_VIPER_PATH, path);
    }

    /**
     * Empty text when unset, as are all the custom Viper name and path getters below.
     */
    public String getEqCarCustomViperPath() {
        return getString(PreferenceKeys.EQ_CAR_CUSTOM_VIPER_PATH, "");
    }

    /**
     * Returns whatever putString reports. The argument is stored as the preset name.
     */
    public boolean setEqCustomViperName(String mvMuteVolume) {
        return putString(PreferenceKeys.EQ_CUSTOM_VIPER_NAME, mvMuteVolume);
    }

    /**
     * Writes KEY_CLOUD_EFFECT_NAME; the result of putString is dropped.
     */
    public void setKeyCloudEffectName(String mvMuteVolume) {
        putString(PreferenceKeys.KEY_CLOUD_EFFECT_NAME, mvMuteVolume);
    }

    /**
     * The plain path and the VPF path are kept under separate keys, so setting one leaves the
     * other unchanged.
     */
    public boolean setEqCustomViperPath(String mvMuteVolume) {
        return putString(PreferenceKeys.EQ_CUSTOM_VIPER_PATH, mvMuteVolume);
    }

    public boolean setEqCustomViperVpfPath(String mvMuteVolume) {
        return putString(PreferenceKeys.EQ_CUSTOM_VIPER_VPF_PATH, mvMuteVolume);
    }

    public String getEqCustomViperName() {
        return getString(PreferenceKeys.EQ_CUSTOM_VIPER_NAME, "");
    }

    public String getKeyCloudEffectName() {
        return getString(PreferenceKeys.KEY_CLOUD_EFFECT_NAME, "");
    }

    public String getEqCustomViperPath() {
        // Empty text when unset.
        return getString(PreferenceKeys.EQ_CUSTOM_VIPER_PATH, "");
    }

    public String getEqCustomViperVpfPath() {
        // Empty text when unset.
        return getString(PreferenceKeys.EQ_CUSTOM_VIPER_VPF_PATH, "");
    }

    /**
     * The VIP path is separate from EQ_CUSTOM_VIPER_PATH, so switching between the two keeps both
     * values.
     */
    public boolean setEqCustomVipViperPath(String mvMuteVolume) {
        return putString(PreferenceKeys.EQ_CUSTOM_VIP_VIPER_PATH, mvMuteVolume);
    }

    public String getEqCustomVipViperPath() {
        return getString(PreferenceKeys.EQ_CUSTOM_VIP_VIPER_PATH, "");
    }

    public String getEqCustomVipViperVpfPath() {
        // Empty text when unset.
        return getString(PreferenceKeys.EQ_CUSTOM_VIP_VIPER_VPF_PATH, "");
    }

    public boolean setEqCustomVipViperVpfPath(String mvMuteVolume) {
        return putString(PreferenceKeys.EQ_CUSTOM_VIP_VIPER_VPF_PATH, mvMuteVolume);
    }

    public boolean setMobileTrafficNotice(boolean mobileTrafficNotice) {
        return putBoolean(PreferenceKeys.MOBILE_TRAFFIC_NOTICE, mobileTrafficNotice);
    }

    public boolean isMobileTrafficNotice() {
        // On by default.
        return getBoolean(PreferenceKeys.MOBILE_TRAFFIC_NOTICE, true);
    }

    /**
     * Returns whatever putBoolean reports.
     */
    public boolean setAutoDownloadLyric(boolean autoDownloadLyric) {
        return putBoolean(PreferenceKeys.AUTO_DOWNLOAD_LYRIC, autoDownloadLyric);
    }

    public boolean setAutoDownloadAvatar(boolean autoDownLoadAvatar) {
        return putBoolean(PreferenceKeys.AUTO_DOWNLOAD_AVATAR, autoDownLoadAvatar);
    }

    public boolean isAutoDownloadAvatar() {
        // On by default.
        return getBoolean(PreferenceKeys.AUTO_DOWNLOAD_AVATAR, true);
    }

    public boolean setAutoTingVideoAd(boolean autoTingVideoAdEnable) {
        return putBoolean(PreferenceKeys.AUTO_TING_VIDEOAD, autoTingVideoAdEnable);
    }

    public boolean isAutoTingVideoAd() {
        // On by default.
        return getBoolean(PreferenceKeys.AUTO_TING_VIDEOAD, true);
    }

    public boolean setViperMoreCount(int count) {
        return putInt(PreferenceKeys.VIPER_MORE_COUNT, count);
    }

    public int getViperMoreCount() {
        // 0 when unset, as are the headset, tuner, recent and community counters below.
        return getInt(PreferenceKeys.VIPER_MORE_COUNT, 0);
    }

    public void setViperHeadsetCount(int count) {
        putInt(PreferenceKeys.VIPER_HEADSET_COUNT, count);
    }

    public int getViperHeadsetCount() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_HEADSET_COUNT, 0);
    }

    public void setViperTunerCount(int count) {
        putInt(PreferenceKeys.VIPER_TUNER_COUNT, count);
    }

    public int getViperTunerCount() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_TUNER_COUNT, 0);
    }

    public int getViperRecentCount() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_RECENT_COUNT, 0);
    }

    public void setViperRecentCount(int count) {
        putInt(PreferenceKeys.VIPER_RECENT_COUNT, count);
    }

    /**
     * Official and user community counts are stored separately.
     */
    public void setViperRecentCommuOfficialCount(int count) {
        putInt(PreferenceKeys.VIPER_RECENT_COMMU_OFFICIAL_COUNT, count);
    }

    public void setViperRecentCommuUserCount(int count) {
        putInt(PreferenceKeys.VIPER_RECENT_COMMU_USER_COUNT, count);
    }

    public int getViperRecentCommuOfficialCount() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_RECENT_COMMU_OFFICIAL_COUNT, 0);
    }

    public int getViperRecentCommuUserCount() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_RECENT_COMMU_USER_COUNT, 0);
    }

    public int getViperHearGuard() {
        // 50 when unset.
        return getInt(PreferenceKeys.VIPER_HEAR_GUARD, 50);
    }

    public void setViperHearGuard(int hearGuard) {
        putInt(PreferenceKeys.VIPER_HEAR_GUARD, hearGuard);
    }

    public boolean isViperHearCalEnable() {
        // Off by default.
        return getBoolean(PreferenceKeys.VIPER_HEAR_CAL_ENABLE, false);
    }

    public void setViperHearCalEnable(boolean enable) {
        putBoolean(PreferenceKeys.VIPER_HEAR_CAL_ENABLE, enable);
    }

    public void setViperHearCalPath(String path) {
        putString(PreferenceKeys.VIPER_HEAR_CAL_PATH, path);
    }

    public String getViperHearCalPath() {
        // Empty text when unset.
        return getString(PreferenceKeys.VIPER_HEAR_CAL_PATH, "");
    }

    /**
     * Formats the current moment with the pattern yyyy/MM/dd HH:mm in the default locale and time
     * zone, so the stored text has only minute precision. A new SimpleDateFormat is made on each
     * call because that class is not thread-safe to share.
     */
    public void saveViperHearCalTime() {
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        putString(PreferenceKeys.VIPER_HEAR_CAL_TIME, date);
    }

    public String getViperHearCalTime() {
        // Empty text until saveViperHearCalTime has run once.
        return getString(PreferenceKeys.VIPER_HEAR_CAL_TIME, "");
    }

    /**
     * Returns whatever putString reports. The JSON text is stored as given, without parsing or
     * validation.
     */
    public boolean setViperIndexInfosJson(String indexInfosJson) {
        return putString(PreferenceKeys.VIPER_INDEX_INFOS_JSON, indexInfosJson);
    }

    public String getViperIndexInfosJson() {
        // Null, not empty text, when unset.
        return getString(PreferenceKeys.VIPER_INDEX_INFOS_JSON, null);
    }

    /**
     * The getter for this key is named getVipViperArroomSceneId.
     */
    public void setViperArroomSceneId(String sceneId) {
        putString(PreferenceKeys.VIPER_ARROOM_SCENE_ID, sceneId);
    }

    public String getVipViperArroomSceneId() {
        // Returns a fixed scene id text when unset.
        return getString(PreferenceKeys.VIPER_ARROOM_SCENE_ID, "viper_arroom_scene_id_concert");
    }

    public boolean setOfflineMode(boolean offlineMode) {
        return putBoolean(PreferenceKeys.OFFLINE_MODE, offlineMode);
    }

    public boolean isOfflineMode() {
        // Off by default.
        return getBoolean(PreferenceKeys.OFFLINE_MODE, false);
    }

    public void setAtomsCeffectJson(String ceffectJson) {
        // One single entry, unlike setCeffectJson, which keeps one entry per level.
        putString(PreferenceKeys.ATOMS_CEFFECT_JSON, ceffectJson);
    }

    /**
     * The key is CEFFECT_JSON_ plus the level, so level 2 writes CEFFECT_JSON_2 and each level
     * keeps its own JSON.
     */
    public void setCeffectJson(int vipLevel, String ceffectJson) {
        putString(PreferenceKeys.CEFFECT_JSON_PREFIX + vipLevel, ceffectJson);
    }

    public String getAtomsCeffectJson() {
        // Empty text when unset.
        return getString(PreferenceKeys.ATOMS_CEFFECT_JSON, "");
    }

    public String getCeffectJson(int vipLevel) {
        // Reads the same per-level key as setCeffectJson and returns empty text for a level never
        // written.
        return getString(PreferenceKeys.CEFFECT_JSON_PREFIX + vipLevel, "");
    }

    /**
     * Writes EFFECT_VERSION_ plus the level, for example EFFECT_VERSION_2.
     */
    public void setEffectVersion(int vipLevel, int version) {
        putInt(PreferenceKeys.EFFECT_VERSION_PREFIX + vipLevel, version);
    }

    public int getEffectVersion(int vipLevel) {
        // 0 for any level never written.
        return getInt(PreferenceKeys.EFFECT_VERSION_PREFIX + vipLevel, 0);
    }

    /**
     * The level is text here, so "2" and "02" address different entries.
     */
    public void setAtomsEffectVersion(String vipLevel, int version) {
        putInt(PreferenceKeys.ATOMS_EFFECT_VERSION_PREFIX + vipLevel, version);
    }

    public int getAtomsEffectVersion(String vipLevel) {
        // 0 for any level text never written.
        return getInt(PreferenceKeys.ATOMS_EFFECT_VERSION_PREFIX + vipLevel, 0);
    }

    public boolean setAutoDownloadSong(boolean autoDownloadSong) {
        return putBoolean(PreferenceKeys.AUTO_DOWNLOAD_SONG, autoDownloadSong);
    }

    public boolean isAutoDownloadSong() {
        // Off by default.
        return getBoolean(PreferenceKeys.AUTO_DOWNLOAD_SONG, false);
    }

    public boolean setDefaultSongQuality(int defaultQuality) {
        return putInt(PreferenceKeys.DEFAULT_SONG_QUALITY, defaultQuality);
    }

    public int getDefaultSongQuality() {
        // 0 when unset.
        return getInt(PreferenceKeys.DEFAULT_SONG_QUALITY, 0);
    }

    public boolean setDefaultMvQuality(int defaultQuality) {
        return putInt(PreferenceKeys.DEFAULT_MV_QUALITY, defaultQuality);
    }

    public int getDefaultMvQuality() {
        // 4 when unset, not the same default as the song quality.
        return getInt(PreferenceKeys.DEFAULT_MV_QUALITY, 4);
    }

    public boolean setMvQualityAutoChoose(boolean mvQualityAutoChoose) {
        return putBoolean(PreferenceKeys.MV_QUALITY_AUTO_CHOOSE, mvQualityAutoChoose);
    }

    public boolean isMvQualityAutoChoose() {
        // On by default.
        return getBoolean(PreferenceKeys.MV_QUALITY_AUTO_CHOOSE, true);
    }

    public boolean isShowLyricForMv() {
        // Off by default.
        return getBoolean(PreferenceKeys.SHOW_LYRIC_FOR_MV, false);
    }

    public void setShowLyricForMv(boolean show) {
        // Writes the same entry that isHideLyricForMv reads, inverted.
        putBoolean(PreferenceKeys.SHOW_LYRIC_FOR_MV, show);
    }

    // Inverse view of the SHOW_LYRIC_FOR_MV flag
    @Deprecated
    public boolean isHideLyricForMv() {
        return !isShowLyricForMv();
    }

    @Deprecated
    public void setHideLyricForMv(boolean hide) {
        // Negating here means setHideLyricForMv(true) stores false under SHOW_LYRIC_FOR_MV, so
        // isShowLyricForMv and isHideLyricForMv always answer opposite values.
        setShowLyricForMv(!hide);
    }

    public boolean isViperAdToastPlayerPanorama() {
        // On by default.
        return getBoolean(PreferenceKeys.VIPER_AD_TOAST_PLAYER_PANORAMA, true);
    }

    public void setViperAdToastPlayerPanorama(boolean showTocast) {
        putBoolean(PreferenceKeys.VIPER_AD_TOAST_PLAYER_PANORAMA, showTocast);
    }

    public int getVipLoadSinger() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIP_LOAD_SINGER, 0);
    }

    public void setVipLoadSinger(int singerId) {
        putInt(PreferenceKeys.VIP_LOAD_SINGER, singerId);
    }

    public long getViperSplashUsed() {
        // 0 when unset.
        return getLong(PreferenceKeys.VIPER_SPLASH_USED, 0);
    }

    public void setViperSplashUsed(long flashTime) {
        putLong(PreferenceKeys.VIPER_SPLASH_USED, flashTime);
    }

    public long getViperSplashUsedUpdateTime() {
        // 0 when unset. The stored key text is spelled viepr_splash_used_updatetime, and existing
        // data depends on that spelling.
        return getLong(PreferenceKeys.VIPER_SPLASH_USED_UPDATE_TIME, 0);
    }

    public void setViperSplashUsedUpdateTime(long flashTime) {
        putLong(PreferenceKeys.VIPER_SPLASH_USED_UPDATE_TIME, flashTime);
    }

    public String getViperCurrInfo() {
        // Empty text when unset.
        return getString(PreferenceKeys.VIPER_CURR_INFO, "");
    }

    /**
     * Returns whatever putString reports.
     */
    public boolean setViperCurrInfo(String flashTime) {
        return putString(PreferenceKeys.VIPER_CURR_INFO, flashTime);
    }

    public void setLastFetchAckDataTime(long time) {
        putLong(PreferenceKeys.LAST_FETCH_ACK_DATA_TIME, time);
    }

    public long getLastFetchAckDataTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.LAST_FETCH_ACK_DATA_TIME, 0);
    }

    public int getAppVersionCode() {
        // 0 when unset. Callers comparing against the running version code would treat a fresh
        // store as older than any real version.
        return getInt(PreferenceKeys.APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        putInt(PreferenceKeys.APP_VERSION_CODE, versionCode);
    }

    /**
     * Both keys are the constant, an underscore and the user id, so user 42 reads
     * USER_WATCH_FHD_MV_DATE_42 and USER_WATCHED_FHD_MV_NUM_TODAY_42. A null userId gives keys
     * ending in _null, because of string concatenation.
     */
    public int getFhdMvWatchedToday(String userId) {
        String dateKey = PreferenceKeys.USER_WATCH_FHD_MV_DATE + "_" + userId;
        String numKey = PreferenceKeys.USER_WATCHED_FHD_MV_NUM_TODAY + "_" + userId;
        String date = getString(dateKey, "");
        // Builds the day string in the default time zone, so "today" follows the device's local
        // calendar.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = formatter.format(new Date());
        // A stored date from an earlier day marks the count as stale. In that case 0 is returned
        // without clearing the stored number; the next addFhdMvWatchedCount overwrites it.
        if (curDate.equals(date)) {
            return getInt(numKey, 0);
        } else {
            return 0;
        }
    }

    /**
     * Stores the given count as the new total, replacing any earlier number rather than adding to
     * it. It uses the same per-user keys as getFhdMvWatchedToday.
     */
    public void addFhdMvWatchedCount(String userId, int count) {
        String dateKey = PreferenceKeys.USER_WATCH_FHD_MV_DATE + "_" + userId;
        String numKey = PreferenceKeys.USER_WATCHED_FHD_MV_NUM_TODAY + "_" + userId;
        String date = getString(dateKey, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = formatter.format(new Date());
        // The date entry is rewritten only on the first call of a new day. Later calls that same
        // day write just the count.
        if (!curDate.equals(date)) {
            putString(dateKey, curDate);
        }
        // The count is written after the date, so getFhdMvWatchedToday sees the new day together
        // with the new count.
        putInt(numKey, count);
    }

    public void setForceMvPlayerDecodeType(int value) {
        putInt(PreferenceKeys.FORCE_MVPLAYER_DECODE_TYPE, value);
    }

    public int getForceMvPlayerDecodeType() {
        // 0 when unset.
        return getInt(PreferenceKeys.FORCE_MVPLAYER_DECODE_TYPE, 0);
    }

    public void setMvPlayerFfmpegDecodeType(boolean ffmpegType) {
        putBoolean(PreferenceKeys.MVPLAYER_FFMPEG_DECODE_TYPE, ffmpegType);
    }

    public boolean isMvPlayerFfmpegDecodeType() {
        // On by default.
        return getBoolean(PreferenceKeys.MVPLAYER_FFMPEG_DECODE_TYPE, true);
    }

    /**
     * Gson writes Integer map keys as JSON strings, so {1 -> "x"} is stored as {"1":"x"}. Passing
     * null stores the text null, which getHttpBaseUrlProxyMap later turns back into a null map.
     */
    public void setHttpBaseUrlProxyMap(HashMap<Integer, String> httpUrlProxyMap) {
        putString(PreferenceKeys.HTTP_BASE_URL_PROXY_MAP, new Gson().toJson(httpUrlProxyMap));
    }

    /**
     * An empty or unset entry gives a fresh empty map. Otherwise the JSON is parsed back into a
     * HashMap with Integer keys.
     */
    public HashMap<Integer, String> getHttpBaseUrlProxyMap() {
        String httpUrlProxyMap = getString(PreferenceKeys.HTTP_BASE_URL_PROXY_MAP, "");
        // TextUtils.isEmpty is true for both null and empty text, so either case falls through to
        // the empty-map branch.
        if (!TextUtils.isEmpty(httpUrlProxyMap)) {
            // The anonymous TypeToken subclass keeps the full HashMap<Integer, String> type at
            // runtime, despite erasure. That is what lets Gson convert the JSON string keys back
            // to Integer.
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            // Malformed stored text makes Gson throw JsonSyntaxException to the caller. Stored
            // text that is the JSON literal null yields null.
            return new Gson().fromJson(httpUrlProxyMap, type);
        } else {
            // A new map on each call, so changing it does not touch the store until
            // setHttpBaseUrlProxyMap is called.
            return new HashMap<>();
        }
    }

    public boolean setContinuePlayWhenInterrupt(boolean isContinuePlay) {
        return putBoolean(PreferenceKeys.CONTINUE_PLAY_WHEN_INTERRUPT, isContinuePlay);
    }

    /**
     * An absent key gives true; a present key gives the stored flag. The false default passed to
     * getBoolean applies only if the key vanishes between the two calls.
     */
    public boolean isContinuePlayWhenInterrupt() {
        if (!contains(PreferenceKeys.CONTINUE_PLAY_WHEN_INTERRUPT)) {
            return true;
        }
        return getBoolean(PreferenceKeys.CONTINUE_PLAY_WHEN_INTERRUPT, false);
    }

    public boolean setSongFastWhenCached(boolean isCachedFast) {
        return putBoolean(PreferenceKeys.IS_SONG_FAST_WHEN_CACHED, isCachedFast);
    }

    public boolean isSongFastWhenCached() {
        // On by default.
        return getBoolean(PreferenceKeys.IS_SONG_FAST_WHEN_CACHED, true);
    }

    public boolean setSongPlayerCache(boolean isSongCache) {
        return putBoolean(PreferenceKeys.IS_SONG_PLAYER_CACHE, isSongCache);
    }

    public boolean isSongPlayerCache() {
        // On by default.
        return getBoolean(PreferenceKeys.IS_SONG_PLAYER_CACHE, true);
    }

    public boolean isViperDjBluetoothColorful() {
        // Off by default.
        return getBoolean(PreferenceKeys.VIPER_DJ_BLUETOOTH_COLORFUL, false);
    }

    public void setViperDjBluetoothColorful(boolean colorfulEnable) {
        putBoolean(PreferenceKeys.VIPER_DJ_BLUETOOTH_COLORFUL, colorfulEnable);
    }

    public long getDeviceExcuseLoginInfoLastUpdate() {
        // 0 when never stored, the same as the sing variant below.
        return getLong(PreferenceKeys.DEVICE_EXCUSE_LOGIN_INFO_LAST_UPDATE, 0);
    }

    public void setDeviceExcuseLoginInfoLastUpdate(long deviceExcuseLoginLastFetchTimeStamp) {
        putLong(PreferenceKeys.DEVICE_EXCUSE_LOGIN_INFO_LAST_UPDATE, deviceExcuseLoginLastFetchTimeStamp);
    }

    public long getDeviceSingExcuseLoginInfoLastUpdate() {
        return getLong(PreferenceKeys.DEVICE_SING_EXCUSE_LOGIN_INFO_LAST_UPDATE, 0);
    }

    public void setDeviceSingExcuseLoginInfoLastUpdate(long deviceSingExcuseLoginLastFetchTimeStamp) {
        putLong(PreferenceKeys.DEVICE_SING_EXCUSE_LOGIN_INFO_LAST_UPDATE, deviceSingExcuseLoginLastFetchTimeStamp);
    }

    public String getDeviceExcuseLoginInfo() {
        // Null, not empty text, when unset.
        return getString(PreferenceKeys.DEVICE_EXCUSE_LOGIN_INFO, null);
    }

    public void setDeviceExcuseLoginInfo(String deviceExcuseLoginInfo) {
        putString(PreferenceKeys.DEVICE_EXCUSE_LOGIN_INFO, deviceExcuseLoginInfo);
    }

    public String getDeviceSingExcuseLoginInfo() {
        // Null when unset; this is kept apart from the non-sing login info.
        return getString(PreferenceKeys.DEVICE_SING_EXCUSE_LOGIN_INFO, null);
    }

    public void setDeviceSingExcuseLoginInfo(String deviceSingExcuseLoginInfo) {
        putString(PreferenceKeys.DEVICE_SING_EXCUSE_LOGIN_INFO, deviceSingExcuseLoginInfo);
    }

    public int getDeviceLevel() {
        // -1 when unset. This lets callers tell "never stored" from a stored level of 0, as long
        // as -1 is never stored itself.
        return getInt(PreferenceKeys.DEVICE_LEVEL, -1);
    }

    public void setDeviceLevel(int deviceLevel) {
        putInt(PreferenceKeys.DEVICE_LEVEL, deviceLevel);
    }

    public long getDeviceLatestNetworkTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.DEVICE_LATEST_NETWORK_TIME, 0L);
    }

    public void setDeviceLatestNetworkTime(long time) {
        putLong(PreferenceKeys.DEVICE_LATEST_NETWORK_TIME, time);
    }

    public long getDeviceTimestampOffset() {
        // 0 when unset, so callers applying the offset leave timestamps unchanged.
        return getLong(PreferenceKeys.DEVICE_TIMESTAMP_OFFSET, 0L);
    }

    public void setDeviceTimestampOffset(long offset) {
        putLong(PreferenceKeys.DEVICE_TIMESTAMP_OFFSET, offset);
    }

    public void setDeviceStatusLastUpdateTime(long time) {
        putLong(PreferenceKeys.DEVICE_STATUS_LAST_UPDATE_TIME, time);
    }

    public long getDeviceStatusLastUpdateTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.DEVICE_STATUS_LAST_UPDATE_TIME, 0);
    }

    public void setDeviceOfflineTime(long time) {
        putLong(PreferenceKeys.DEVICE_OFFLINE_TIME, time);
    }

    public long getDeviceOfflineTime() {
        // -1 when unset, unlike the other device times, which default to 0.
        return getLong(PreferenceKeys.DEVICE_OFFLINE_TIME, -1);
    }

    public void setDeviceAllowDownload(boolean allow) {
        putBoolean(PreferenceKeys.DEVICE_ALLOW_DOWNLOAD, allow);
    }

    public boolean isDeviceAllowDownload() {
        // Off by default.
        return getBoolean(PreferenceKeys.DEVICE_ALLOW_DOWNLOAD, false);
    }

    public void setPlatform(int platform) {
        putInt(PreferenceKeys.PLATFORM, platform);
    }

    public int getPlatform() {
        // 1 when unset.
        return getInt(PreferenceKeys.PLATFORM, 1);
    }

    public void setNetworkProxyHost(String host) {
        putString(PreferenceKeys.NETWORK_PROXY_HOST, host);
    }

    public String getNetworkProxyHost() {
        // Returns a fixed built-in host text when unset, never null or empty.
        return getString(PreferenceKeys.NETWORK_PROXY_HOST, "fd53:7cb8:383:3::108");
    }

    public void setNetworkProxyPort(int port) {
        putInt(PreferenceKeys.NETWORK_PROXY_PORT, port);
    }

    public int getNetworkProxyPort() {
        // Returns a fixed built-in port when unset, paired with the host default above.
        return getInt(PreferenceKeys.NETWORK_PROXY_PORT, 50007);
    }

    public void setProxyHttpsUrlPort(int port) {
        putInt(PreferenceKeys.PROXY_HTTPS_URL_PORT, port);
    }

    public int getProxyHttpsUrlPort() {
        // 443, the standard HTTPS port, when unset.
        return getInt(PreferenceKeys.PROXY_HTTPS_URL_PORT, 443);
    }

    public void setUseWeilaiDomain(String useWeilaiDomain) {
        putString(PreferenceKeys.USE_WEILAI_DOMAIN, useWeilaiDomain);
    }

    /**
     * Stored as text, not a boolean, despite the Use prefix; empty text when unset.
     */
    public String getUseWeilaiDomain() {
        return getString(PreferenceKeys.USE_WEILAI_DOMAIN, "");
    }

    public void setHttpConnectTimeout(int timeout) {
        putInt(PreferenceKeys.HTTP_CONNECT_TIMEOUT, timeout);
    }

    public int getHttpConnectTimeout() {
        // 10000 when unset, the same default as the read timeout. Values are stored without bounds
        // checks.
        return getInt(PreferenceKeys.HTTP_CONNECT_TIMEOUT, 10000);
    }

    public void setHttpReadTimeout(int timeout) {
        putInt(PreferenceKeys.HTTP_READ_TIMEOUT, timeout);
    }

    public int getHttpReadTimeout() {
        // 10000 when unset.
        return getInt(PreferenceKeys.HTTP_READ_TIMEOUT, 10000);
    }

    public void setHttpRetryConnect(boolean isRetryConnect) {
        putBoolean(PreferenceKeys.IS_HTTP_RETRY_CONNECT, isRetryConnect);
    }

    public boolean isHttpRetryConnect() {
        // On by default.
        return getBoolean(PreferenceKeys.IS_HTTP_RETRY_CONNECT, true);
    }

    public void setIgnoreCertExpiredOrNotYetValid(boolean isIgnore) {
        putBoolean(PreferenceKeys.IGNORE_CERTEXPIREDORNOYETVALID, isIgnore);
    }

    public boolean isIgnoreCertExpiredOrNotYetValid() {
        // Off by default; it stays off until explicitly stored.
        return getBoolean(PreferenceKeys.IGNORE_CERTEXPIREDORNOYETVALID, false);
    }

    public void setUseNetworkProxyMode(boolean isUse) {
        putBoolean(PreferenceKeys.USE_NETWORK_PROXY_MODE, isUse);
    }

    public boolean isUseNetworkProxyMode() {
        // Off by default.
        return getBoolean(PreferenceKeys.USE_NETWORK_PROXY_MODE, false);
    }

    public void setUseHttpsUrl(boolean isUseHttpsUrl) {
        putBoolean(PreferenceKeys.USE_HTTPS_URL, isUseHttpsUrl);
    }

    public boolean isUseHttpsUrl() {
        // Off by default.
        return getBoolean(PreferenceKeys.USE_HTTPS_URL, false);
    }

    public void setUseDeviceConnect(boolean isUseDeviceConnect) {
        putBoolean(PreferenceKeys.USE_DEVICE_CONNECT, isUseDeviceConnect);
    }

    public boolean isUseDeviceConnect() {
        // Off by default.
        return getBoolean(PreferenceKeys.USE_DEVICE_CONNECT, false);
    }

    public void setUseViperDecorateEffect(boolean isUseViperDecorateEffect) {
        putBoolean(PreferenceKeys.USE_VIPER_DECORATE_EFFECT, isUseViperDecorateEffect);
    }

    public boolean isUseViperDecorateEffect() {
        // Off by default.
        return getBoolean(PreferenceKeys.USE_VIPER_DECORATE_EFFECT, false);
    }

    public void setViperDecorateEffectType(int ViperDecorateEffectType) {
        putInt(PreferenceKeys.VIPER_DECORATE_EFFECT_TYPE, ViperDecorateEffectType);
    }

    public int getViperDecorateEffectType() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_DECORATE_EFFECT_TYPE, 0);
    }

    public void setUsePlaylistFastApi(boolean isUsePlaylistFastApi) {
        putBoolean(PreferenceKeys.USE_PLAYLIST_FASTAPI, isUsePlaylistFastApi);
    }

    public boolean isUsePlaylistFastApi() {
        // On by default.
        return getBoolean(PreferenceKeys.USE_PLAYLIST_FASTAPI, true);
    }

    public void setViperMultitrackEffectList(String eftList) {
        putString(PreferenceKeys.VIPER_MULTITRACK_EFFECT_LIST, eftList);
    }

    public String getViperMultitrackEffectList() {
        // Empty text when unset.
        return getString(PreferenceKeys.VIPER_MULTITRACK_EFFECT_LIST, "");
    }

    public void setViperMultitrackSetting(String setting) {
        putString(PreferenceKeys.VIPER_MULTITRACK_SETTING, setting);
    }

    public String getViperMultitrackSetting() {
        // Null when unset, unlike the effect list getter above, which returns empty text.
        return getString(PreferenceKeys.VIPER_MULTITRACK_SETTING, null);
    }

    public void setViperTagInfo(String tag) {
        putString(PreferenceKeys.VIPER_TAG_INFO, tag);
    }

    public String getViperTagInfo() {
        // The default is a JSON object with a timestamp and an info array of six name and id
        // entries, ids 0 to 5. It is returned as raw text, and callers do the parsing.
        return getString(PreferenceKeys.VIPER_TAG_INFO, "{\"timestamp\":1533265608,\"info\":[{\"name\":\"设备模拟\",\"id\":4},{\"name\":\"环绕\",\"id\":1},{\"name\":\"趣味\",\"id\":5},{\"name\":\"重低音\",\"id\":2},{\"name\":\"人声\",\"id\":3},{\"name\":\"其他\",\"id\":0}]}");
    }

    public void setViperRecLocation(int rec) {
        putInt(PreferenceKeys.VIPER_REC_LOCATION, rec);
    }

    public int getViperRecLocation() {
        // 0 when unset.
        return getInt(PreferenceKeys.VIPER_REC_LOCATION, 0);
    }

    // Whether the stereo 3D (Viper 3D) effect is switched on
    public void setStereo3DEnable(boolean enable) {
        putBoolean(PreferenceKeys.STEREO_3D_ENABLE, enable);
    }

    public boolean setViperEqSelect(int select) {
        return putInt(PreferenceKeys.VIPER_EQ_SELECT, select);
    }

    public int getViperEqSelect() {
        // 1 when unset, the same as the normal EQ selection.
        return getInt(PreferenceKeys.VIPER_EQ_SELECT, 1);
    }

    public boolean setNormalEqSelect(int select) {
        return putInt(PreferenceKeys.NORMAL_EQ_SELECT, select);
    }

    public int getNormalEqSelect() {
        // 1 when unset.
        return getInt(PreferenceKeys.NORMAL_EQ_SELECT, 1);
    }

    public void setViperLpSetting(int rotateSetting) {
        putInt(PreferenceKeys.VIPER_LP_SETTING, rotateSetting);
    }

    public int getViperLpSetting() {
        // Returns a fixed int default when unset.
        return getInt(PreferenceKeys.VIPER_LP_SETTING, 514560);
    }

    public void setViperAncientryValue(int ancientryValue) {
        putInt(PreferenceKeys.VIPER_ANCIENTRY_VALUE, ancientryValue);
    }

    public int getViperAncientryValue() {
        // -50 when unset, the only negative default among these effect values.
        return getInt(PreferenceKeys.VIPER_ANCIENTRY_VALUE, -50);
    }

    public void setViperVirSurroundVolume(int rotateSetting) {
        putInt(PreferenceKeys.VIPER_VIR_SURROUND_VOLUME, rotateSetting);
    }

    public int getViperVirSurroundVolume() {
        // 50 when unset.
        return getInt(PreferenceKeys.VIPER_VIR_SURROUND_VOLUME, 50);
    }

    public void setViperVirSurroundSongVolume(int rotateSetting) {
        putInt(PreferenceKeys.VIPER_VIR_SURROUND_SONG_VOLUME, rotateSetting);
    }

    public int getViperVirSurroundSongVolume() {
        // 100 when unset, so the song volume starts higher than the surround volume.
        return getInt(PreferenceKeys.VIPER_VIR_SURROUND_SONG_VOLUME, 100);
    }

    public void setViperVirtualSurroundSetting(int virtualSurroundSetting) {
        putInt(PreferenceKeys.VIPER_VIRTUAL_SURROUND_SETTING, virtualSurroundSetting);
    }

    public int getViperVirtualSurroundSetting() {
        // Returns a fixed int default when unset.
        return getInt(PreferenceKeys.VIPER_VIRTUAL_SURROUND_SETTING, 16777266);
    }

    public String getViperCommunityUploadDir() {
        // Null when unset.
        return getString(PreferenceKeys.VIPER_COMMUNITY_UPLOAD_DIR, null);
    }

    public void setViperCommunityUploadDir(String dir) {
        putString(PreferenceKeys.VIPER_COMMUNITY_UPLOAD_DIR, dir);
    }

    public void setWyfEffectEnable(boolean enable) {
        putBoolean(PreferenceKeys.WYF_EFFECT_ENABLE, enable);
    }

    public boolean isWyfEffectEnable() {
        // Off by default. The stored key text is IS_WYFEffectEnable.
        return getBoolean(PreferenceKeys.WYF_EFFECT_ENABLE, false);
    }

    public void setKgSdkInitDatetime(long datetime) {
        putLong(PreferenceKeys.KG_SDK_INIT_DATETIME, datetime);
    }

    public long getKgSdkInitDatetime() {
        // -1 when never stored.
        return getLong(PreferenceKeys.KG_SDK_INIT_DATETIME, -1);
    }

    public long getCacheValidTime() {
        // Returns a fixed long default when unset. No unit is applied here; the value is passed
        // through as stored.
        return getLong(PreferenceKeys.CACHE_VALID_TIME, 604800000L);
    }

    public void setCacheValidTime(long cacheValidTime) {
        putLong(PreferenceKeys.CACHE_VALID_TIME, cacheValidTime);
    }

    public String getCacheFileDir() {
        // Null when unset, so callers must choose a directory themselves.
        return getString(PreferenceKeys.CACHE_FILE_DIR, null);
    }

    public void setCacheFileDir(String dir) {
        putString(PreferenceKeys.CACHE_FILE_DIR, dir);
    }

    public void setLastUpdateCacheSongsUserId(String userid) {
        putString(PreferenceKeys.LAST_UPDATE_CACHE_SONGS_USERID, userid);
    }

    public String getLastUpdateCacheSongsUserId() {
        // Returns the text "0", not empty text or null, when unset.
        return getString(PreferenceKeys.LAST_UPDATE_CACHE_SONGS_USERID, "0");
    }

    public void setLastUpdateCacheSongsTime(long time) {
        putLong(PreferenceKeys.LAST_UPDATE_CACHE_SONGS_TIME, time);
    }

    public long getLastUpdateCacheSongsTime() {
        // 0 when never stored.
        return getLong(PreferenceKeys.LAST_UPDATE_CACHE_SONGS_TIME, 0);
    }

    public void setFavoritePlaylistIdCache(String musicIdListStr) {
        putString(PreferenceKeys.FAVORITE_PLAYLIST_ID_CACHE, musicIdListStr);
    }

    public String getFavoritePlaylistIdCache() {
        // Empty text when unset; the list format is up to the callers.
        return getString(PreferenceKeys.FAVORITE_PLAYLIST_ID_CACHE, "");
    }

    /**
     * The key is the user id followed directly by favorite_playlist_version, for example
     * 42favorite_playlist_version.
     */
    public void setFavoritePlaylistVersion(String userId, int version) {
        putInt(userId + PreferenceKeys.FAVORITE_PLAYLIST_VERSION, version);
    }

    public int getFavoritePlaylistVersion(String userId) {
        // 0 for a user never written.
        return getInt(userId + PreferenceKeys.FAVORITE_PLAYLIST_VERSION, 0);
    }

    /**
     * This is a different entry from setFavoritePlaylistVersion, keyed by the user id plus
     * fav_playlist_version.
     */
    public void setFavPlaylistVersion(String userId, int version) {
        putInt(userId + PreferenceKeys.FAV_PLAYLIST_VERSION, version);
    }

    public int getFavPlaylistVersion(String userId) {
        // -1 for a user never written, unlike the favorite variant, which returns 0.
        return getInt(userId + PreferenceKeys.FAV_PLAYLIST_VERSION, -1);
    }

    /**
     * Once this has stored a value, isKgNotificationEnabled stops using its in-memory default and
     * reads this entry.
     */
    public boolean setUseKgNotification(boolean use) {
        return putBoolean(PreferenceKeys.USE_KG_NOTIFICATION, use);
    }

    public void setRecentSyncBpCacheMap(String recentSyncBpCacheMap) {
        putString(PreferenceKeys.RECENT_SYNC_BP_CACHE_MAP, recentSyncBpCacheMap);
    }

    public String getRecentSyncBpCacheMap() {
        // Empty text when unset.
        return getString(PreferenceKeys.RECENT_SYNC_BP_CACHE_MAP, "");
    }

    public void setRecentSyncShowLocalOnly(boolean isRecentSyncShowLocalOnly) {
        putBoolean(PreferenceKeys.RECENT_SYNC_SHOW_LOCAL_ONLY, isRecentSyncShowLocalOnly);
    }

    public boolean isRecentSyncShowLocalOnly() {
        // On by default.
        return getBoolean(PreferenceKeys.RECENT_SYNC_SHOW_LOCAL_ONLY, true);
    }

    public void setDeviceConnectCacheUserInfo(String deviceConnectCacheUserInfo) {
        putString(PreferenceKeys.DEVICE_CONNECT_CACHE_USER_INFO, deviceConnectCacheUserInfo);
    }

    public String getDeviceConnectCacheUserInfo() {
        // Empty text when unset.
        return getString(PreferenceKeys.DEVICE_CONNECT_CACHE_USER_INFO, "");
    }

    public void setRecentOpTimeCacheOfLocalMap(String recentOpTimeCacheOfLocalMap) {
        putString(PreferenceKeys.RECENT_OP_TIME_CACHE_OF_LOCAL_MAP, recentOpTimeCacheOfLocalMap);
    }

    public String getRecentOpTimeCacheOfLocalMap() {
        // Empty text when unset; the local and merge maps are stored separately.
        return getString(PreferenceKeys.RECENT_OP_TIME_CACHE_OF_LOCAL_MAP, "");
    }

    public void setRecentOpTimeCacheOfMergeMap(String recentOpTimeCacheOfMergeMap) {
        putString(PreferenceKeys.RECENT_OP_TIME_CACHE_OF_MERGE_MAP, recentOpTimeCacheOfMergeMap);
    }

    public String getRecentOpTimeCacheOfMergeMap() {
        // Empty text when unset.
        return getString(PreferenceKeys.RECENT_OP_TIME_CACHE_OF_MERGE_MAP, "");
    }

    public void setRecentOpSongIdFixed(boolean isRecentOpSongIdFixed) {
        putBoolean(PreferenceKeys.RECENT_OP_SONG_ID_IS_FIXED, isRecentOpSongIdFixed);
    }

    public boolean isRecentOpSongIdFixed() {
        // Off by default.
        return getBoolean(PreferenceKeys.RECENT_OP_SONG_ID_IS_FIXED, false);
    }

    public String getRecentLongAudioVersionEntity() {
        // Empty text when unset.
        return getString(PreferenceKeys.RECENT_LONG_AUDIO_VERSION_ENTITY, "");
    }

    public void setRecentLongAudioVersionEntity(String recentLongAudioVersionEntity) {
        putString(PreferenceKeys.RECENT_LONG_AUDIO_VERSION_ENTITY, recentLongAudioVersionEntity);
    }

    public boolean isRecentLongAudioMigration() {
        // Off by default.
        return getBoolean(PreferenceKeys.RECENT_LONG_AUDIO_MIGRATION, false);
    }

    public void setRecentLongAudioMigration(boolean isRecentLongAudioMigration) {
        putBoolean(PreferenceKeys.RECENT_LONG_AUDIO_MIGRATION, isRecentLongAudioMigration);
    }

    /**
     * Returns whatever putInt reports.
     */
    public boolean setKglogDebugFlag(int kglogDebugFlag) {
        return putInt(PreferenceKeys.KGLOG_DEBUG_FLAG, kglogDebugFlag);
    }

    public int getKglogDebugFlag() {
        // 0 when unset.
        return getInt(PreferenceKeys.KGLOG_DEBUG_FLAG, 0);
    }

    public void setCatchNativeCrash(boolean catchNativeCrash) {
        putBoolean(PreferenceKeys.CATCH_NATIVE_CRASH, catchNativeCrash);
    }

    public boolean isCatchNativeCrash() {
        // Off by default.
        return getBoolean(PreferenceKeys.CATCH_NATIVE_CRASH, false);
    }

    public void setForceNotFadeInOutWhenSongSeek(boolean forceNotFade) {
        putBoolean(PreferenceKeys.FORCE_NOT_FADE_IN_OUT_WHEN_SONG_SEEK, forceNotFade);
    }

    public boolean isForceNotFadeInOutWhenSongSeek() {
        // Off by default.
        return getBoolean(PreferenceKeys.FORCE_NOT_FADE_IN_OUT_WHEN_SONG_SEEK, false);
    }

    /**
     * Stores text as given; the parameter is written under DEV_QUE_UPDATE_TIME.
     */
    public void setDevQueUpdateTime(String version) {
        putString(PreferenceKeys.DEV_QUE_UPDATE_TIME, version);
    }

    public String getDevQueUpdateTime() {
        // Empty text when unset.
        return getString(PreferenceKeys.DEV_QUE_UPDATE_TIME, "");
    }

    public void setKeyScannedThirdLocalMusic(String music) {
        putString(PreferenceKeys.KEY_SCANNED_THIRD_LOCAL_MUSIC, music);
    }

    public String getKeyScannedThirdLocalMusic() {
        // Empty text when unset.
        return getString(PreferenceKeys.KEY_SCANNED_THIRD_LOCAL_MUSIC, "");
    }

    public void setKeyScannedThirdLocalMusicNum(int num) {
        putInt(PreferenceKeys.KEY_SCANNED_THIRD_LOCAL_MUSIC_NUM, num);
    }

    /**
     * Reads the same key that setKeyScannedThirdLocalMusicNum writes, even though the getter's
     * name drops the Key prefix; 0 when unset.
     */
    public int getScannedThirdLocalMusicNum() {
        return getInt(PreferenceKeys.KEY_SCANNED_THIRD_LOCAL_MUSIC_NUM, 0);
    }


}
