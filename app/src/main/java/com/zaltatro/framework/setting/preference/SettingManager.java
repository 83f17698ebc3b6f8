/*
 * Keeps the app's settings and state flags in one private SharedPreferences file, opened once
 * through a lazily built singleton. Each accessor is a thin typed read or write of one key with a
 * fixed default, and setters use apply(), so the in-memory value changes at once while the disk
 * write follows in the background. Many methods are alternate names for one key, so changing a key
 * or a default under one name changes it for all its aliases. Per-mode lyric counters build their
 * key by appending the mode number to a prefix.
 */
package com.zaltatro.framework.setting.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * The app's stored settings (one preferences file). Values read under several names share one key.
 */
public class SettingManager {

    /**
     * MusicPrefs.CURRENT names the same file, so values written here are the ones
     * MusicPrefs.getInstance() reads and writes.
     */
    private static final String PREFS_NAME = "kugou_settings";

    private static final String KEY_LYRIC_MODE = "lyric_mode";
    private static final String KEY_LYRIC_TYPE = "lyric_type";
    /**
     * Prefix only: the mode number is appended, so mode 2 is stored under "lyric_mode_time_2";
     * each mode has its own total.
     */
    private static final String KEY_LYRIC_MODE_TIME = "lyric_mode_time_";
    /**
     * Prefix as for the time keys; mode 3 counts under "lyric_mode_count_3".
     */
    private static final String KEY_LYRIC_MODE_COUNT = "lyric_mode_count_";
    private static final String KEY_LYRIC_MODE_CLICKED = "lyric_mode_clicked";
    private static final String KEY_FIRST_LYRIC_MODE_SWITCH = "first_lyric_mode_switch";
    private static final String KEY_LYRIC_DISPLAYED = "lyric_displayed";
    private static final String KEY_LYRIC_TIP_CLOSED = "lyric_tip_closed";
    private static final String KEY_LYRIC_EXPAND_ICON = "lyric_expand_icon_shown";
    private static final String KEY_LYRICS_MATCH_FINISHED = "lyrics_match_finished";
    private static final String KEY_LYRICS_MATCHING = "lyrics_matching";
    private static final String KEY_SHARE_LYRIC_CLICKS = "share_lyric_clicks";
    private static final String KEY_AVATAR_FULL_SCREEN = "avatar_full_screen";
    private static final String KEY_GUIDE_FULL_SCREEN_LYRIC = "guide_full_screen_lyric";
    private static final String KEY_GUIDE_LYRIC_MODE = "guide_lyric_mode";
    private static final String KEY_GUIDE_LYRIC_SLIDE = "guide_lyric_slide";
    private static final String KEY_GUIDE_SINGER_PORTRAY = "guide_singer_portray";
    private static final String KEY_GUIDE_PLAYER = "guide_player";
    private static final String KEY_SCAN_ENABLED = "scan_enabled";
    private static final String KEY_USE_SCAN_FILTER = "use_scan_filter";
    private static final String KEY_SKIN_TIP_READ = "skin_tip_read";
    private static final String KEY_SKIN_UPDATE_TIME = "skin_update_time";
    private static final String KEY_SKIN_LOCAL_TAB_VISITED = "skin_local_tab_visited";
    private static final String KEY_LOGIN_TIP = "login_tip_enabled";
    private static final String KEY_SORT_TYPE = "local_music_sort_type";
    private static final String KEY_LOCAL_MUSIC_MODE = "local_music_mode";
    private static final String KEY_LIST_DISPLAY_MODE = "list_display_mode";
    private static final String KEY_LIST_SCROLL_MODE = "list_scroll_mode";
    private static final String KEY_PLAYER_DISPLAY_MODE = "player_display_mode";
    private static final String KEY_VOLUME_KEY_MODE = "volume_key_mode";
    private static final String KEY_MARKET_ENTRY_TIMES = "market_entry_times";
    private static final String KEY_GAME_ENTRY_TIMES = "game_entry_times";
    private static final String KEY_PRE_VERSION = "pre_version";
    private static final String KEY_PLAYING_PLAYLIST_ID = "playing_playlist_id";
    private static final String KEY_PLAYING_CREATE_ID = "playing_create_list_id";
    private static final String KEY_PLAYING_USER_ID = "playing_list_user_id";
    private static final String KEY_CRASH_TYPE = "crash_type";
    private static final String KEY_CRASH_FLAG = "crash_flag";
    private static final String KEY_CRASH_TIME = "crash_time";
    private static final String KEY_EXIT_STATUS = "exit_status";
    private static final String KEY_EXIT_FOR_PUSH = "exit_for_message_push";
    private static final String KEY_TIMED_STOP_RESET = "timed_stop_reset";
    private static final String KEY_APP_RUNNING = "app_running";
    private static final String KEY_PLAY_START_TIME = "play_start_time";
    private static final String KEY_ONLINE_TIME = "online_time";
    private static final String KEY_NEED_UPGRADE = "need_upgrade";
    private static final String KEY_INIT_COMPLETE = "init_complete";
    private static final String KEY_NEED_RESTORE_BACKUP = "need_restore_backup";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_DB_UPGRADE_REQUIRED = "database_upgrade_required";
    private static final String KEY_QUALITY_NEW = "quality_new";
    private static final String KEY_DEFAULT_QUALITY = "default_quality";
    private static final String KEY_WIFI_QUALITY = "wifi_quality";
    private static final String KEY_MOBILE_QUALITY = "mobile_quality";
    private static final String KEY_2G_QUALITY = "quality_2g";
    private static final String KEY_3G_QUALITY = "quality_3g";
    private static final String KEY_COLLAPSE_ICON = "collapse_icon_enabled";
    private static final String KEY_ALBUM_ART = "album_art_enabled";
    private static final String KEY_LBS_REPORT = "lbs_report_enabled";
    private static final String KEY_VOLUME_BOOST_CONFIRM = "volume_boost_confirm";
    private static final String KEY_CLOUD_FAV = "cloud_fav_enabled";
    private static final String KEY_CLOUD_MERGED = "cloud_merged";
    private static final String KEY_CLOUD_SYNC_PAUSED = "cloud_sync_paused";
    private static final String KEY_LOCAL_FAV_SYNCED = "local_favorite_synced";

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built object once
     * another thread has assigned it.
     */
    private static volatile SettingManager instance;

    private final SharedPreferences prefs;

    /**
     * Opens the file privately to this app; the preferences object is kept for the singleton's
     * lifetime and shared by every accessor.
     */
    private SettingManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The first call
     * needs AppContextHolder to hold a context already, since the constructor opens the file from
     * it.
     */
    public static SettingManager getInstance() {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        // Each setter opens its own editor and applies it alone, so two setters called in a row
        // are two separate writes, not one batch.
        prefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes pending values to disk now. */
    public void commit() {
        prefs.edit().commit();
    }

    // ---- lyric ----

    public int getLyricMode() {
        // Mode 1 is returned until setLyricMode stores another value.
        return getInt(KEY_LYRIC_MODE, 1);
    }

    public void setLyricMode(int mode) {
        putInt(KEY_LYRIC_MODE, mode);
    }

    /** The player's lyric display mode, as set through setLyricMode. */
    public int getLyricDisplayType() {
        // Same key as getLyricMode, so this and getLyricShowType always return the stored lyric
        // mode.
        return getLyricMode();
    }

    public int getLyricShowType() {
        return getLyricMode();
    }

    public int getLyricType() {
        // Separate key from the lyric mode, with its own default of 1.
        return getInt(KEY_LYRIC_TYPE, 1);
    }

    public void setLyricType(int type) {
        putInt(KEY_LYRIC_TYPE, type);
    }

    /** Adds time (ms) spent in a lyric mode. */
    public void addLyricModeTime(int mode, long time) {
        // Reads the current total and stores the sum under the mode's own key; for mode 2 with
        // 3000 stored, adding 500 leaves 3500. A negative time lowers the total, as no sign check
        // is made.
        putLong(KEY_LYRIC_MODE_TIME + mode, getLyricModeTime(mode) + time);
    }

    public long getLyricModeTime(int mode) {
        return getLong(KEY_LYRIC_MODE_TIME + mode, 0L);
    }

    /**
     * Alias of addLyricModeTime, writing the same per-mode key.
     */
    public void addLyricModeDuration(int mode, long time) {
        addLyricModeTime(mode, time);
    }

    public long getLyricModeDuration(int mode) {
        return getLyricModeTime(mode);
    }

    public void increaseLyricModeCount(int mode) {
        // Same read-then-store pattern as the time total, adding 1 each call; an unset count
        // starts from 0.
        putLong(KEY_LYRIC_MODE_COUNT + mode, getLyricModeCount(mode) + 1);
    }

    public long getLyricModeCount(int mode) {
        return getLong(KEY_LYRIC_MODE_COUNT + mode, 0L);
    }

    public void setLyricModeClicked(boolean clicked) {
        putBoolean(KEY_LYRIC_MODE_CLICKED, clicked);
    }

    public boolean isFirstLyricModeSwitch() {
        // True until setFirstLyricModeSwitch(false) is stored.
        return getBoolean(KEY_FIRST_LYRIC_MODE_SWITCH, true);
    }

    public void setFirstLyricModeSwitch(boolean first) {
        putBoolean(KEY_FIRST_LYRIC_MODE_SWITCH, first);
    }

    public void setLyricDisplayed(boolean displayed) {
        putBoolean(KEY_LYRIC_DISPLAYED, displayed);
    }

    public boolean isLyricTipClosed() {
        return getBoolean(KEY_LYRIC_TIP_CLOSED, false);
    }

    public boolean isLyricExpandIconShown() {
        // Defaults to true; no setter for this key exists in this class.
        return getBoolean(KEY_LYRIC_EXPAND_ICON, true);
    }

    public void setLyricsMatchFinished(boolean finished) {
        putBoolean(KEY_LYRICS_MATCH_FINISHED, finished);
    }

    public void setLyricsMatching(boolean matching) {
        putBoolean(KEY_LYRICS_MATCHING, matching);
    }

    public void recordShareLyricClick() {
        // Counter kept as an int starting at 0; only increments are written here and no getter
        // reads it back in this class.
        putInt(KEY_SHARE_LYRIC_CLICKS, getInt(KEY_SHARE_LYRIC_CLICKS, 0) + 1);
    }

    // ---- player page ----

    public boolean isFullScreenAvatarEnabled() {
        // On by default; every avatar and photo method below reads or writes this single key.
        return getBoolean(KEY_AVATAR_FULL_SCREEN, true);
    }

    public void setFullScreenAvatarEnabled(boolean enabled) {
        putBoolean(KEY_AVATAR_FULL_SCREEN, enabled);
    }

    /**
     * Aliases of the full-screen avatar key: isAvatarFullScreen, isShowFullScreenAvatar and
     * isFullScreenPhotoEnabled read it, setAvatarFullScreen writes it.
     */
    public boolean isAvatarFullScreen() {
        return isFullScreenAvatarEnabled();
    }

    public void setAvatarFullScreen(boolean fullScreen) {
        setFullScreenAvatarEnabled(fullScreen);
    }

    public boolean isShowFullScreenAvatar() {
        return isFullScreenAvatarEnabled();
    }

    public boolean isFullScreenPhotoEnabled() {
        return isFullScreenAvatarEnabled();
    }

    public boolean isShowFullScreenLyricGuide() {
        // Guide flags default to true, so each guide counts as due until its setter stores false.
        return getBoolean(KEY_GUIDE_FULL_SCREEN_LYRIC, true);
    }

    public void setShowFullScreenLyricGuide(boolean show) {
        putBoolean(KEY_GUIDE_FULL_SCREEN_LYRIC, show);
    }

    public void setShowLyricModeGuide(boolean show) {
        // Written only; no getter for this guide key exists in this class.
        putBoolean(KEY_GUIDE_LYRIC_MODE, show);
    }

    public boolean isShowLyricSlideGuide() {
        return getBoolean(KEY_GUIDE_LYRIC_SLIDE, true);
    }

    public void setShowLyricSlideGuide(boolean show) {
        putBoolean(KEY_GUIDE_LYRIC_SLIDE, show);
    }

    public boolean isSingerPortrayGuideEnabled() {
        return getBoolean(KEY_GUIDE_SINGER_PORTRAY, true);
    }

    public void setSingerPortrayGuideEnabled(boolean enabled) {
        putBoolean(KEY_GUIDE_SINGER_PORTRAY, enabled);
    }

    public boolean isPlayerGuideEnabled() {
        return getBoolean(KEY_GUIDE_PLAYER, true);
    }

    public void setPlayerGuideEnabled(boolean enabled) {
        putBoolean(KEY_GUIDE_PLAYER, enabled);
    }

    public int getPlayerDisplayMode() {
        // Display, scroll, sort and volume-key modes all default to 0 when unset.
        return getInt(KEY_PLAYER_DISPLAY_MODE, 0);
    }

    public int getVolumeKeyMode() {
        return getInt(KEY_VOLUME_KEY_MODE, 0);
    }

    public boolean isCollapseIconEnabled() {
        return getBoolean(KEY_COLLAPSE_ICON, true);
    }

    public boolean isAlbumArtEnabled() {
        return getBoolean(KEY_ALBUM_ART, true);
    }

    public boolean isVolumeBoostConfirmEnabled() {
        return getBoolean(KEY_VOLUME_BOOST_CONFIRM, true);
    }

    // ---- scan ----

    public boolean isScanEnabled() {
        // Scan is on by default.
        return getBoolean(KEY_SCAN_ENABLED, true);
    }

    public void setScanEnabled(boolean enabled) {
        putBoolean(KEY_SCAN_ENABLED, enabled);
    }

    /** Whether the scan leaves out short audio files. */
    public boolean isUseScanFilter() {
        // Filter is on by default; isScanFilterEnabled, getScanFilter and isLengthLimited return
        // this same value.
        return getBoolean(KEY_USE_SCAN_FILTER, true);
    }

    public void setUseScanFilter(boolean use) {
        putBoolean(KEY_USE_SCAN_FILTER, use);
    }

    public boolean isScanFilterEnabled() {
        return isUseScanFilter();
    }

    /**
     * Reads the scan-enabled key through isScanEnabled, not the filter key.
     */
    public boolean getUseFilter() {
        return isScanEnabled();
    }

    public boolean getScanFilter() {
        return isUseScanFilter();
    }

    public boolean isLengthLimited() {
        return isUseScanFilter();
    }

    // ---- skin ----

    public boolean isSkinTipRead() {
        return getBoolean(KEY_SKIN_TIP_READ, false);
    }

    public void setSkinTipRead(boolean read) {
        putBoolean(KEY_SKIN_TIP_READ, read);
    }

    public long getSkinUpdateTime() {
        // 0 means no skin update time has been stored.
        return getLong(KEY_SKIN_UPDATE_TIME, 0L);
    }

    public void setSkinUpdateTime(long time) {
        putLong(KEY_SKIN_UPDATE_TIME, time);
    }

    public boolean isSkinLocalTabVisited() {
        return getBoolean(KEY_SKIN_LOCAL_TAB_VISITED, false);
    }

    public void setSkinLocalTabVisited(boolean visited) {
        putBoolean(KEY_SKIN_LOCAL_TAB_VISITED, visited);
    }

    // ---- lists ----

    public boolean isLoginTipEnabled() {
        return getBoolean(KEY_LOGIN_TIP, true);
    }

    public void setLoginTipEnabled(boolean enabled) {
        putBoolean(KEY_LOGIN_TIP, enabled);
    }

    public int getSortType() {
        // getLocalMusicSortType returns this same key.
        return getInt(KEY_SORT_TYPE, 0);
    }

    public void setSortType(int sortType) {
        putInt(KEY_SORT_TYPE, sortType);
    }

    public int getLocalMusicSortType() {
        return getSortType();
    }

    public int getLocalMusicMode() {
        return getInt(KEY_LOCAL_MUSIC_MODE, 0);
    }

    public int getListDisplayMode() {
        return getInt(KEY_LIST_DISPLAY_MODE, 0);
    }

    public int getListScrollMode() {
        return getInt(KEY_LIST_SCROLL_MODE, 0);
    }

    public int getMarketEntryTimes() {
        // Entry counts are stored whole through their setters; callers add to them themselves, as
        // nothing increments here.
        return getInt(KEY_MARKET_ENTRY_TIMES, 0);
    }

    public int getGameEntryTimes() {
        return getInt(KEY_GAME_ENTRY_TIMES, 0);
    }

    public void setMarketEntryTimes(int times) {
        putInt(KEY_MARKET_ENTRY_TIMES, times);
    }

    public void setGameEntryTimes(int times) {
        putInt(KEY_GAME_ENTRY_TIMES, times);
    }

    // ---- playing list ----

    /** Id of the list (or channel: -1 local, -5 recent, -6 downloads) the queue was played from. */
    public int getPlayingPlaylistId() {
        // Returns 0 when no list has been stored; the getters below are aliases of this single
        // key.
        return getInt(KEY_PLAYING_PLAYLIST_ID, 0);
    }

    public int getPlayingListId() {
        return getPlayingPlaylistId();
    }

    public int getCurrentPlaylistId() {
        return getPlayingPlaylistId();
    }

    public int getCurrentPlayListId() {
        return getPlayingPlaylistId();
    }

    public int getCurrentListId() {
        return getPlayingPlaylistId();
    }

    public int getPlayingChannelId() {
        return getPlayingPlaylistId();
    }

    public int getPlayChannel() {
        return getPlayingPlaylistId();
    }

    /** Remembers which cloud list (creator's list id and user) is playing. */
    public void setPlayingList(int createListId, int listUserId) {
        // Both ids go into one editor and one apply, so a reader sees the old pair or the new pair
        // together, never one id from each.
        prefs.edit().putInt(KEY_PLAYING_CREATE_ID, createListId).putInt(KEY_PLAYING_USER_ID, listUserId).apply();
    }

    public int getPlayingCreateId() {
        // Both cloud list ids read 0 until setPlayingList has run; the two aliases below read the
        // same keys.
        return getInt(KEY_PLAYING_CREATE_ID, 0);
    }

    public int getPlayingCreateListId() {
        return getPlayingCreateId();
    }

    public int getPlayingUserId() {
        return getInt(KEY_PLAYING_USER_ID, 0);
    }

    public int getPlayingListUserId() {
        return getPlayingUserId();
    }

    // ---- app state ----

    public int getPreVersion() {
        return getInt(KEY_PRE_VERSION, 0);
    }

    public int getCrashType() {
        // getLastCrashType reads this same key; 0 when nothing is stored.
        return getInt(KEY_CRASH_TYPE, 0);
    }

    public int getLastCrashType() {
        return getCrashType();
    }

    public void setCrashFlag(int flag) {
        putInt(KEY_CRASH_FLAG, flag);
    }

    public void setCrashTime(String time) {
        // Stored as text exactly as passed; the format is whatever the caller builds.
        prefs.edit().putString(KEY_CRASH_TIME, time).apply();
    }

    public void setExitStatus(int status) {
        putInt(KEY_EXIT_STATUS, status);
    }

    public void setExitForMessagePush(boolean exit) {
        putBoolean(KEY_EXIT_FOR_PUSH, exit);
    }

    public void setTimedStopReset(boolean reset) {
        putBoolean(KEY_TIMED_STOP_RESET, reset);
    }

    public void setAppRunning(boolean running) {
        putBoolean(KEY_APP_RUNNING, running);
    }

    public long getPlayStartTime() {
        // Long.MIN_VALUE marks that no start time is stored; isPlayTimeRecorded tests for it, so
        // storing that value through the setter also reads as unrecorded.
        return getLong(KEY_PLAY_START_TIME, Long.MIN_VALUE);
    }

    public void setPlayStartTime(long time) {
        putLong(KEY_PLAY_START_TIME, time);
    }

    /** A play start time is stored. */
    public boolean isPlayTimeRecorded() {
        // A stored 0 counts as recorded; only the Long.MIN_VALUE default means none.
        return getPlayStartTime() != Long.MIN_VALUE;
    }

    public int getOnlineTime() {
        // Kept as an int count, 0 until set.
        return getInt(KEY_ONLINE_TIME, 0);
    }

    public void setOnlineTime(int times) {
        putInt(KEY_ONLINE_TIME, times);
    }

    public void setNeedUpgrade(boolean need) {
        putBoolean(KEY_NEED_UPGRADE, need);
    }

    public boolean isNeedUpgrade() {
        return getBoolean(KEY_NEED_UPGRADE, false);
    }

    public void setInitComplete(boolean complete) {
        putBoolean(KEY_INIT_COMPLETE, complete);
    }

    public boolean isNeedRestoreBackup() {
        return getBoolean(KEY_NEED_RESTORE_BACKUP, false);
    }

    public void setNeedRestoreBackup(boolean need) {
        putBoolean(KEY_NEED_RESTORE_BACKUP, need);
    }

    public void setFirstRun(boolean first) {
        putBoolean(KEY_FIRST_RUN, first);
    }

    public void setDatabaseUpgradeRequired(boolean required) {
        putBoolean(KEY_DB_UPGRADE_REQUIRED, required);
    }

    public boolean isLbsReportEnabled() {
        return getBoolean(KEY_LBS_REPORT, false);
    }

    // ---- quality ----

    public boolean isQualityNew() {
        return getBoolean(KEY_QUALITY_NEW, true);
    }

    public void setQualityNew(boolean isNew) {
        putBoolean(KEY_QUALITY_NEW, isNew);
    }

    public void setDefaultQuality(int quality) {
        putInt(KEY_DEFAULT_QUALITY, quality);
    }

    public void setWifiQuality(int quality) {
        putInt(KEY_WIFI_QUALITY, quality);
    }

    public void setMobileQuality(int quality) {
        putInt(KEY_MOBILE_QUALITY, quality);
    }

    /** Song quality chosen for wifi (default high). */
    public int getWifiQuality() {
        // Defaults come from the SongQuality values, so wifi and 3G fall back to high and 2G to
        // low until set.
        return getInt(KEY_WIFI_QUALITY, com.zaltatro.common.entity.SongQuality.QUALITY_HIGH.getValue());
    }

    /** Song quality chosen for 2G networks (default low). */
    public int get2gQuality() {
        return getInt(KEY_2G_QUALITY, com.zaltatro.common.entity.SongQuality.QUALITY_LOW.getValue());
    }

    public void set2gQuality(int quality) {
        putInt(KEY_2G_QUALITY, quality);
    }

    /** Song quality chosen for 3G/4G networks (default high). */
    public int get3gQuality() {
        return getInt(KEY_3G_QUALITY, com.zaltatro.common.entity.SongQuality.QUALITY_HIGH.getValue());
    }

    public void set3gQuality(int quality) {
        putInt(KEY_3G_QUALITY, quality);
    }

    // ---- cloud ----

    public boolean isCloudFavEnabled() {
        // Cloud favourites are on by default; the merge, pause and sync flags below default to
        // false and have no setters in this class.
        return getBoolean(KEY_CLOUD_FAV, true);
    }

    public boolean isCloudMerged() {
        return getBoolean(KEY_CLOUD_MERGED, false);
    }

    public boolean isCloudSyncPaused() {
        return getBoolean(KEY_CLOUD_SYNC_PAUSED, false);
    }

    public boolean isLocalFavoriteSynced() {
        return getBoolean(KEY_LOCAL_FAV_SYNCED, false);
    }
}
