/*
 * Persists the app's settings, per-user popup and dialog records, install and version markers and
 * "report sent" flags as key-value pairs in MMKV's default instance, through static getter and
 * setter pairs that share one literal key string. Each method opens MMKV.defaultMMKV() on every
 * call, directly or through another method here, and keeps no cached copy, so MMKV must be
 * initialized before the first call. Getters pass a default for an absent key; a few compute that
 * default at call time from LayoutConfig, UltimateMvPlayer or SystemUtils. Per-user and per-type
 * entries are addressed by appending an id or type to a fixed prefix. Because the keys are
 * persisted, changing any literal string makes previously stored values unreachable.
 */
package com.zaltatro;

import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.tencent.mmkv.MMKV;

import config.LayoutConfig;

import java.util.Arrays;
import java.util.Locale;

public class AppPrefs {
    /**
     * Returns empty string when nothing was saved, so callers can't tell "never saved" from a
     * saved empty value; the matching save writes the same LAST_DATA_SOURCE key.
     */
    public static String getLastDataSource() {
        return MMKV.defaultMMKV().decodeString("LAST_DATA_SOURCE", "");
    }

    public static void saveLastDataSource(String s) {
        MMKV.defaultMMKV().encode("LAST_DATA_SOURCE", s);
    }

    /**
     * Absent key reads as empty string rather than null, so callers need no null check;
     * saveLastPlayFromTracePath below writes the same key.
     */
    public static String getLastPlayFromTracePath() {
        return MMKV.defaultMMKV().decodeString("LAST_PLAY_FROM_TRACE_PATH", "");
    }

    public static void saveLastPlayFromTracePath(String s) {
        MMKV.defaultMMKV().encode("LAST_PLAY_FROM_TRACE_PATH", s);
    }

    /**
     * Same pattern as the trace path: the search id is stored as given and read back unchanged,
     * empty string when absent.
     */
    public static String getLastSearchId() {
        return MMKV.defaultMMKV().decodeString("LAST_SEARCH_ID", "");
    }

    public static void saveLastSearchId(String s) {
        MMKV.defaultMMKV().encode("LAST_SEARCH_ID", s);
    }

    /**
     * Defaults to false, so after a fresh install or a cleared store this reads as not playing
     * until saveSongPlaying(true) is written.
     */
    public static boolean isSongPlaying() {
        return MMKV.defaultMMKV().decodeBool("SONG_PLAYING", false);
    }

    public static void saveSongPlaying(boolean playing) {
        MMKV.defaultMMKV().encode("SONG_PLAYING", playing);
    }

    /**
     * KEY_NIGHT_MODE is independent of DAY_NIGHT_STRATEGY read by getDayNightStrategy; writing one
     * leaves the other unchanged.
     */
    public static boolean isKeyNightMode() {
        return MMKV.defaultMMKV().decodeBool("KEY_NIGHT_MODE", false);
    }

    public static void saveNightMode(boolean night) {
        MMKV.defaultMMKV().encode("KEY_NIGHT_MODE", night);
    }

    /**
     * Same key and same -1 default as getLimitFreeDialogPriority below; both read what either
     * saveLimitFreeDialogPriority or saveLimitFreeDialogPriorityValue last wrote.
     */
    public static int getLimitFreeDialogPriorityOrDefault() {
        return MMKV.defaultMMKV().decodeInt("LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY", -1);
    }

    public static int getLimitFreeDialogPriority() {
        return MMKV.defaultMMKV().decodeInt("LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY", -1);
    }

    /**
     * Writes the same entry as saveLimitFreeDialogPriorityValue further down, so whichever of the
     * two runs last decides the stored priority.
     */
    public static void saveLimitFreeDialogPriority(int priority) {
        MMKV.defaultMMKV().encode("LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY", priority);
    }

    public static String getRecommendSongId() {
        return MMKV.defaultMMKV().decodeString("RECOMMEND_SONG_ID", "");
    }

    public static void saveRecommendSongId(String songId) {
        MMKV.defaultMMKV().encode("RECOMMEND_SONG_ID", songId);
    }

    /**
     * -1 marks that no mode was saved; this key is separate from AUTO_PLAY_TYPE, which
     * getAutoPlayType reads with a default of 0.
     */
    public static int getLastAutoPlayMode() {
        return MMKV.defaultMMKV().decodeInt("LAST_AUTO_PLAY_MODE", -1);
    }

    public static void saveLastAutoPlayMode(int mode) {
        MMKV.defaultMMKV().encode("LAST_AUTO_PLAY_MODE", mode);
    }

    /**
     * The boolean and the int type further down are two separate keys; saving one doesn't change
     * the other.
     */
    public static boolean isVoiceEffectSelectTypeCarModel() {
        return MMKV.defaultMMKV().decodeBool("voice_effect_select_type_car_model", false);
    }

    public static void saveVoiceEffectSelectTypeCarModel(boolean isCarModel) {
        MMKV.defaultMMKV().encode("voice_effect_select_type_car_model", isCarModel);
    }

    /**
     * -1 is returned when unset, so a caller can only tell "unset" apart from a saved type if it
     * never saves -1 itself.
     */
    public static int getVoiceEffectSelectType() {
        return MMKV.defaultMMKV().decodeInt("voice_effect_select_type", -1);
    }

    public static void saveVoiceEffectSelectType(int type) {
        MMKV.defaultMMKV().encode("voice_effect_select_type", type);
    }

    /**
     * Defaults to true, unlike most flags here, so the first read on a new install reports a first
     * entry; it stays true until saveFirstEnterRadioScene(false) is written.
     */
    public static boolean isFirstEnterRadioScene() {
        return MMKV.defaultMMKV().decodeBool("FIRST_ENTER_RADIO_SCENE", true);
    }

    public static void saveFirstEnterRadioScene(boolean status) {
        MMKV.defaultMMKV().encode("FIRST_ENTER_RADIO_SCENE", status);
    }

    /**
     * Key is the prefix plus the raw userId with no escaping; userId "42" gives
     * activity_dialog_entity_by_userid_42, and a null userId becomes the text "null" through
     * string concatenation.
     */
    public static void saveActivityDialogEntityByUserId(String userId, String value) {
        MMKV.defaultMMKV().encode("activity_dialog_entity_by_userid_" + userId, value);
    }

    /**
     * Lookup hits only when called with exactly the userId string used when saving; otherwise it
     * returns empty string.
     */
    public static String getActivityDialogEntityByUserId(String userId) {
        return MMKV.defaultMMKV().decodeString("activity_dialog_entity_by_userid_" + userId, "");
    }

    /**
     * Same per-user key recipe as the activity dialog entry, under its own expire_vip prefix, so
     * the two never overwrite each other.
     */
    public static void saveExpireVipDialogEntityByUserId(String userId, String str) {
        MMKV.defaultMMKV().encode("expire_vip_dialog_entity_by_userid_" + userId, str);
    }

    public static String getExpireVipDialogEntityByUserId(String userId) {
        return MMKV.defaultMMKV().decodeString("expire_vip_dialog_entity_by_userid_" + userId, "");
    }

    /**
     * Per-user notice entry; separate from the global notice_dialog_entity key written by
     * saveNoticeDialogEntity.
     */
    public static void saveNoticeDialogEntityByUserId(String userId, String value) {
        MMKV.defaultMMKV().encode("notice_dialog_entity_by_userid_" + userId, value);
    }

    public static String getNoticeDialogEntityByUserId(String userId) {
        return MMKV.defaultMMKV().decodeString("notice_dialog_entity_by_userid_" + userId, "");
    }

    /**
     * ENABLE_MULTI_CHANNEL_FEATURE and the _BY_PLAYING key below are separate entries, both
     * defaulting to false and set independently.
     */
    public static boolean isMultiChannelFeatureEnabled() {
        return MMKV.defaultMMKV().decodeBool("ENABLE_MULTI_CHANNEL_FEATURE", false);
    }

    public static void saveMultiChannelFeature(boolean enable) {
        MMKV.defaultMMKV().encode("ENABLE_MULTI_CHANNEL_FEATURE", enable);
    }

    public static boolean isMultiChannelFeatureByPlaying() {
        return MMKV.defaultMMKV().decodeBool("ENABLE_MULTI_CHANNEL_FEATURE_BY_PLAYING", false);
    }

    /**
     * Unlike its neighbours this writer is named set rather than save, but it stores the flag the
     * same way.
     */
    public static void setMultiChannelFeatureByPlaying(boolean enable) {
        MMKV.defaultMMKV().encode("ENABLE_MULTI_CHANNEL_FEATURE_BY_PLAYING", enable);
    }

    /**
     * Catalogue and perfection tabs use separate keys, and both are separate from SELECTED_TAB
     * written by saveSelectedTab.
     */
    public static void saveCurCatalogueTab(String curCatalogueTab) {
        MMKV.defaultMMKV().encode("cur_catalogue_tab", curCatalogueTab);
    }

    public static String getCurCatalogueTab() {
        return MMKV.defaultMMKV().decodeString("cur_catalogue_tab", "");
    }

    public static void saveCurPerfectionTab(String curPerfectionTab) {
        MMKV.defaultMMKV().encode("cur_perfection_tab", curPerfectionTab);
    }

    public static String getCurPerfectionTab() {
        return MMKV.defaultMMKV().decodeString("cur_perfection_tab", "");
    }

    /**
     * The time is stored exactly as the string passed in; no parsing or format check happens here,
     * so readers must expect whatever format the writer used.
     */
    public static void savePlayerFragmentShowVipTime(String time) {
        MMKV.defaultMMKV().encode("PLAYER_FRAGMENT_SHOW_VIP_TIME", time);
    }

    public static String getPlayerFragmentShowVipTime() {
        return MMKV.defaultMMKV().decodeString("PLAYER_FRAGMENT_SHOW_VIP_TIME", "");
    }

    /**
     * Stores the serialized text as given; its reader below passes no default.
     */
    public static void saveSignStatus(String gsonString) {
        MMKV.defaultMMKV().encode("KEY_SIGN_STATUS", gsonString);
    }

    /**
     * No default is passed, so when nothing was saved this returns MMKV's null default instead of
     * the empty string most getters here return; callers must null-check.
     */
    public static String getSignStatus() {
        return MMKV.defaultMMKV().decodeString("KEY_SIGN_STATUS");
    }

    /**
     * Tab entity data is kept as one string; any structure inside it is up to the caller.
     */
    public static void saveCurTabEntityData(String tabEntityData) {
        MMKV.defaultMMKV().encode("cur_tab_entity_data", tabEntityData);
    }

    public static String getCurTabEntityData() {
        return MMKV.defaultMMKV().decodeString("cur_tab_entity_data", "");
    }

    public static void saveIsCover(boolean isCover) {
        MMKV.defaultMMKV().encode("is_cover", isCover);
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isCover() {
        return MMKV.defaultMMKV().decodeBool("is_cover", false);
    }

    /**
     * coverNewInstallDate is a separate key from newInstallDate, installDate and INSTALL_TIME;
     * each is written only by its own setter.
     */
    public static void saveCoverNewInstallDate(long value) {
        MMKV.defaultMMKV().encode("coverNewInstallDate", value);
    }

    /**
     * Returns 0 when absent, which callers can treat as "never recorded" only if they never save
     * 0.
     */
    public static long getCoverNewInstallDate() {
        return MMKV.defaultMMKV().decodeLong("coverNewInstallDate", 0L);
    }

    public static void saveDialogUpdateVersion(int updateVersion) {
        MMKV.defaultMMKV().encode("dialog_update_version", updateVersion);
    }

    /**
     * Returns 0 when no update version was saved.
     */
    public static int getDialogUpdateVersion() {
        return MMKV.defaultMMKV().decodeInt("dialog_update_version", 0);
    }

    public static void saveDialogUpdatePopDate(long value) {
        MMKV.defaultMMKV().encode("dialog_update_pop_date", value);
    }

    /**
     * Returns 0 when no pop date was saved; the stored long is whatever value the caller passed.
     */
    public static long getDialogUpdatePopDate() {
        return MMKV.defaultMMKV().decodeLong("dialog_update_pop_date", 0L);
    }

    public static void saveIsFirstClickScan(boolean isFirst) {
        MMKV.defaultMMKV().encode("is_first_click_scan", isFirst);
    }

    /**
     * Defaults to true, so it reads as a first click until saveIsFirstClickScan(false) is written.
     */
    public static boolean isFirstClickScan() {
        return MMKV.defaultMMKV().decodeBool("is_first_click_scan", true);
    }

    public static void savePlayerLayoutPos(int pos) {
        MMKV.defaultMMKV().encode("player_layout_pos", pos);
    }

    /**
     * With nothing saved the default comes from LayoutConfig: 0 when isSidePlayerOnLeft() is true,
     * 1 otherwise. That default is computed on every call, even when a value is stored, because
     * Java evaluates the argument before decodeInt runs.
     */
    public static int getPlayerLayoutPos() {
        return MMKV.defaultMMKV().decodeInt("player_layout_pos", !LayoutConfig.getInstance().isSidePlayerOnLeft() ? 1 : 0);
    }

    /**
     * Despite the name, the value is an int, not a hex string; 0 is returned when absent.
     */
    public static void saveSkinPkgMd5(int md5) {
        MMKV.defaultMMKV().encode("skin_pkg_md5", md5);
    }

    public static int getSkinPkgMd5() {
        return MMKV.defaultMMKV().decodeInt("skin_pkg_md5", 0);
    }

    public static void savePlaySongOpenPlayerFragment(boolean open) {
        MMKV.defaultMMKV().encode("play_song_open_player_fragment", open);
    }

    /**
     * Defaults to false, so opening the player on song play is off until the flag is saved as
     * true.
     */
    public static boolean isPlaySongOpenPlayerFragment() {
        return MMKV.defaultMMKV().decodeBool("play_song_open_player_fragment", false);
    }

    /**
     * isFirstUseGuideDone further down returns this same flag.
     */
    public static boolean isGuideShownForNewer() {
        return MMKV.defaultMMKV().decodeBool("key_guide_shown_for_newer", false);
    }

    public static void saveKeyGuideShownForNewer(boolean hasShown) {
        MMKV.defaultMMKV().encode("key_guide_shown_for_newer", hasShown);
    }

    /**
     * Generic writer into the same store as the fixed keys above, so a caller-chosen key equal to
     * one of them overwrites that setting.
     */
    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * putLong and putLongPref perform the same write; getLong and getLongPref read it back with a
     * caller-supplied default.
     */
    public static void putLong(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putLongPref(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * The md5 and the config text are separate keys written by separate calls; no method here
     * updates both at once, so a caller saving one must save the other to keep them matching.
     */
    public static String getTabRegionConfigMd5() {
        return MMKV.defaultMMKV().decodeString("tab_region_config_md5", "");
    }

    public static void saveTabRegionConfigMd5(String configMd5) {
        MMKV.defaultMMKV().encode("tab_region_config_md5", configMd5);
    }

    public static String getTabRegionConfig() {
        return MMKV.defaultMMKV().decodeString("tab_region_config", "");
    }

    public static void saveTabRegionConfig(String value) {
        MMKV.defaultMMKV().encode("tab_region_config", value);
    }

    /**
     * Music zone config is kept apart from the general tab_region_config key.
     */
    public static String getMusicZoneTabRegionConfig() {
        return MMKV.defaultMMKV().decodeString("music_zone_tab_region_config", "");
    }

    public static void saveMusicZoneTabRegionConfig(String value) {
        MMKV.defaultMMKV().encode("music_zone_tab_region_config", value);
    }

    public static String getUserAddedTabRegion() {
        return MMKV.defaultMMKV().decodeString("user_added_tab_region", "");
    }

    /**
     * Stores whatever string is passed under user_added_tab_region and returns it unchanged from
     * the getter above.
     */
    public static void saveUserAddedTabRegion(String removeTabListStr) {
        MMKV.defaultMMKV().encode("user_added_tab_region", removeTabListStr);
    }

    public static void saveShowFreeLimitBlack(int value) {
        MMKV.defaultMMKV().encode("SHOW_FREE_LIMIT_BLACK", value);
    }

    /**
     * -1 is returned when the value was never saved.
     */
    public static int getShowFreeLimitBlack() {
        return MMKV.defaultMMKV().decodeInt("SHOW_FREE_LIMIT_BLACK", -1);
    }

    /**
     * Defaults to true, so lyric mode is on until saveKtvIsLyricMode(false) is stored.
     */
    public static boolean isKtvLyricMode() {
        return MMKV.defaultMMKV().decodeBool("ktv_is_lyric_mode", true);
    }

    public static void saveKtvIsLyricMode(boolean isLyricMode) {
        MMKV.defaultMMKV().encode("ktv_is_lyric_mode", isLyricMode);
    }

    /**
     * Paths are stored as one string; splitting or joining them is the caller's job.
     */
    public static String getFilterPaths() {
        return MMKV.defaultMMKV().decodeString("filter_paths", "");
    }

    public static void saveFilterPaths(String content) {
        MMKV.defaultMMKV().encode("filter_paths", content);
    }

    /**
     * Both methods must use the key spelled exactly as here, since that literal is what earlier
     * runs wrote.
     */
    public static boolean isAutoScanInterrupted() {
        return MMKV.defaultMMKV().decodeBool("is_auto_scan_interrputed", false);
    }

    public static void saveIsAutoScanInterrupted(boolean interrupted) {
        MMKV.defaultMMKV().encode("is_auto_scan_interrputed", interrupted);
    }

    /**
     * Stored as a boolean despite the name, false when absent.
     */
    public static void saveErrorDate(boolean value) {
        MMKV.defaultMMKV().encode("errorDate", value);
    }

    public static boolean isErrorDate() {
        return MMKV.defaultMMKV().decodeBool("errorDate", false);
    }

    /**
     * Returns 0 when no active date was saved.
     */
    public static long getActiveDate() {
        return MMKV.defaultMMKV().decodeLong("activeDate", 0L);
    }

    public static void saveActiveDate(long value) {
        MMKV.defaultMMKV().encode("activeDate", value);
    }

    /**
     * Returns 0 when absent; independent of installDate and coverNewInstallDate.
     */
    public static long getNewInstallDate() {
        return MMKV.defaultMMKV().decodeLong("newInstallDate", 0L);
    }

    public static void saveNewInstallDate(long value) {
        MMKV.defaultMMKV().encode("newInstallDate", value);
    }

    /**
     * Defaults to true, so it reads as a new install until saveIsNewInstall(false) runs; it is
     * unrelated to isFirstLaunch, which checks INSTALL_TIME.
     */
    public static boolean isNewInstall() {
        return MMKV.defaultMMKV().decodeBool("isNewInstall", true);
    }

    public static void saveIsNewInstall(boolean isNewInstall) {
        MMKV.defaultMMKV().encode("isNewInstall", isNewInstall);
    }

    /**
     * Each report flag in this group pairs a save with an is...Sent getter on the same key and
     * defaults to false, so a report counts as unsent until its save is called with true.
     */
    public static void saveIsSendDeepActiveRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSendDeepActiveRecord", isSend);
    }

    public static boolean isSendDeepActiveRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSendDeepActiveRecord", false);
    }

    public static void saveIsSendActiveRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSendActiveRecord", isSend);
    }

    public static boolean isSendActiveRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSendActiveRecord", false);
    }

    /**
     * The 7, 30 and 90 day flags are three independent keys; setting one doesn't mark the others.
     */
    public static void saveIsSend7DaysAliveRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSend7DaysAliveRecord", isSend);
    }

    public static boolean isSend7DaysAliveRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSend7DaysAliveRecord", false);
    }

    public static void saveIsSend30DaysAliveRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSend30DaysAliveRecord", isSend);
    }

    public static boolean isSend30DaysAliveRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSend30DaysAliveRecord", false);
    }

    public static void saveIsSend90DaysAliveRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSend90DaysAliveRecord", isSend);
    }

    public static boolean isSend90DaysAliveRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSend90DaysAliveRecord", false);
    }

    public static void saveIsSendNewInstallRecord(boolean isSend) {
        MMKV.defaultMMKV().encode("isSendNewInstallRecord", isSend);
    }

    public static boolean isSendNewInstallRecordSent() {
        return MMKV.defaultMMKV().decodeBool("isSendNewInstallRecord", false);
    }

    /**
     * -1 is returned when no sort type was saved.
     */
    public static int getLocalMusicSortType() {
        return MMKV.defaultMMKV().decodeInt("local_music_sort_type", -1);
    }

    public static void saveLocalMusicSortType(int type) {
        MMKV.defaultMMKV().encode("local_music_sort_type", type);
    }

    /**
     * Returns the fixed literal default whenever no effect name was saved, unlike the effect data
     * key below, which defaults to empty string.
     */
    public static String getLastSoundEffectName() {
        return MMKV.defaultMMKV().decodeString("LAST_SELECT_SOUND_EFFECT_NAME", "关");
    }

    public static void saveLastSoundEffectName(String s) {
        MMKV.defaultMMKV().encode("LAST_SELECT_SOUND_EFFECT_NAME", s);
    }

    public static String getLastSoundEffectData() {
        return MMKV.defaultMMKV().decodeString("LAST_SELECT_SOUND_EFFECT_DATA", "");
    }

    public static void saveLastSoundEffectData(String s) {
        MMKV.defaultMMKV().encode("LAST_SELECT_SOUND_EFFECT_DATA", s);
    }

    /**
     * Defaults to false when the open status was never stored.
     */
    public static boolean isLastSoundEffectOpen() {
        return MMKV.defaultMMKV().decodeBool("LAST_SOUND_EFFECT_OPEN_STATUS", false);
    }

    public static void saveLastSoundEffectOpen(boolean status) {
        MMKV.defaultMMKV().encode("LAST_SOUND_EFFECT_OPEN_STATUS", status);
    }

    /**
     * Returns empty string when no car model was saved.
     */
    public static String getLastSelectCarModel() {
        return MMKV.defaultMMKV().decodeString("last_select_car_model", "");
    }

    public static void saveLastSelectCarModel(String s) {
        MMKV.defaultMMKV().encode("last_select_car_model", s);
    }

    /**
     * Returns 0 when absent; the count is stored as given, so any increment happens in the caller.
     */
    public static int getPlayerOpenCount() {
        return MMKV.defaultMMKV().decodeInt("PLAYER_OPEN_COUNT", 0);
    }

    public static void savePlayerOpenCount(int count) {
        MMKV.defaultMMKV().encode("PLAYER_OPEN_COUNT", count);
    }

    /**
     * 0 is returned when no latest version was saved.
     */
    public static int getLatestApkVersion() {
        return MMKV.defaultMMKV().decodeInt("latest_apk_version", 0);
    }

    public static void saveLatestApkVersion(int latestApkVersion) {
        MMKV.defaultMMKV().encode("latest_apk_version", latestApkVersion);
    }

    /**
     * Global entry, separate from the per-user notice keys that append a userId.
     */
    public static void saveNoticeDialogEntity(String value) {
        MMKV.defaultMMKV().encode("notice_dialog_entity", value);
    }

    public static String getNoticeDialogEntity() {
        return MMKV.defaultMMKV().decodeString("notice_dialog_entity", "");
    }

    /**
     * Global entry, separate from the per-user activity keys above.
     */
    public static void saveActivityDialogEntity(String value) {
        MMKV.defaultMMKV().encode("activity_dialog_entity", value);
    }

    public static String getActivityDialogEntity() {
        return MMKV.defaultMMKV().decodeString("activity_dialog_entity", "");
    }

    /**
     * Defaults to false until saveFirstFreeLetterAndAi writes the flag.
     */
    public static boolean isFirstFreeLetterAndAi() {
        return MMKV.defaultMMKV().decodeBool("FIRST_FREE_LETTER_AND_AI", false);
    }

    public static void saveFirstFreeLetterAndAi(boolean hasExperienced) {
        MMKV.defaultMMKV().encode("FIRST_FREE_LETTER_AND_AI", hasExperienced);
    }

    public static String getCurPlayRecordResourceInfo() {
        return MMKV.defaultMMKV().decodeString("cur_play_record_resource_info", "");
    }

    /**
     * The JSON text is stored as given; no validation happens here.
     */
    public static void saveCurPlayRecordResourceInfo(String curPlayResourceJson) {
        MMKV.defaultMMKV().encode("cur_play_record_resource_info", curPlayResourceJson);
    }

    /**
     * Defaults to 1, not 0; the parameter of the save below is an index that is stored unchanged.
     */
    public static int getPlayerPageLyricSize() {
        return MMKV.defaultMMKV().decodeInt("PLAYER_PAGE_LYRIC_SIZE", 1);
    }

    public static void savePlayerPageLyricSize(int index) {
        MMKV.defaultMMKV().encode("PLAYER_PAGE_LYRIC_SIZE", index);
    }

    /**
     * Returns 0 when nothing was saved.
     */
    public static int getPlayMusicDay() {
        return MMKV.defaultMMKV().decodeInt("playmusicday", 0);
    }

    public static void savePlayMusicDay(int num) {
        MMKV.defaultMMKV().encode("playmusicday", num);
    }

    /**
     * Returns 0 when no time was saved.
     */
    public static long getLastPlayMusicTime() {
        return MMKV.defaultMMKV().decodeLong("lastplaymusictime", 0L);
    }

    public static void saveLastPlayMusicTime(long time) {
        MMKV.defaultMMKV().encode("lastplaymusictime", time);
    }

    public static void saveMvDecodeMode(int mode) {
        MMKV.defaultMMKV().encode("MV_DECODE_MODE", mode);
    }

    /**
     * With nothing saved the default comes from LayoutConfig.getDefeatMvPlayerDecodeMode(), which
     * is called on every read even when a mode is stored.
     */
    public static int getMvDecodeMode() {
        return MMKV.defaultMMKV().decodeInt("MV_DECODE_MODE", LayoutConfig.getInstance().getDefeatMvPlayerDecodeMode());
    }

    /**
     * The default comes from UltimateMvPlayer.getInstance().getMvQuality(), evaluated before MMKV
     * is asked, so every read touches the player singleton even when a quality is stored.
     */
    public static int getMvQuality() {
        return MMKV.defaultMMKV().decodeInt("mv_quality", UltimateMvPlayer.getInstance().getMvQuality());
    }

    public static void saveMvQuality(int mvQuality) {
        MMKV.defaultMMKV().encode("mv_quality", mvQuality);
    }

    /**
     * Limit days are kept as a string, not a number; empty string when absent.
     */
    public static String getViperClearLimitDays() {
        return MMKV.defaultMMKV().decodeString("VIPER_CLEAR_LIMIT_DAYS", "");
    }

    public static void saveViperClearLimitDays(String limitDay) {
        MMKV.defaultMMKV().encode("VIPER_CLEAR_LIMIT_DAYS", limitDay);
    }

    /**
     * The two custom contents use separate keys ending in 1 and 2.
     */
    public static String getViperCustomContent1() {
        return MMKV.defaultMMKV().decodeString("VIPER_CUSTOM_CONTENT_1", "");
    }

    public static void saveViperCustomContent1(String content) {
        MMKV.defaultMMKV().encode("VIPER_CUSTOM_CONTENT_1", content);
    }

    public static String getViperCustomContent2() {
        return MMKV.defaultMMKV().decodeString("VIPER_CUSTOM_CONTENT_2", "");
    }

    public static void saveViperCustomContent2(String content) {
        MMKV.defaultMMKV().encode("VIPER_CUSTOM_CONTENT_2", content);
    }

    /**
     * The fixed default name is returned only when the key is absent; a saved empty string comes
     * back as empty, not as the default.
     */
    public static String getViperCustomName1() {
        return MMKV.defaultMMKV().decodeString("VIPER_CUSTOM_NAME_1", "自定义1");
    }

    public static void saveViperCustomName1(String name) {
        MMKV.defaultMMKV().encode("VIPER_CUSTOM_NAME_1", name);
    }

    /**
     * Same rule as the first custom name: the literal default applies only while the key was never
     * written.
     */
    public static String getViperCustomName2() {
        return MMKV.defaultMMKV().decodeString("VIPER_CUSTOM_NAME_2", "自定义2");
    }

    public static void saveViperCustomName2(String name) {
        MMKV.defaultMMKV().encode("VIPER_CUSTOM_NAME_2", name);
    }

    /**
     * Output and option modes both default to 0 and are independent keys.
     */
    public static int getViperOutputMode() {
        return MMKV.defaultMMKV().decodeInt("VIPER_OUTPUT_MODE", 0);
    }

    public static void saveViperOutputMode(int mode) {
        MMKV.defaultMMKV().encode("VIPER_OUTPUT_MODE", mode);
    }

    public static int getViperOptionMode() {
        return MMKV.defaultMMKV().decodeInt("VIPER_OPTION_MODE", 0);
    }

    public static void saveViperOptionMode(int mode) {
        MMKV.defaultMMKV().encode("VIPER_OPTION_MODE", mode);
    }

    /**
     * Returns the fixed literal default when no id was saved; this key is separate from
     * FREE_RADIO_ID read by getFreeRadioId.
     */
    public static String getViperLimitFreeRadioId() {
        return MMKV.defaultMMKV().decodeString("VIPER_LIMIT_FREE_RADIO_ID", "-1x26781");
    }

    public static void saveViperLimitFreeRadioId(String radioId) {
        MMKV.defaultMMKV().encode("VIPER_LIMIT_FREE_RADIO_ID", radioId);
    }

    /**
     * Key is the prefix plus the int dialogType, e.g. 3 gives long_auido_vip_3; the prefix
     * spelling is part of the stored key.
     */
    public static String getLongAudioVip(int dialogType) {
        return MMKV.defaultMMKV().decodeString("long_auido_vip_" + dialogType, "");
    }

    public static void saveLongAudioVip(int dialogType, String str) {
        MMKV.defaultMMKV().encode("long_auido_vip_" + dialogType, str);
    }

    /**
     * -1 means no click time was saved; the save stores whatever time the caller passes.
     */
    public static long getFirstClickViperLimitFree() {
        return MMKV.defaultMMKV().decodeLong("FIRST_CLICK_VIPER_LIMIT_FREE", -1L);
    }

    public static void saveFirstClickViperLimitFree(long currentTime) {
        MMKV.defaultMMKV().encode("FIRST_CLICK_VIPER_LIMIT_FREE", currentTime);
    }

    /**
     * uid is appended with no separator, e.g. uid "77" gives vip_voice_last_play_date77; returns 0
     * when absent.
     */
    public static long getVipVoiceLastPlayDate(String uid) {
        return MMKV.defaultMMKV().decodeLong("vip_voice_last_play_date" + uid, 0L);
    }

    /**
     * Takes no time argument: it stamps System.currentTimeMillis() at the moment of the call under
     * the uid's key.
     */
    public static void saveVipVoiceLastPlayDate(String uid) {
        MMKV.defaultMMKV().encode("vip_voice_last_play_date" + uid, System.currentTimeMillis());
    }

    /**
     * Same no-separator key recipe with the played_count prefix; 0 when absent.
     */
    public static int getVipVoicePlayedCount(String uid) {
        return MMKV.defaultMMKV().decodeInt("vip_voice_played_count" + uid, 0);
    }

    public static void saveVipVoicePlayedCount(String uid, int count) {
        MMKV.defaultMMKV().encode("vip_voice_played_count" + uid, count);
    }

    /**
     * The default is dip2px(135) shifted left four bits, i.e. multiplied by 16; if dip2px returns
     * 270 px the default is 4320. The save below stores its argument as given, with no shift.
     */
    public static int getChangePlayerLayoutParam() {
        return MMKV.defaultMMKV().decodeInt("change_player_layout_param", SystemUtils.dip2px(135.0f) << 4);
    }

    public static void saveChangePlayerLayoutParam(int marginBottom) {
        MMKV.defaultMMKV().encode("change_player_layout_param", marginBottom);
    }

    /**
     * Returns 0 when no status was saved.
     */
    public static int getChangeUserPidStatus() {
        return MMKV.defaultMMKV().decodeInt("change_user_pid_status", 0);
    }

    public static void saveChangeUserPidStatus(int status) {
        MMKV.defaultMMKV().encode("change_user_pid_status", status);
    }

    /**
     * Same shifted default as the player layout param, from dip2px(45): 90 px would give 1440.
     */
    public static int getMiniPlayBarLayoutParam() {
        return MMKV.defaultMMKV().decodeInt("mini_play_bar_layout_param", SystemUtils.dip2px(45.0f) << 4);
    }

    public static void saveMiniPlayBarLayoutParam(int marginBottom) {
        MMKV.defaultMMKV().encode("mini_play_bar_layout_param", marginBottom);
    }

    /**
     * EQ effect type defaults to 0.
     */
    public static int getEqEffectType() {
        return MMKV.defaultMMKV().decodeInt("EQ_NEW_EFFECT_TYPE", 0);
    }

    public static void saveEqEffectType(int type) {
        MMKV.defaultMMKV().encode("EQ_NEW_EFFECT_TYPE", type);
    }

    /**
     * Returns empty string when no custom path was saved.
     */
    public static String getEqCustomViperPath() {
        return MMKV.defaultMMKV().decodeString("eq_custom_vip_viper_path", "");
    }

    public static void saveEqCustomViperPath(String value) {
        MMKV.defaultMMKV().encode("eq_custom_vip_viper_path", value);
    }

    /**
     * Radio scene index and effect index both default to 0 and are independent keys.
     */
    public static int getSelectRadioSceneIndex() {
        return MMKV.defaultMMKV().decodeInt("SELECT_RADIO_SCENE_INDEX", 0);
    }

    public static void saveSelectRadioSceneIndex(int index) {
        MMKV.defaultMMKV().encode("SELECT_RADIO_SCENE_INDEX", index);
    }

    public static int getSelectEffectIndex() {
        return MMKV.defaultMMKV().decodeInt("SELECT_EFFECT_INDEX_NEW", 0);
    }

    public static void saveSelectEffectIndex(int index) {
        MMKV.defaultMMKV().encode("SELECT_EFFECT_INDEX_NEW", index);
    }

    /**
     * SELECT_EFFECT_NAME is independent of SELECT_EFFECT_INDEX_NEW; saving an index leaves the
     * name as it was, and an absent name returns the fixed literal default.
     */
    public static String getSelectEffectName() {
        return MMKV.defaultMMKV().decodeString("SELECT_EFFECT_NAME", "默认模式");
    }

    public static void saveSelectEffectName(String name) {
        MMKV.defaultMMKV().encode("SELECT_EFFECT_NAME", name);
    }

    public static boolean isRecentShowOther() {
        return MMKV.defaultMMKV().decodeBool("recent_show_other", false);
    }

    public static void saveRecentShowOther(boolean showOther) {
        MMKV.defaultMMKV().encode("recent_show_other", showOther);
        // The broadcast goes out after the write, so receivers that call isRecentShowOther see the
        // new value; the intent carries only its action.
        BroadcastUtil.sendBroadcast(new Intent("action_update_recent_songs"));
    }

    public static boolean isRecentToCloudStatus() {
        // Defaults to true when the status was never saved.
        return MMKV.defaultMMKV().decodeBool("recent_to_cloud_status", true);
    }

    public static void saveRecentToCloudStatus(boolean recentToCloud) {
        MMKV.defaultMMKV().encode("recent_to_cloud_status", recentToCloud);
        // Same write-then-broadcast order and the same action as saveRecentShowOther, so one
        // receiver handles both changes.
        BroadcastUtil.sendBroadcast(new Intent("action_update_recent_songs"));
    }

    public static boolean isRecentMigrateOld() {
        return MMKV.defaultMMKV().decodeBool("RECENT_MIGRATE_OLD", false);
    }

    public static void markRecentMigrateOld() {
        // Only ever writes true; no method in this class clears RECENT_MIGRATE_OLD.
        MMKV.defaultMMKV().encode("RECENT_MIGRATE_OLD", true);
    }

    /**
     * Returns the literal "000000" when no version was saved.
     */
    public static String getGitVersion() {
        return MMKV.defaultMMKV().decodeString("GIT_VERSION", "000000");
    }

    public static void saveGitVersion(String gitVersion) {
        MMKV.defaultMMKV().encode("GIT_VERSION", gitVersion);
    }

    /**
     * Separate key from GIT_VERSION and PREVIOUS_GIT_VERSION, with the same default.
     */
    public static String getCoverGitVersion() {
        return MMKV.defaultMMKV().decodeString("COVER_GIT_VERSION", "000000");
    }

    public static void saveCoverGitVersion(String oldGitVersion) {
        MMKV.defaultMMKV().encode("COVER_GIT_VERSION", oldGitVersion);
    }

    /**
     * Its writer, saveCoverInstallDateTemp, sits further down; 0 when absent.
     */
    public static long getCoverInstallDateTemp() {
        return MMKV.defaultMMKV().decodeLong("coverInstallDateTemp", 0L);
    }

    public static boolean isGrayInstallRecordSent(int appVersion, String gitVer) {
        // Key combines both arguments, e.g. appVersion 120 and gitVer "abc" give
        // isSendNewGrayInstallRecord_120_abc, so a new version or git value starts out unsent.
        String format = "isSendNewGrayInstallRecord_" + appVersion + "_" + gitVer;
        return MMKV.defaultMMKV().decodeBool(format, false);
    }

    public static void saveGrayInstallRecordSent(int appVersion, String gitVer, boolean isSend) {
        // Builds the key with the same recipe as the reader above; both must produce identical
        // strings for the flag to be found.
        String format = "isSendNewGrayInstallRecord_" + appVersion + "_" + gitVer;
        MMKV.defaultMMKV().encode(format, isSend);
    }

    public static void saveVipCompensateId(String vipCompensateId) {
        // Key is vip_compensate_id_ followed by the user id currently saved further down, e.g.
        // user id "5" gives vip_compensate_id_5; %s with the default locale leaves the strings as
        // they are.
        String format = String.format(Locale.getDefault(), "%s_%s", "vip_compensate_id", getKugouUserId());
        MMKV.defaultMMKV().encode(format, vipCompensateId);
    }

    public static String getVipCompensateId() {
        // Reads under whichever user id is saved now, so after that id changes this returns the
        // new user's entry or empty string.
        String format = String.format(Locale.getDefault(), "%s_%s", "vip_compensate_id", getKugouUserId());
        return MMKV.defaultMMKV().decodeString(format, "");
    }

    public static void saveHasAudioFocus(boolean hasFocus) {
        MMKV.defaultMMKV().encode("has_audio_focus", hasFocus);
    }

    /**
     * Defaults to false when focus was never recorded.
     */
    public static boolean hasAudioFocus() {
        return MMKV.defaultMMKV().decodeBool("has_audio_focus", false);
    }

    /**
     * Stores the md5 text passed in; the version int lives under its own key below.
     */
    public static void saveCacheApkFileMd5(String updateVersion) {
        MMKV.defaultMMKV().encode("cache_apk_file_md5", updateVersion);
    }

    public static String getCacheApkFileMd5() {
        return MMKV.defaultMMKV().decodeString("cache_apk_file_md5", "");
    }

    public static void saveCacheApkFileVersion(int updateVersion) {
        MMKV.defaultMMKV().encode("cache_apk_file_version", updateVersion);
    }

    /**
     * Returns 0 when no cached version was saved.
     */
    public static int getCacheApkFileVersion() {
        return MMKV.defaultMMKV().decodeInt("cache_apk_file_version", 0);
    }

    public static boolean isNoShowAgainQualityVipTip() {
        return MMKV.defaultMMKV().decodeBool("NO_SHOW_AGAIN_QUALITY_VIP_TIP", false);
    }

    public static void saveNoShowAgainQualityVipTip(boolean noShowAgain) {
        MMKV.defaultMMKV().encode("NO_SHOW_AGAIN_QUALITY_VIP_TIP", noShowAgain);
    }

    /**
     * getStringPref, getString and getStringValue all perform this same read with an empty-string
     * default.
     */
    public static String getStringPref(String key) {
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    public static String getStringValue(String key) {
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    /**
     * putStringPref, putStringValue and putString all perform the same write.
     */
    public static void putStringPref(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putStringValue(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * getLongPref and getLong are the same read; the caller's default is returned when the key is
     * absent.
     */
    public static long getLongPref(String key, long defaultValue) {
        return MMKV.defaultMMKV().decodeLong(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return MMKV.defaultMMKV().decodeLong(key, defaultValue);
    }

    /**
     * Defaults to false.
     */
    public static boolean isSkipAutoDownloadApkConfig() {
        return MMKV.defaultMMKV().decodeBool("skip_auto_download_apk_config", false);
    }

    public static void saveSkipAutoDownloadApkConfig(boolean skipAutoDownloadApkConfig) {
        MMKV.defaultMMKV().encode("skip_auto_download_apk_config", skipAutoDownloadApkConfig);
    }

    /**
     * installDate is separate from INSTALL_TIME, which isFirstLaunch checks.
     */
    public static long getInstallDate() {
        return MMKV.defaultMMKV().decodeLong("installDate", 0L);
    }

    public static void saveInstallDate(long value) {
        MMKV.defaultMMKV().encode("installDate", value);
    }

    public static void saveCoverInstallDateTemp(long value) {
        MMKV.defaultMMKV().encode("coverInstallDateTemp", value);
    }

    /**
     * The caller builds the combined user id and dialog type suffix; both methods must receive the
     * same string for the entry to match.
     */
    public static String getInvitePeopleDialogEntity(String userIdAndDialogType) {
        return MMKV.defaultMMKV().decodeString("invite_people_dialog_entity_" + userIdAndDialogType, "");
    }

    public static void saveInvitePeopleDialogEntity(String userIdAndDialogType, String value) {
        MMKV.defaultMMKV().encode("invite_people_dialog_entity_" + userIdAndDialogType, value);
    }

    /**
     * Same caller-built suffix rule under the vip_crowds prefix.
     */
    public static String getVipCrowdsDialogEntity(String userIdAndDialogType) {
        return MMKV.defaultMMKV().decodeString("vip_crowds_dialog_entity_" + userIdAndDialogType, "");
    }

    public static void saveVipCrowdsDialogEntity(String userIdAndDialogType, String str) {
        MMKV.defaultMMKV().encode("vip_crowds_dialog_entity_" + userIdAndDialogType, str);
    }

    public static String getVipDialogEntity(String dialogTypeAndValue) {
        // The suffix is upper-cased with the default locale before use, so "car_a" and "CAR_A"
        // address the same entry; a null argument throws NullPointerException.
        return MMKV.defaultMMKV().decodeString("vip_dialog_entity_" + dialogTypeAndValue.toUpperCase(), "");
    }

    public static void saveVipDialogEntity(String dialogTypeAndValue, String str) {
        // Upper-cases the same way as the getter, so mixed-case callers still meet on one key.
        MMKV.defaultMMKV().encode("vip_dialog_entity_" + dialogTypeAndValue.toUpperCase(), str);
    }

    public static boolean isFilterByFileLength() {
        // Defaults to true, so filtering by file length is on until saved as false.
        return MMKV.defaultMMKV().decodeBool("key_is_filter_by_file_length", true);
    }

    public static void saveFilterByFileLength(boolean filter) {
        MMKV.defaultMMKV().encode("key_is_filter_by_file_length", filter);
    }

    public static void saveLimitFreeDialogPriorityValue(int priority) {
        // Writes the same key as saveLimitFreeDialogPriority, read by both limit-free priority
        // getters.
        MMKV.defaultMMKV().encode("LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY", priority);
    }

    /**
     * Tip time is kept as a string; tip count below defaults to 0.
     */
    public static String getViperTipTime() {
        return MMKV.defaultMMKV().decodeString("VIPER_TIP_TIME", "");
    }

    public static void saveViperTipTime(String time) {
        MMKV.defaultMMKV().encode("VIPER_TIP_TIME", time);
    }

    public static int getViperTipCount() {
        return MMKV.defaultMMKV().decodeInt("VIPER_TIP_COUNT", 0);
    }

    public static void saveViperTipCount(int count) {
        MMKV.defaultMMKV().encode("VIPER_TIP_COUNT", count);
    }

    /**
     * Car, su and s pop dates use three different prefixes with the uid appended after an
     * underscore.
     */
    public static String getCarVipPopDate(String uid) {
        return MMKV.defaultMMKV().decodeString("car_vip_pop_date_" + uid, "");
    }

    public static void saveCarVipPopDate(String uid, String str) {
        MMKV.defaultMMKV().encode("car_vip_pop_date_" + uid, str);
    }

    public static String getSuVipPopDate(String uid) {
        return MMKV.defaultMMKV().decodeString("su_vip_pop_date_" + uid, "");
    }

    public static void saveSuVipPopDate(String uid, String str) {
        MMKV.defaultMMKV().encode("su_vip_pop_date_" + uid, str);
    }

    public static String getSVipPopDate(String uid) {
        return MMKV.defaultMMKV().decodeString("s_vip_pop_date_" + uid, "");
    }

    public static void saveSVipPopDate(String uid, String str) {
        MMKV.defaultMMKV().encode("s_vip_pop_date_" + uid, str);
    }

    public static void saveAddToDevicePlaylist(boolean add) {
        MMKV.defaultMMKV().encode("ADD_TO_DEVICE_PLAYLIST", add);
    }

    public static boolean isAddToDevicePlaylist() {
        // Defaults to false.
        return MMKV.defaultMMKV().decodeBool("ADD_TO_DEVICE_PLAYLIST", false);
    }

    public static void saveMineTabClickUpgradeApkVersion(int apkVersion) {
        MMKV.defaultMMKV().encode("mine_tab_click_upgrade_apk_version", apkVersion);
    }

    /**
     * Returns 0 when no version was saved.
     */
    public static int getMineTabClickUpgradeApkVersion() {
        return MMKV.defaultMMKV().decodeInt("mine_tab_click_upgrade_apk_version", 0);
    }

    public static void saveMineLastQrcodeLoginMode(int loginMode) {
        MMKV.defaultMMKV().encode("mine_last_qrcode_login_mode", loginMode);
    }

    public static int getMineLastQrcodeLoginMode() {
        // -1 is returned when no login mode was saved.
        return MMKV.defaultMMKV().decodeInt("mine_last_qrcode_login_mode", -1);
    }

    public static int getSaleVipGroupCacheKey(int defaultValue) {
        // The caller supplies the default, returned only when the key is absent.
        return MMKV.defaultMMKV().decodeInt("SALE_VIP_GROUP_CACHE_KEY", defaultValue);
    }

    public static void saveSaleVipGroupCacheKey(int value) {
        MMKV.defaultMMKV().encode("SALE_VIP_GROUP_CACHE_KEY", value);
    }

    /**
     * song_quality and song_quality_2 both default to 1 and are independent of
     * SELECTED_SONG_QUALITY.
     */
    public static int getSongQuality() {
        return MMKV.defaultMMKV().decodeInt("song_quality", 1);
    }

    public static void saveSongQuality(int songQuality) {
        MMKV.defaultMMKV().encode("song_quality", songQuality);
    }

    public static int getSongQuality2() {
        return MMKV.defaultMMKV().decodeInt("song_quality_2", 1);
    }

    public static void saveSongQuality2(int songQuality) {
        MMKV.defaultMMKV().encode("song_quality_2", songQuality);
    }

    /**
     * Limit days are kept as a string; empty string when absent.
     */
    public static String getMasterTapeLimitDays() {
        return MMKV.defaultMMKV().decodeString("MASTER_TAPE_LIMIT_DAYS", "");
    }

    public static void saveMasterTapeLimitDays(String limitDay) {
        MMKV.defaultMMKV().encode("MASTER_TAPE_LIMIT_DAYS", limitDay);
    }

    /**
     * Both KTV flags default to false.
     */
    public static boolean isKtvShowScoreView() {
        return MMKV.defaultMMKV().decodeBool("KTV_SHOW_SCORE_VIEW", false);
    }

    public static void saveKtvShowScoreView(boolean show) {
        MMKV.defaultMMKV().encode("KTV_SHOW_SCORE_VIEW", show);
    }

    public static boolean isNioKtvLastStatus() {
        return MMKV.defaultMMKV().decodeBool("NIO_KTV_LAST_STATUS", false);
    }

    public static void saveNioKtvLastStatus(boolean isOpenKtv) {
        MMKV.defaultMMKV().encode("NIO_KTV_LAST_STATUS", isOpenKtv);
    }

    /**
     * -1 means no version is stored, either never saved or removed by removeFavPlaylistVersion.
     */
    public static int getFavPlaylistVersion() {
        return MMKV.defaultMMKV().decodeInt("fav_playlist_version", -1);
    }

    public static void saveFavPlaylistVersion(int version) {
        MMKV.defaultMMKV().encode("fav_playlist_version", version);
    }

    public static void removeFavPlaylistVersion() {
        // After removal getFavPlaylistVersion returns -1 again, the same as if it had never been
        // saved.
        MMKV.defaultMMKV().remove("fav_playlist_version");
    }

    public static String getLastFavPlaylistId() {
        return MMKV.defaultMMKV().decodeString("last_fav_playlist_id", "");
    }

    public static void saveLastFavPlaylistId(String lastFavPlaylistId) {
        MMKV.defaultMMKV().encode("last_fav_playlist_id", lastFavPlaylistId);
    }

    /**
     * Empty string when absent or after removeMyLikePlaylistId.
     */
    public static String getMyLikePlaylistId() {
        return MMKV.defaultMMKV().decodeString("key_mylike_playlist_id", "");
    }

    public static void saveMyLikePlaylistId(String playlistId) {
        MMKV.defaultMMKV().encode("key_mylike_playlist_id", playlistId);
    }

    public static void removeMyLikePlaylistId() {
        MMKV.defaultMMKV().remove("key_mylike_playlist_id");
    }

    public static int getFavLongAudioVersion() {
        // -1 when absent or after removeFavLongAudioVersion, mirroring the playlist version keys.
        return MMKV.defaultMMKV().decodeInt("fav_long_audio_version", -1);
    }

    public static void saveFavLongAudioVersion(int version) {
        MMKV.defaultMMKV().encode("fav_long_audio_version", version);
    }

    public static void removeFavLongAudioVersion() {
        MMKV.defaultMMKV().remove("fav_long_audio_version");
    }

    public static int getDayNightStrategy() {
        // With nothing saved, returns 2 when LayoutConfig.isKeepUiModeWithSystem() is true and 1
        // otherwise; that check runs on every call.
        return MMKV.defaultMMKV().decodeInt("DAY_NIGHT_STRATEGY", LayoutConfig.getInstance().isKeepUiModeWithSystem() ? 2 : 1);
    }

    public static void saveDayNightStrategy(int dayNightStrategy) {
        MMKV.defaultMMKV().encode("DAY_NIGHT_STRATEGY", dayNightStrategy);
    }

    public static int getTopBarHeightWindowInsets() {
        // -1 when no inset was saved, which stays distinct from a real height of 0.
        return MMKV.defaultMMKV().decodeInt("TOP_BAR_HEIGHT_WINDOW_INSETS", -1);
    }

    public static void saveTopBarHeightWindowInsets(int windowInsetHeight) {
        MMKV.defaultMMKV().encode("TOP_BAR_HEIGHT_WINDOW_INSETS", windowInsetHeight);
    }

    public static int getBottomBarHeightWindowInsets() {
        // Same -1 default as the top bar inset.
        return MMKV.defaultMMKV().decodeInt("BOTTOM_BAR_HEIGHT_WINDOW_INSETS", -1);
    }

    public static void saveBottomBarHeightWindowInsets(int windowInsetHeight) {
        MMKV.defaultMMKV().encode("BOTTOM_BAR_HEIGHT_WINDOW_INSETS", windowInsetHeight);
    }

    public static boolean isGuideShown(String key) {
        // The caller passes the full key, read from the same store as every fixed key here;
        // defaults to false.
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static void markGuideShown(String key) {
        // Only writes true, so repeated calls leave the flag unchanged.
        MMKV.defaultMMKV().encode(key, true);
    }

    public static String getKugouUserId() {
        // Returns empty string when no user id was saved; the vip compensate key above is built
        // from this value.
        return MMKV.defaultMMKV().decodeString("kugou_user_id", "");
    }

    public static void saveKugouUserId(String kuGouUserId) {
        // Saving a different id changes which vip_compensate_id_ entry the two methods above
        // address.
        MMKV.defaultMMKV().encode("kugou_user_id", kuGouUserId);
    }

    public static void saveKtvOpenCount(int count) {
        // KTV open count and KTV tab open count are separate keys, each 0 when absent.
        MMKV.defaultMMKV().encode("KTV_OPEN_COUNT", count);
    }

    public static int getKtvOpenCount() {
        return MMKV.defaultMMKV().decodeInt("KTV_OPEN_COUNT", 0);
    }

    public static void saveKtvTabOpenCount(int count) {
        MMKV.defaultMMKV().encode("KTV_TAB_OPEN_COUNT", count);
    }

    public static int getKtvTabOpenCount() {
        return MMKV.defaultMMKV().decodeInt("KTV_TAB_OPEN_COUNT", 0);
    }

    public static void saveFeedbackShowUpload(boolean show) {
        // The show flag defaults to false and the times counter to 0; they are stored
        // independently.
        MMKV.defaultMMKV().encode("FEEDBACK_SHOW_UPLOAD", show);
    }

    public static boolean isFeedbackShowUpload() {
        return MMKV.defaultMMKV().decodeBool("FEEDBACK_SHOW_UPLOAD", false);
    }

    public static void saveFeedbackShowUploadTimes(int times) {
        MMKV.defaultMMKV().encode("FEEDBACK_SHOW_UPLOAD_TIMES", times);
    }

    public static int getFeedbackShowUploadTimes() {
        return MMKV.defaultMMKV().decodeInt("FEEDBACK_SHOW_UPLOAD_TIMES", 0);
    }

    public static int[] getPlaySpeeds() {
        // Parses the text written by savePlaySpeeds through CollectionUtils.parseIntArray; an
        // absent key passes empty string to that parser.
        return CollectionUtils.parseIntArray(MMKV.defaultMMKV().decodeString("play_speed_long_audio", ""));
    }

    public static void savePlaySpeeds(int[] speeds) {
        // Arrays.toString turns {50, 100, 150} into "[50, 100, 150]" and a null array into "null";
        // that text is what the getter parses back.
        String result = Arrays.toString(speeds);
        MMKV.defaultMMKV().encode("play_speed_long_audio", result);
    }

    public static String getParentalPassword() {
        // Stored as given; returns empty string when no password was saved.
        return MMKV.defaultMMKV().decodeString("parental_pattern_password", "");
    }

    public static void saveParentalPassword(String inputPassword) {
        MMKV.defaultMMKV().encode("parental_pattern_password", inputPassword);
    }

    public static void saveParentalPatternSetPwdTime(long time) {
        // The time is stored as passed in; isParentalPatternOverdue treats it as epoch
        // milliseconds.
        MMKV.defaultMMKV().encode("parental_pattern_set_pwd_time", time);
    }

    public static long getParentalPatternSetPwdTime() {
        return MMKV.defaultMMKV().decodeLong("parental_pattern_set_pwd_time", 0L);
    }

    public static boolean hasParentalPassword() {
        // True only when the saved password is neither null nor empty, as TextUtils.isEmpty
        // decides.
        return !TextUtils.isEmpty(getParentalPassword());
    }

    // Overdue when no password time was stored or it was set more than 30 minutes ago.
    public static boolean isParentalPatternOverdue() {
        long currentTimeMillis = System.currentTimeMillis();
        long parentalPatternSetDate = getParentalPatternSetPwdTime();
        // Logging happens only when KGLog.isDebug() returns true, so it has no effect on the
        // result.
        if (KGLog.isDebug()) {
            KGLog.i("TeenagerMode", "isParentalPatternOverdue   parentalPatternSetDate:" + parentalPatternSetDate);
        }
        if (parentalPatternSetDate == 0) {
            return true;
        }
        long overdueMinutes = 30 * 1L;
        // 30 minutes is 1,800,000 ms; a password set at 1,000,000 is overdue once now exceeds
        // 2,800,000, and at exactly 2,800,000 this still returns false because the comparison is
        // strict.
        return (overdueMinutes * 60L * 1000L) + parentalPatternSetDate < currentTimeMillis;
    }

    /**
     * Bar and dialog last-show times use separate per-uid keys, both 0 when absent.
     */
    public static long getViperGuideBarLastShowTime(String uid) {
        return MMKV.defaultMMKV().decodeLong("viper_guide_bar_last_show_time_" + uid, 0L);
    }

    /**
     * Writer names start with lowercase "saveviper"; the key prefix matches
     * getViperGuideBarLastShowTime.
     */
    public static void saveviperGuideBarLastShowTime(String uid, long time) {
        MMKV.defaultMMKV().encode("viper_guide_bar_last_show_time_" + uid, time);
    }

    public static long getViperGuideDialogLastShowTime(String uid) {
        return MMKV.defaultMMKV().decodeLong("viper_guide_dialog_last_show_time_" + uid, 0L);
    }

    public static void saveviperGuideDialogLastShowTime(String uid, long time) {
        MMKV.defaultMMKV().encode("viper_guide_dialog_last_show_time_" + uid, time);
    }

    /**
     * Bar and dialog show counts are separate per-uid keys, each 0 when absent.
     */
    public static int getViperQualityBarShowCount(String uid) {
        return MMKV.defaultMMKV().decodeInt("viper_quality_bar_show_count_" + uid, 0);
    }

    public static void saveViperQualityBarShowCount(String uid, int count) {
        MMKV.defaultMMKV().encode("viper_quality_bar_show_count_" + uid, count);
    }

    public static int getViperQualityDialogShowCount(String uid) {
        return MMKV.defaultMMKV().decodeInt("viper_quality_dialog_show_count_" + uid, 0);
    }

    public static void saveViperQualityDialogShowCount(String uid, int count) {
        MMKV.defaultMMKV().encode("viper_quality_dialog_show_count_" + uid, count);
    }

    /**
     * Per-uid flag, false until saveViperQualityUsed writes true for that uid.
     */
    public static boolean isViperQualityUsed(String uid) {
        return MMKV.defaultMMKV().decodeBool("used_viper_quality_" + uid, false);
    }

    public static void saveViperQualityUsed(String uid, boolean isUsed) {
        MMKV.defaultMMKV().encode("used_viper_quality_" + uid, isUsed);
    }

    /**
     * uid is appended with no separator, e.g. uid "9" gives LIMIT_ACTIVITY_PRE_SOUND_EFFECT9.
     */
    public static String getLimitActivityPreSoundEffect(String uid) {
        return MMKV.defaultMMKV().decodeString("LIMIT_ACTIVITY_PRE_SOUND_EFFECT" + uid, "");
    }

    public static void saveLimitActivityPreSoundEffect(String uid, String presetName) {
        MMKV.defaultMMKV().encode("LIMIT_ACTIVITY_PRE_SOUND_EFFECT" + uid, presetName);
    }

    public static long getLastSgmShowUpdatedWindowVersion() {
        // -1 means no version was saved.
        return MMKV.defaultMMKV().decodeLong("LAST_SGM_SHOW_UPDATED_WINDOW_VERSION", -1L);
    }

    public static void saveLastSgmShowUpdatedWindowVersion(long sgmVersion) {
        MMKV.defaultMMKV().encode("LAST_SGM_SHOW_UPDATED_WINDOW_VERSION", sgmVersion);
    }

    public static long getLastCheckUpdateTime() {
        // No default is passed, so an absent key reads as MMKV's long default of 0.
        return MMKV.defaultMMKV().decodeLong("LAST_CHECK_UPDATE_TIME");
    }

    public static void saveLastCheckUpdateTime(long time) {
        MMKV.defaultMMKV().encode("LAST_CHECK_UPDATE_TIME", time);
    }

    public static String getConfigVipContact() {
        // Returns empty string when no contact was saved.
        return MMKV.defaultMMKV().decodeString("CONFIG_VIP_CONTACT", "");
    }

    public static void saveConfigVipContact(String vipContact) {
        MMKV.defaultMMKV().encode("CONFIG_VIP_CONTACT", vipContact);
    }

    public static void saveCarFreeDialogConfig(String userId, String activityId, String dialogConfigStr) {
        // The activity id is written first, so the getter below resolves to this activity at once;
        // configs saved for earlier activities stay stored but that getter no longer reaches them.
        saveCarFreeActivityId(userId, activityId);
        // Key holds both ids, e.g. user "u1" and activity "a9" give
        // car_free_dialog_config_entity_u1_a9.
        MMKV.defaultMMKV().encode("car_free_dialog_config_entity_" + userId + "_" + activityId, dialogConfigStr);
    }

    public static String getCarFreeDialogConfig(String userId) {
        // Only the current activity id for this user is used to build the lookup key.
        String activityId = getCarFreeActivityId(userId);
        // A null or empty activity id returns null without reading any config key.
        if (!TextUtils.isEmpty(activityId)) {
            // No default is passed, so a known activity with no saved config also yields null.
            return MMKV.defaultMMKV().decodeString("car_free_dialog_config_entity_" + userId + "_" + activityId);
        }
        return null;
    }

    public static void saveCarFreeActivityId(String userId, String activityId) {
        String key = "car_free_activity_id_for_uid_" + userId;
        MMKV.defaultMMKV().encode(key, activityId);
    }

    public static String getCarFreeActivityId(String userId) {
        String key = "car_free_activity_id_for_uid_" + userId;
        // No default is passed, so an unset id returns null, which getCarFreeDialogConfig treats
        // the same as empty.
        return MMKV.defaultMMKV().decodeString(key);
    }

    // Settings and records read or written by the car screens.

    public static int getAutoPlayType() {
        // AUTO_PLAY_TYPE defaults to 0 and is separate from LAST_AUTO_PLAY_MODE.
        return MMKV.defaultMMKV().decodeInt("AUTO_PLAY_TYPE", 0);
    }

    public static int getDebugLogCount() {
        // Count defaults to 0; the flag below defaults to false.
        return MMKV.defaultMMKV().decodeInt("DEBUG_LOG_COUNT", 0);
    }

    public static void setDebugLogCount(int value) {
        MMKV.defaultMMKV().encode("DEBUG_LOG_COUNT", value);
    }

    public static boolean isDebugLogOn() {
        return MMKV.defaultMMKV().decodeBool("DEBUG_LOG_ON", false);
    }

    public static void setDebugLogOn(boolean value) {
        MMKV.defaultMMKV().encode("DEBUG_LOG_ON", value);
    }

    /** -1 until the EQ guide was shown. */    public static int getEqGuideState() {
        return MMKV.defaultMMKV().decodeInt("EQ_GUIDE_STATE", -1);
    }

    public static void setEqGuideState(int value) {
        // Stores any int; only -1 matches the unset default of the getter above.
        MMKV.defaultMMKV().encode("EQ_GUIDE_STATE", value);
    }

    public static String getFreeRadioId() {
        // FREE_RADIO_ID is a different key from VIPER_LIMIT_FREE_RADIO_ID.
        return MMKV.defaultMMKV().decodeString("FREE_RADIO_ID", "");
    }

    public static int getLoginMode() {
        // Returns 0 when no login mode was saved; separate from mine_last_qrcode_login_mode.
        return MMKV.defaultMMKV().decodeInt("LOGIN_MODE", 0);
    }

    /** The multichannel quality the user chose last (saveSelectedSongQuality). */    public static int getMultiChannelPriorityQuality() {
        return MMKV.defaultMMKV().decodeInt("SELECTED_SONG_QUALITY", 0);
    }

    public static void saveSelectedSongQuality(int value) {
        // Writes the key getMultiChannelPriorityQuality reads, independent of song_quality and
        // song_quality_2.
        MMKV.defaultMMKV().encode("SELECTED_SONG_QUALITY", value);
    }

    /** Version code before the last upgrade (setPreviousVersionCode), -1 when none. */    public static int getPreVersion() {
        return MMKV.defaultMMKV().decodeInt("PREVIOUS_VERSION_CODE", -1);
    }

    public static void setPreviousVersionCode(int value) {
        // Writes the key getPreVersion reads.
        MMKV.defaultMMKV().encode("PREVIOUS_VERSION_CODE", value);
    }

    public static void setPreviousGitVersion(String value) {
        // Stored under PREVIOUS_GIT_VERSION, a different key from GIT_VERSION and
        // COVER_GIT_VERSION.
        MMKV.defaultMMKV().encode("PREVIOUS_GIT_VERSION", value);
    }

    public static int getQualityTipShowCount(String userId) {
        // Key is QUALITY_TIP_SHOW_COUNT_ plus userId; 0 when absent.
        return MMKV.defaultMMKV().decodeInt("QUALITY_TIP_SHOW_COUNT_" + userId, 0);
    }

    public static void setQualityTipShowCount(String userId, int count) {
        MMKV.defaultMMKV().encode("QUALITY_TIP_SHOW_COUNT_" + userId, count);
    }

    public static void setQualityTipShowTime(String userId, long time) {
        // Time uses its own QUALITY_TIP_SHOW_TIME_ key per user, next to the count.
        MMKV.defaultMMKV().encode("QUALITY_TIP_SHOW_TIME_" + userId, time);
    }

    public static int getSavedVipFlag(int defaultValue) {
        // The caller supplies the default, returned only when VIP_FLAG is absent.
        return MMKV.defaultMMKV().decodeInt("VIP_FLAG", defaultValue);
    }

    public static void saveVipFlag(int value) {
        MMKV.defaultMMKV().encode("VIP_FLAG", value);
    }

    public static int getSkinVersion() {
        // Skin version and both system bar values default to 0.
        return MMKV.defaultMMKV().decodeInt("SKIN_VERSION", 0);
    }

    public static void setSkinVersion(int value) {
        MMKV.defaultMMKV().encode("SKIN_VERSION", value);
    }

    public static int getSystemBarTop() {
        return MMKV.defaultMMKV().decodeInt("SYSTEM_BAR_TOP", 0);
    }

    public static void setSystemBarTop(int value) {
        MMKV.defaultMMKV().encode("SYSTEM_BAR_TOP", value);
    }

    public static int getSystemBarBottom() {
        return MMKV.defaultMMKV().decodeInt("SYSTEM_BAR_BOTTOM", 0);
    }

    public static void setSystemBarBottom(int value) {
        MMKV.defaultMMKV().encode("SYSTEM_BAR_BOTTOM", value);
    }

    public static boolean isAutoDownloadSetByUser() {
        // Defaults to false.
        return MMKV.defaultMMKV().decodeBool("AUTO_DOWNLOAD_SET_BY_USER", false);
    }

    /** True until the first start wrote its install time (setInstallTime). */
    public static boolean isFirstLaunch() {
        // Any nonzero INSTALL_TIME ends the first launch, but setInstallTime(0) would leave this
        // returning true.
        return MMKV.defaultMMKV().decodeLong("INSTALL_TIME", 0L) == 0L;
    }

    public static void setInstallTime(long value) {
        // INSTALL_TIME is separate from installDate and newInstallDate.
        MMKV.defaultMMKV().encode("INSTALL_TIME", value);
    }

    public static void setCoverTime(long value) {
        // Cover, update and upgrade markers are write-only in this class.
        MMKV.defaultMMKV().encode("COVER_TIME", value);
    }

    public static void setUpdateTime(long value) {
        MMKV.defaultMMKV().encode("UPDATE_TIME", value);
    }

    public static void setHasUpgraded(boolean value) {
        MMKV.defaultMMKV().encode("HAS_UPGRADED", value);
    }

    public static boolean isFirstUseGuideDone() {
        // Returns the same key_guide_shown_for_newer flag as isGuideShownForNewer.
        return isGuideShownForNewer();
    }

    public static boolean isForceMvDecodeMode() {
        // These feature flags default to false when never written.
        return MMKV.defaultMMKV().decodeBool("FORCE_MV_DECODE_MODE", false);
    }

    public static boolean isImmersiveEnabled() {
        return MMKV.defaultMMKV().decodeBool("IMMERSIVE_ENABLED", false);
    }

    public static boolean isVirtualSurroundEnabled() {
        return MMKV.defaultMMKV().decodeBool("VIRTUAL_SURROUND_ENABLED", false);
    }

    public static boolean isViperAtmosEnabled() {
        return MMKV.defaultMMKV().decodeBool("VIPER_ATMOS_ENABLED", false);
    }

    public static boolean isKtvAccompanyOpen() {
        // setAccompanyOn writes this same KTV_ACCOMPANY_OPEN key.
        return MMKV.defaultMMKV().decodeBool("KTV_ACCOMPANY_OPEN", false);
    }

    public static void setAccompanyOn(boolean value) {
        MMKV.defaultMMKV().encode("KTV_ACCOMPANY_OPEN", value);
    }

    public static boolean isKtvAutoStart() {
        // Defaults to true, unlike the other KTV flags here.
        return MMKV.defaultMMKV().decodeBool("KTV_AUTO_START", true);
    }

    public static void setKtvNoMicTipState(int value) {
        MMKV.defaultMMKV().encode("KTV_NO_MIC_TIP_STATE", value);
    }

    public static boolean isLimitedEffectAuthorized() {
        // Defaults to false until setLimitedEffectAuthorized(true) is written.
        return MMKV.defaultMMKV().decodeBool("LIMITED_EFFECT_AUTHORIZED", false);
    }

    public static void setLimitedEffectAuthorized(boolean value) {
        MMKV.defaultMMKV().encode("LIMITED_EFFECT_AUTHORIZED", value);
    }

    public static boolean isLogEnabled() {
        return MMKV.defaultMMKV().decodeBool("LOG_ENABLED", false);
    }

    public static boolean isMultiTrackOpen() {
        return MMKV.defaultMMKV().decodeBool("MULTI_TRACK_OPEN", false);
    }

    public static boolean isShowCloudRecentOn() {
        // Show-cloud-recent and upload-recent are separate keys, each false when absent.
        return MMKV.defaultMMKV().decodeBool("SHOW_CLOUD_RECENT_ON", false);
    }

    public static void setShowCloudRecentOn(boolean value) {
        MMKV.defaultMMKV().encode("SHOW_CLOUD_RECENT_ON", value);
    }

    public static boolean isUploadRecentOn() {
        return MMKV.defaultMMKV().decodeBool("UPLOAD_RECENT_ON", false);
    }

    public static void setUploadRecentOn(boolean value) {
        MMKV.defaultMMKV().encode("UPLOAD_RECENT_ON", value);
    }

    public static boolean isSyncTipEnabled() {
        // Defaults to true.
        return MMKV.defaultMMKV().decodeBool("SYNC_TIP_ENABLED", true);
    }

    public static void saveGrayInstallReported(int versionCode, String gitVersion, boolean reported) {
        // Key combines both arguments, e.g. 120 and "abc" give GRAY_INSTALL_REPORTED_120_abc.
        MMKV.defaultMMKV().encode("GRAY_INSTALL_REPORTED_" + versionCode + "_" + gitVersion, reported);
    }

    public static void saveSelectedTab(String value) {
        // SELECTED_TAB is separate from cur_catalogue_tab and cur_perfection_tab.
        MMKV.defaultMMKV().encode("SELECTED_TAB", value);
    }

    public static void setPreferredPlayMode(int value) {
        MMKV.defaultMMKV().encode("PREFERRED_PLAY_MODE", value);
    }

    public static void setQualityTrialEndTime(String value) {
        // Both trial end times are stored as strings exactly as passed in.
        MMKV.defaultMMKV().encode("QUALITY_TRIAL_END_TIME", value);
    }

    public static void setSecondTrialEndTime(String value) {
        MMKV.defaultMMKV().encode("SECOND_TRIAL_END_TIME", value);
    }

    public static void setUserLevel(int value) {
        // Level and VIP type are plain ints stored as given.
        MMKV.defaultMMKV().encode("USER_LEVEL", value);
    }

    public static void setUserVipType(int value) {
        MMKV.defaultMMKV().encode("USER_VIP_TYPE", value);
    }

    /** Every tab of the server's tab config, as JSON (TabConfigManager). */
    public static String getAllTabsJson() {
        // Returns empty string until setAllTabsJson has written the key.
        return MMKV.defaultMMKV().decodeString("ALL_TABS_JSON", "");
    }

    public static void setAllTabsJson(String json) {
        MMKV.defaultMMKV().encode("ALL_TABS_JSON", json);
    }

    /** The audiobook tabs of the server's tab config, as JSON. */
    public static void setLongAudioTabsJson(String json) {
        MMKV.defaultMMKV().encode("LONG_AUDIO_TABS_JSON", json);
    }

    /** Version code the channel's base install had, -1 until recorded. */
    public static int getBaseVersionCode() {
        // setBaseVersionCode below writes the key read here.
        return MMKV.defaultMMKV().decodeInt("BASE_VERSION_CODE", -1);
    }

    public static void setBaseVersionCode(int versionCode) {
        MMKV.defaultMMKV().encode("BASE_VERSION_CODE", versionCode);
    }
}
