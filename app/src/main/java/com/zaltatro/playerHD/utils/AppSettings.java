package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.zaltatro.common.utils.NetworkUtil;

import java.util.Random;

/**
 * Settings of the tablet edition, kept in the default shared preferences, and the small helpers
 * the tablet screens reach through it.
 */
public final class AppSettings {

    private static final Random RANDOM = new Random();

    /** Separator of the stored scan filter folders. */
    private static final String FILTER_PATH_SEPARATOR = ":";

    private AppSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // ---- screens ----

    /** Before a screen sets its content: no window title (the screens draw their own title bar). */
    public static void prepareActivity(android.app.Activity activity) {
        activity.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    }

    public static void applySettings(android.app.Activity activity) {
        prepareActivity(activity);
    }

    /** Hands a downloaded package to the system installer. */
    public static void installApk(Context context, String filePath) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.fromFile(new java.io.File(filePath)),
                "application/vnd.android.package-archive");
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- confirm dialogs ----

    /** Asks to delete with the delete dialog of the given type (5: clear the playlists). */
    public static void showDialog(android.app.Activity activity, int deleteType) {
        activity.startActivity(new android.content.Intent(activity,
                com.zaltatro.playerHD.activity.DialogDeleteActivity.class).putExtra("deletetype", deleteType));
    }

    /** Asks to delete one playlist (type 6): its row, id and name. */
    public static void showPlaylistDialog(android.app.Activity activity, int deleteType, int position,
            long playlistId, String name) {
        activity.startActivity(new android.content.Intent(activity,
                com.zaltatro.playerHD.activity.DialogDeleteActivity.class)
                .putExtra("deletetype", deleteType)
                .putExtra("selectposition", position)
                .putExtra("playlist", playlistId)
                .putExtra("mTitle", name));
    }

    // ---- menus ----

    public static Menu createMenu(Context context) {
        return SystemUtils.createMenu(context);
    }

    // ---- network and device ----

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** True for the given share of calls: percent 30 picks about three calls in ten. */
    public static boolean pickByPercent(float percent) {
        return RANDOM.nextFloat() * 100f < percent;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasSdcard() {
        return NetworkUtil.hasSdCard();
    }

    public static boolean isSdcardMounted() {
        return NetworkUtil.hasSdCard();
    }

    public static String getVersionName(Context context) {
        return com.zaltatro.common.utils.SystemUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return com.zaltatro.common.utils.SystemUtils.getVersionCode(context);
    }

    public static int getScreenWidth(Context context) {
        return com.zaltatro.common.utils.SystemUtils.getScreenWidth(context);
    }

    // ---- traffic ----

    public static void addByteCount(Context context, String networkType, long bytes) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        if (!p.contains("byte_count_start")) {
            editor.putString("byte_count_start", now());
        }
        editor.putLong("byte_count_" + networkType, p.getLong("byte_count_" + networkType, 0L) + bytes);
        editor.apply();
    }

    /** Traffic counted over a network type, as text ("1.5K"). */
    public static String getByteCountText(Context context, String networkType) {
        return DisplayUtils.formatFileSize(prefs(context).getLong("byte_count_" + networkType, 0L));
    }

    /** When the counting began (the last reset). */
    public static String getByteCountStartTime(Context context) {
        SharedPreferences p = prefs(context);
        String start = p.getString("byte_count_start", null);
        if (start == null) {
            start = now();
            p.edit().putString("byte_count_start", start).apply();
        }
        return start;
    }

    public static void resetByteCount(Context context) {
        prefs(context).edit().remove("byte_count_wifi").remove("byte_count_3G").remove("byte_count_2G")
                .remove("byte_count_unknown").putString("byte_count_start", now()).apply();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
                .format(new java.util.Date());
    }

    // ---- lyric ----

    public static boolean isMiniLyricEnabled(Context context) {
        return getBoolean(context, "mini_lyric_enabled", false);
    }

    public static boolean isMiniLyricShown(Context context) {
        return getBoolean(context, "mini_lyric_shown", false);
    }

    public static void setMiniLyricShown(Context context, boolean shown) {
        putBoolean(context, "mini_lyric_shown", shown);
    }

    public static boolean isDesktopLyricEnabled(Context context) {
        return getBoolean(context, "desktop_lyric_enabled", false);
    }

    public static void setDesktopLyricEnabled(Context context, boolean enabled) {
        putBoolean(context, "desktop_lyric_enabled", enabled);
    }

    public static int getLyricTextSizeIndex(Context context) {
        return getInt(context, "lyric_text_size_index", 1);
    }

    public static void setLyricTextSizeIndex(Context context, int index) {
        putInt(context, "lyric_text_size_index", index);
    }

    public static void setLyricTextSize(Context context, float size) {
        prefs(context).edit().putFloat("lyric_text_size", size).apply();
    }

    // ---- playback and download ----

    /** Whether the quality dialog comes up before a download. */
    public static boolean isQualitySelectEnabled(Context context) {
        return getBoolean(context, "quality_select_enabled", true);
    }

    public static boolean isHighQualityPreferred(Context context) {
        return getBoolean(context, "download_high_quality", false);
    }

    public static boolean isNetPlayHighQuality(Context context) {
        return getBoolean(context, "net_play_high_quality", false);
    }

    public static boolean isAutoPlay(Context context) {
        return getBoolean(context, "auto_play", false);
    }

    public static boolean isShakeEnabled(Context context) {
        return getBoolean(context, "shake_enabled", false);
    }

    /** Shake sensitivity 1 (needs a hard shake) to 10. */
    public static int getShakeSensitivity(Context context) {
        return getInt(context, "shake_sensitivity", 5);
    }

    public static boolean isPlayHelloKugouEnabled(Context context) {
        return getBoolean(context, "play_hello_enabled", true);
    }

    public static void setPlayHelloKugouEnabled(Context context, boolean enabled) {
        putBoolean(context, "play_hello_enabled", enabled);
    }

    public static int getVolume(Context context) {
        return getInt(context, "volume", 10);
    }

    public static void setVolume(Context context, int volume) {
        putInt(context, "volume", volume);
    }

    public static void setPlayerState(Context context, int state) {
        putInt(context, "player_state", state);
    }

    // ---- sleep ----

    public static boolean isSleepModeEnabled(Context context) {
        return getBoolean(context, "sleep_mode_enabled", false);
    }

    public static void setSleepModeEnabled(Context context, boolean enabled) {
        putBoolean(context, "sleep_mode_enabled", enabled);
    }

    public static int getSleepMinutes(Context context) {
        return getInt(context, "sleep_minutes", 30);
    }

    public static void setSleepMinutes(Context context, int minutes) {
        putInt(context, "sleep_minutes", minutes);
    }

    /** The chosen sleep mode (0 off ... 5 custom minutes), stored as text. */
    public static int getSleepMode(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString("sleep_mode", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setSleepMode(Context context, String mode) {
        prefs(context).edit().putString("sleep_mode", mode).apply();
    }

    // ---- scan ----

    public static boolean isScanFilterEnabled(Context context) {
        return getBoolean(context, "scan_filter_enabled", true);
    }

    public static void setScanFilterEnabled(Context context, boolean enabled) {
        putBoolean(context, "scan_filter_enabled", enabled);
    }

    /** Folders left out of a scan (stored joined by the separator the filter screen uses). */
    public static java.util.List<String> getFilterPaths(Context context) {
        String joined = prefs(context).getString("scan_filter_paths", "");
        java.util.List<String> paths = new java.util.ArrayList<String>();
        for (String path : joined.split(FILTER_PATH_SEPARATOR)) {
            if (path.length() > 0) {
                paths.add(path);
            }
        }
        return paths;
    }

    public static void setFilterPaths(Context context, String paths) {
        prefs(context).edit().putString("scan_filter_paths", paths).apply();
    }

    public static int getAlbumSortOrder(Context context) {
        return getInt(context, "album_sort_order", 0);
    }

    public static void setAlbumSortOrder(Context context, int order) {
        putInt(context, "album_sort_order", order);
    }

    public static int getArtistSortOrder(Context context) {
        return getInt(context, "artist_sort_order", 0);
    }

    public static void setArtistSortOrder(Context context, int order) {
        putInt(context, "artist_sort_order", order);
    }

    public static int getFolderSortOrder(Context context) {
        return getInt(context, "folder_sort_order", 0);
    }

    public static void setFolderSortOrder(Context context, int order) {
        putInt(context, "folder_sort_order", order);
    }

    // ---- screens and start state ----

    public static int getLastScreenIndex(Context context) {
        return getInt(context, "last_screen", 0);
    }

    public static void setLastScreen(Context context, int screen) {
        putInt(context, "last_screen", screen);
    }

    public static void setLastPage(Context context, int page) {
        putInt(context, "last_page", page);
    }

    public static int getNavigationIndex(Context context) {
        return getInt(context, "last_page", 0);
    }

    public static void setStartScreen(Context context, int screen) {
        putInt(context, "start_screen", screen);
    }

    public static void setStartupState(Context context, int state) {
        putInt(context, "startup_state", state);
    }

    public static void setStateSaved(Context context, boolean saved) {
        putBoolean(context, "state_saved", saved);
    }

    public static void setStateRestored(Context context, boolean restored) {
        putBoolean(context, "state_restored", restored);
    }

    public static void setExitFlag(Context context, boolean exited) {
        putBoolean(context, "exit_flag", exited);
    }

    public static void setRunInBackground(Context context, boolean background) {
        putBoolean(context, "run_in_background", background);
    }

    public static void setLastStartTime(Context context, String time) {
        prefs(context).edit().putString("last_start_time", time).apply();
    }

    public static boolean isSideTipShown(Context context) {
        return getBoolean(context, "side_tip_shown", false);
    }

    public static void setSideTipShown(Context context, boolean shown) {
        putBoolean(context, "side_tip_shown", shown);
    }

    public static boolean isTouchTipShown(Context context) {
        return getBoolean(context, "touch_tip_shown", false);
    }

    public static boolean isUpdateCheckEnabled(Context context) {
        return getBoolean(context, "update_check_enabled", true);
    }

    public static int getLastNoticeId(Context context) {
        return getInt(context, "last_notice_id", 0);
    }

    public static void setLastNoticeId(Context context, int id) {
        putInt(context, "last_notice_id", id);
    }

    public static void setPhoneAppNoRemind(Context context, boolean noRemind) {
        putBoolean(context, "phone_app_no_remind", noRemind);
    }

    public static int getLastShareType(Context context) {
        return getInt(context, "share_login_type", 0);
    }

    public static void saveShareLoginType(Context context, int type) {
        putInt(context, "share_login_type", type);
    }

    /** Whether an invite code was accepted on this device. */
    public static boolean isInviteVerified(Context context) {
        return getBoolean(context, "invite_verified", false);
    }

    public static void setInviteVerified(Context context, boolean verified) {
        putBoolean(context, "invite_verified", verified);
    }

    public static String getCloudUserName(Context context) {
        return prefs(context).getString("cloud_user_name", null);
    }

    public static String getCloudUserKey(Context context) {
        return prefs(context).getString("cloud_user_key", null);
    }

    public static void setCustomDownloadPath(Context context, String path) {
        prefs(context).edit().putString("custom_download_path", path).apply();
    }

    /** The chosen download folder; by default kugouhd/download on the external storage. */
    public static String getCustomDownloadPath(Context context) {
        return prefs(context).getString("custom_download_path", new java.io.File(
                android.os.Environment.getExternalStorageDirectory(), "kugouhd/download").getAbsolutePath());
    }
}
