/*
 * Gathers the app's settings behind static methods, most of them reading or writing the private
 * "app_config" SharedPreferences, which prefs() looks up afresh on each call. Network checks
 * combine the offline flag kept by AppSettingPrefs with a cached only-wifi flag. The settings page
 * writes into the default preferences, and onOnlyWifiChanged or onOfflineModeChanged copies the
 * value across. The sleep countdown is stored as a length plus a start time, so the time left is
 * worked out on each read. A singleton instance adds trace, trial and VIP settings, with the VIP
 * list cached in memory and reloaded from the server by refreshConfig.
 */
package com.zaltatro.android.app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.ultimatetv.UltimateTv;
import config.LayoutConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.entity.VipConfigs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

/**
 * Application-wide settings of the phone and tablet editions: network mode, sleep alarm,
 * new-song marks, download counts and the fixed storage paths. Values live in the
 * "app_config" preferences; the offline switch is the one AppSettingPrefs keeps.
 */
public class AppConfig {

    private static final String PREF_NAME = "app_config";

    /** Root folder of the app's files on external storage. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zaltatro" + File.separator;
    /**
     * Each path ends in a separator, so callers append a file name directly, e.g. DOWNLOAD_DIR +
     * name.
     */
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download" + File.separator;
    public static final String IMAGE_DIR = ROOT_DIR + "image" + File.separator;
    public static final String ARTIST_IMAGE_DIR = IMAGE_DIR + "artist" + File.separator;
    public static final String ALBUM_IMAGE_DIR = IMAGE_DIR + "album" + File.separator;
    public static final String CACHE_DIR = ROOT_DIR + "cache" + File.separator;
    public static final String SEARCH_HISTORY_FILE = CACHE_DIR + "search_history";
    public static final String HOT_SEARCH_FILE = CACHE_DIR + "hot_search";
    public static final String SINGER_TYPE_CACHE_PATH = CACHE_DIR + "singer_type";

    /** Download sources, handed to the download calls as their category. */
    public static final String DOWNLOAD_SOURCE_LIST = "list";
    public static final String HISTORY_DOWNLOAD_SOURCE = "history";
    public static final String DEFAULT_DOWNLOAD_TYPE = "default";
    public static String cloudDownloadType = "cloud";

    /**
     * Assignable paths that start at the same values as the fixed ones above.
     */
    public static String downloadDir = DOWNLOAD_DIR;
    public static String channelDownloadDir = DOWNLOAD_DIR + "channel" + File.separator;
    public static String cachePath = CACHE_DIR;
    public static String extraCachePath = ROOT_DIR + "extra" + File.separator;
    public static String imageCachePath = IMAGE_DIR + "cache" + File.separator;

    /** Cache key of the channel list version. */
    public static final String CHANNEL_VERSION = "channel_version";

    /**
     * Key names inside app_config; renaming one makes the value already stored under the old name
     * unreachable.
     */
    private static final String KEY_ALARM_POSITION = "alarm_position";
    private static final String KEY_ALARM_MINUTES = "alarm_minutes";
    private static final String KEY_ALARM_MILLIS = "alarm_millis";
    private static final String KEY_ALARM_SET_TIME = "alarm_set_time";
    private static final String KEY_ALARM_STOP_PLAYBACK = "alarm_stop_playback";
    private static final String KEY_NEW_SONGS = "new_songs";
    private static final String KEY_LOCAL_SONGS = "local_songs";
    /**
     * Prefix of keys that map a lower-cased song hash to a file path, written by putHashPath and
     * searched by removeLocalSong.
     */
    private static final String KEY_HASH_PREFIX = "hash_";
    private static final String KEY_NEW_DOWNLOAD_COUNT = "new_download_count";
    private static final String KEY_EXIT_TIME = "exit_time";
    private static final String KEY_NORMAL_EXIT = "normal_exit";
    private static final String KEY_FAVORITE_CLICKS = "favorite_clicks";
    private static final String KEY_HAS_HANDSEL = "has_handsel";
    private static final String KEY_HANDSEL_MESSAGE = "handsel_message";
    private static final String KEY_FIRST_SCAN = "first_scan";
    private static final String KEY_RECOMMEND = "recommend_enabled";
    private static final String KEY_PLAY_STATISTICS = "play_statistics";
    private static final String KEY_SAMPLED_STATISTICS = "sampled_statistics";
    private static final String KEY_BUFFER_STATISTICS = "buffer_statistics";

    /**
     * Kept in memory only, not in the preferences, so both start null in each new process.
     */
    private static KGSong[] songList;
    private static KGSong[] radioQueue;
    /** Cached only-wifi switch; onOnlyWifiChanged reloads it. */
    private static Boolean onlyWifi;

    /**
     * Fetches the preferences through the context AppContextHolder holds, so any caller can use it
     * without passing a Context.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---- network mode ----

    /** True unless the user switched the app to offline mode. */
    public static boolean isOnlineMode() {
        // Reads AppSettingPrefs each time, so a change made through onOfflineModeChanged shows at
        // once; every alias below returns this same value.
        return !AppSettingPrefs.getInstance().isOfflineMode();
    }

    public static boolean isOnline() {
        return isOnlineMode();
    }

    public static boolean isOnlineModeEnabled() {
        return isOnlineMode();
    }

    public static boolean isOnlineEnabled() {
        return isOnlineMode();
    }

    public static boolean isOnlineAllowed() {
        return isOnlineMode();
    }

    public static boolean isNetworkModeEnabled() {
        return isOnlineMode();
    }

    public static boolean isAvailable() {
        return isOnlineMode();
    }

    /** Online mode, and, when only-wifi is set, a wifi connection. */
    public static boolean isNetworkAllowed() {
        if (!isOnlineMode()) {
            return false;
        }
        // With only-wifi on, any connection other than connected wifi counts as not allowed; e.g.
        // online mode on a connected mobile network returns false.
        if (isOnlyWifi()) {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager or no active network reads as not on wifi.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }

    public static boolean isNetworkEnabled() {
        return isNetworkAllowed();
    }

    public static boolean isDownloadAllowed() {
        return isNetworkAllowed();
    }

    private static boolean isOnlyWifi() {
        // Loaded lazily from app_config on first use and then kept for the life of the process;
        // defaults to false.
        if (onlyWifi == null) {
            onlyWifi = prefs().getBoolean("only_wifi", false);
        }
        return onlyWifi;
    }

    /** The settings page stored a new only-wifi value in the default preferences. */
    public static void onOnlyWifiChanged() {
        // Falls back to the current cached value when the default preferences hold no ONLY_WIFI
        // key, so a missing key leaves the setting as it was.
        boolean value = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext())
                .getBoolean("ONLY_WIFI", isOnlyWifi());
        // The cache is set before the write, so the next isOnlyWifi sees the new value without
        // rereading the preferences.
        onlyWifi = value;
        prefs().edit().putBoolean("only_wifi", value).apply();
    }

    /** The settings page stored OFFLINE_MODE in the default preferences: carry it over. */
    public static void onOfflineModeChanged() {
        boolean offline = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext())
                .getBoolean("OFFLINE_MODE", false);
        // A missing OFFLINE_MODE key reads as false and switches offline mode off.
        AppSettingPrefs.getInstance().setOfflineMode(offline);
    }

    // ---- account ----

    public static boolean isLoggedIn() {
        return UltimateTv.getInstance().isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    // ---- sleep alarm ----

    public static int getAlarmPosition() {
        return prefs().getInt(KEY_ALARM_POSITION, 0);
    }

    public static void setAlarmPosition(int position) {
        prefs().edit().putInt(KEY_ALARM_POSITION, position).apply();
    }

    public static int getAlarmMinutes() {
        return prefs().getInt(KEY_ALARM_MINUTES, 0);
    }

    public static void setAlarmMinutes(int minutes) {
        prefs().edit().putInt(KEY_ALARM_MINUTES, minutes).apply();
    }

    public static boolean isAlarmStopPlayback() {
        return prefs().getBoolean(KEY_ALARM_STOP_PLAYBACK, false);
    }

    public static void setAlarmStopPlayback(boolean stop) {
        prefs().edit().putBoolean(KEY_ALARM_STOP_PLAYBACK, stop).apply();
    }

    /** Starts (millis > 0) or cancels (0) the countdown from now. */
    public static void setAlarmMillisLeft(long millis) {
        // Stores the length and the start time in one edit; a start time of -1 marks that no
        // countdown runs.
        prefs().edit().putLong(KEY_ALARM_MILLIS, millis)
                .putLong(KEY_ALARM_SET_TIME, millis > 0 ? System.currentTimeMillis() : -1L).apply();
    }

    /** Time left of the countdown, 0 when none runs. */
    public static long getAlarmMillisLeft() {
        long setTime = getAlarmSetTime();
        if (setTime == -1L) {
            return 0L;
        }
        // Example: with 30 minutes set (1,800,000 ms) and 10 minutes passed, this gives 1,200,000
        // ms. Once the time has run out, the result is clamped to 0 rather than going negative.
        long left = prefs().getLong(KEY_ALARM_MILLIS, 0L) - (System.currentTimeMillis() - setTime);
        return left > 0 ? left : 0L;
    }

    /** Wall-clock time the countdown started, -1 when none runs. */
    public static long getAlarmSetTime() {
        return prefs().getLong(KEY_ALARM_SET_TIME, -1L);
    }

    public static long getAlarmRemainingTime() {
        return getAlarmMillisLeft();
    }

    public static long getSleepAlarmTime() {
        return getAlarmSetTime();
    }

    public static long getSleepRemainingTime() {
        return getAlarmMillisLeft();
    }

    public static long getSleepRemainingMillis() {
        return getAlarmMillisLeft();
    }

    public static void setSleepAlarmTime(long millis) {
        setAlarmMillisLeft(millis);
    }

    /** The countdown stops playback only (the other mode exits the app). */
    public static boolean isTimedStopMode() {
        return isAlarmStopPlayback();
    }

    public static boolean isSleepStopOnly() {
        return isAlarmStopPlayback();
    }

    // ---- new and local songs ----

    private static Set<String> getSet(String key) {
        // Copies the stored set because Android forbids changing the set getStringSet returns;
        // callers change the copy and putSet writes it back.
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    private static void putSet(String key, Set<String> set) {
        prefs().edit().putStringSet(key, set).apply();
    }

    /**
     * A duplicate id leaves the set unchanged, so marking the same song twice is the same as
     * marking it once.
     */
    public static void markNewSong(long id) {
        Set<String> set = getSet(KEY_NEW_SONGS);
        set.add(String.valueOf(id));
        putSet(KEY_NEW_SONGS, set);
    }

    public static boolean isNewSong(long id) {
        return getSet(KEY_NEW_SONGS).contains(String.valueOf(id));
    }

    public static void removeSongRecord(long id) {
        Set<String> set = getSet(KEY_NEW_SONGS);
        // Writes back only when the id was present, so removing an unknown id costs no write.
        if (set.remove(String.valueOf(id))) {
            putSet(KEY_NEW_SONGS, set);
        }
    }

    /** A finished download: counts as new and is remembered as a local song. */
    public static void addLocalSong(long id) {
        // The count rises on every call, even for an id already marked new, so two downloads of
        // one song add 2.
        markNewSong(id);
        prefs().edit().putInt(KEY_NEW_DOWNLOAD_COUNT, getNewDownloadCount() + 1).apply();
    }

    public static void removeLocalSong(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Removes every hash entry whose stored path equals filePath, so a file recorded under
        // several hashes loses them all in one apply.
        SharedPreferences p = prefs();
        SharedPreferences.Editor editor = p.edit();
        for (String key : p.getAll().keySet()) {
            if (key.startsWith(KEY_HASH_PREFIX) && filePath.equals(p.getString(key, null))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void putHashPath(String hash, String path) {
        if (!TextUtils.isEmpty(hash)) {
            // Lower-casing makes upper- and lower-case forms of one hash share one entry; a null
            // or empty hash is not stored.
            prefs().edit().putString(KEY_HASH_PREFIX + hash.toLowerCase(), path).apply();
        }
    }

    public static int getNewDownloadCount() {
        return prefs().getInt(KEY_NEW_DOWNLOAD_COUNT, 0);
    }

    public static int getNewDownloadedCount() {
        return getNewDownloadCount();
    }

    public static void clearNewDownloadCount() {
        prefs().edit().putInt(KEY_NEW_DOWNLOAD_COUNT, 0).apply();
    }

    /** True until the first scan of local music has run. */
    public static boolean isFirstScan() {
        // Reads true while the key has never been written.
        return prefs().getBoolean(KEY_FIRST_SCAN, true);
    }

    // ---- queues ----

    public static void setSongList(KGSong[] songs) {
        songList = songs;
    }

    public static void setRadioQueue(KGSong[] songs) {
        radioQueue = songs;
    }

    /** The songs of the radio queue last set, empty when none. */
    public static KGSong[] getChannelHistory() {
        // Returns a new empty array rather than null, so callers can loop without a null check.
        return radioQueue != null ? radioQueue : new KGSong[0];
    }

    // ---- misc state ----

    public static void setExitTime(long time) {
        prefs().edit().putLong(KEY_EXIT_TIME, time).apply();
    }

    /** Records whether the app left normally, with the time. */
    public static void saveState(boolean normalExit) {
        // The flag and the current time go in one edit, so they are written together.
        prefs().edit().putBoolean(KEY_NORMAL_EXIT, normalExit)
                .putLong(KEY_EXIT_TIME, System.currentTimeMillis()).apply();
    }

    public static void recordFavoriteClick() {
        // Counts from 0 when the key is missing and adds one per call.
        prefs().edit().putInt(KEY_FAVORITE_CLICKS, prefs().getInt(KEY_FAVORITE_CLICKS, 0) + 1).apply();
    }

    public static void setHasHandsel(boolean has) {
        prefs().edit().putBoolean(KEY_HAS_HANDSEL, has).apply();
    }

    public static void setHandselMessage(String message) {
        prefs().edit().putString(KEY_HANDSEL_MESSAGE, message).apply();
    }

    public static String getHandselVipMessage() {
        // Empty string when no message has been set.
        return prefs().getString(KEY_HANDSEL_MESSAGE, "");
    }

    /**
     * Recommendations and play statistics default to on; sampled and buffer statistics default to
     * off.
     */
    public static boolean isRecommendEnabled() {
        return prefs().getBoolean(KEY_RECOMMEND, true);
    }

    public static boolean isPlayStatisticsEnabled() {
        return prefs().getBoolean(KEY_PLAY_STATISTICS, true);
    }

    public static boolean isSampledStatisticsEnabled() {
        return prefs().getBoolean(KEY_SAMPLED_STATISTICS, false);
    }

    public static boolean isBufferStatisticsEnabled() {
        return prefs().getBoolean(KEY_BUFFER_STATISTICS, false);
    }

    // ---- Instance form: the callers that read settings through AppConfig.getInstance().

    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Keys for the instance methods below, stored in the same app_config preferences as the static
     * settings.
     */
    private static final String KEY_TRACE_PERCENT = "trace_percent";
    private static final String KEY_TRACE_INTERVAL = "trace_interval";
    private static final String KEY_WEIBO_URL = "weibo_url";
    private static final String KEY_TRIAL_DURATION = "trial_duration";
    private static final String KEY_VIP_CONFIGS = "vip_configs";

    /**
     * In-memory cache of the parsed list; null means the next read parses the stored JSON again.
     */
    private List<VipConfigs> vipConfigs;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The car channel decides whether the app may start itself after boot. */
    public boolean isBootNotAutoStartApp() {
        // Delegates to LayoutConfig; app_config stores nothing for this.
        return LayoutConfig.getInstance().isBootNotAutoStartApp();
    }

    /** Percent of installs that trace statistics. */
    public float getTracePercent() {
        // Reads 0 when no value has been stored.
        return prefs().getFloat(KEY_TRACE_PERCENT, 0f);
    }

    /** Seconds between two flushes of the traced statistics. */
    public int getTraceInterval() {
        // Defaults to 60 when the key is unset.
        return prefs().getInt(KEY_TRACE_INTERVAL, 60);
    }

    public String getWeiboUrl() {
        return prefs().getString(KEY_WEIBO_URL, "");
    }

    /** Length of a trial play in seconds. */
    public int getTrialDuration() {
        return prefs().getInt(KEY_TRIAL_DURATION, 60);
    }

    /** VIP types per sound quality, kept as JSON in the settings; read once until refreshConfig. */
    public List<VipConfigs> getVipConfigs() {
        // Works on a local copy of the field, so refreshConfig clearing the field from another
        // thread mid-call cannot make this return null.
        List<VipConfigs> configs = vipConfigs;
        if (configs == null) {
            String json = prefs().getString(KEY_VIP_CONFIGS, null);
            List<VipConfigs> list = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Malformed or mismatched JSON makes Gson throw, which falls back to an empty
                    // list. The empty list is cached too, so the bad text is not parsed again
                    // until refreshConfig clears the cache.
                    list = new Gson().fromJson(json, new TypeToken<List<VipConfigs>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    list = null;
                }
            }
            configs = list != null ? list : new ArrayList<VipConfigs>();
            vipConfigs = configs;
        }
        return configs;
    }

    /**
     * Drops what was read and asks the server for the VIP rights of each quality; the answer is stored, so the
     * next reads take it.
     */
    public void refreshConfig() {
        // Clearing first means reads made while the request is in flight parse the old stored JSON
        // again.
        vipConfigs = null;
        // The request runs on the RxJava io scheduler, so this method returns at once without
        // waiting for the answer.
        com.zaltatro.android.auto.network.CarApi.getVipInterestsConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                    // Only a successful answer with a quality list is stored; a failed or empty
                    // answer keeps the old JSON, and an error is only logged.
                    if (response.isSuccess() && response.getData() != null && response.getData().qualities != null) {
                        prefs().edit().putString(KEY_VIP_CONFIGS, new Gson().toJson(response.getData().qualities)).apply();
                        // Cleared again after the write, so the next getVipConfigs parses the new
                        // JSON instead of a list cached while the request ran.
                        vipConfigs = null;
                    }
                }, error -> com.zaltatro.common.utils.KGLog.e("AppConfig", "vip configs failed: " + error));
    }
}
