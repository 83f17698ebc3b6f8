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
    /** The device maker, as the app market asks for it. */
    public static String getOem(Context context) {
        return Build.MANUFACTURER;
    }

    /** The app's distribution channel. */
    public static String getChannel(Context context) {
        return com.zaltatro.playerHD.KugouApplicationHD.getChannel();
    }

    /**
     * The device id the app market asks for: the Android id (the phone's IMEI can't be read
     * without the phone permission the app doesn't ask for).
     */
    public static String getImei(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** Offers the song file to the other apps that take audio files (chooser). */
    public static void sendTo(Context context, String filePath) {
        if (filePath == null || !new java.io.File(filePath).isFile()) {
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("audio/*");
        send.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(filePath)));
        android.content.Intent chooser = android.content.Intent.createChooser(send, null);
        chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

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

    /** Opens the "add to" dialog for one song; listId is the list it comes from (-1: none). */
    public static void showAddToListDialog(android.app.Activity activity,
            com.zaltatro.android.common.entity.KGSong song, long listId) {
        java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> songs =
                new java.util.ArrayList<com.zaltatro.android.common.entity.KGSong>();
        songs.add(song);
        activity.startActivity(new android.content.Intent(activity,
                com.zaltatro.playerHD.activity.DialogAddToActivity.class)
                .putParcelableArrayListExtra("songList", songs)
                .putExtra("addtype", listId));
    }

    /** Size in pixels the album pictures of the net lists are asked for. */
    public static int getAlbumImageSize(Context context) {
        return context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.playing_bar_album_size);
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

    public static void setTouchTipShown(Context context, boolean shown) {
        putBoolean(context, "touch_tip_shown", shown);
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

    /** The platform of the last share sign-in as the share screens name it: 1 "sina", 2 "qq", else null. */
    public static String getShareType(Context context) {
        int type = getLastShareType(context);
        return type == 1 ? "sina" : type == 2 ? "qq" : null;
    }

    /** Whether an invite code was accepted on this device. */
    public static boolean isInviteVerified(Context context) {
        return getBoolean(context, "invite_verified", false);
    }

    public static void setInviteVerified(Context context, boolean verified) {
        putBoolean(context, "invite_verified", verified);
    }

    /** This device's id as the cloud server knows it (the phone's IMEI reading). */
    public static String getDeviceId(Context context) {
        return com.zaltatro.common.utils.SystemUtils.getImei(context);
    }

    public static String getCloudUserName(Context context) {
        return prefs(context).getString("cloud_user_name", null);
    }

    public static String getCloudUserKey(Context context) {
        return prefs(context).getString("cloud_user_key", null);
    }

    /** Saves the signed-in cloud account (its name is what getCloudUserName reads). */
    public static void saveAccount(Context context, String userName, String password) {
        prefs(context).edit().putString("cloud_user_name", userName)
                .putString("cloud_user_password", password).apply();
    }

    /** The saved cloud account; empty name and password when none is saved. */
    public static com.zaltatro.playerHD.entity.PlaylistQuery getSavedAccount(Context context) {
        com.zaltatro.playerHD.entity.PlaylistQuery account = new com.zaltatro.playerHD.entity.PlaylistQuery();
        account.setUserName(prefs(context).getString("cloud_user_name", ""));
        account.setPassword(prefs(context).getString("cloud_user_password", ""));
        return account;
    }

    /** Whether some activity on the device answers the intent. */
    public static boolean isIntentAvailable(Context context, android.content.Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent,
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Whether the login pages fill in the saved password (on unless switched off). */
    public static boolean isRememberPassword(Context context) {
        return getBoolean(context, "remember_password", true);
    }

    public static void setCustomDownloadPath(Context context, String path) {
        prefs(context).edit().putString("custom_download_path", path).apply();
    }

    /** The chosen download folder; by default kugouhd/download on the external storage. */
    public static String getCustomDownloadPath(Context context) {
        return prefs(context).getString("custom_download_path", new java.io.File(
                android.os.Environment.getExternalStorageDirectory(), "kugouhd/download").getAbsolutePath());
    }

    // ---- splash (downloaded splash image and its time window) ----

    public static long getSplashStartTime(Context context) {
        return prefs(context).getLong("splash_start_time", 0L);
    }

    public static long getSplashEndTime(Context context) {
        return prefs(context).getLong("splash_end_time", 0L);
    }

    public static String getSplashBgColor(Context context) {
        return prefs(context).getString("splash_bg_color", "#000000");
    }

    /** The downloaded splash image's id; "-1" when none is usable. */
    public static void setSplashId(Context context, String id) {
        prefs(context).edit().putString("splash_id", id).apply();
    }

    /** Whether the main screen is running (cleared on exit). */
    public static void setAppRunning(Context context, boolean running) {
        putBoolean(context, "app_running", running);
    }

    /** 0 without a connection, 1 on wifi, 2 on another network. */
    public static int getNetworkType(Context context) {
        String type = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.NETWORK_TYPE_NONE.equals(type)) {
            return 0;
        }
        return NetworkUtil.NETWORK_TYPE_WIFI.equals(type) ? 1 : 2;
    }

    /** The network's name as the servers take it (wifi, 2G ... 5G, ethernet, nonet). */
    public static String getNetworkInfo(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    // ---- song actions of the tablet lists ----

    /** Opens the song info dialog for the song (of no playlist). */
    public static void showSongInfo(Context context, com.zaltatro.android.common.entity.KGSong song) {
        showSongInfo(context, song, -1);
    }

    /** Opens the song info dialog for the song of the playlist (row id; -1: none). */
    public static void showSongInfo(Context context, com.zaltatro.android.common.entity.KGSong song, int playlistId) {
        context.startActivity(new android.content.Intent(context,
                com.zaltatro.playerHD.activity.DialogShowSongInfoActivity.class)
                .putExtra("song", song).putExtra("playlistid", playlistId)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Sends the song's file to another app or device (the system's send chooser). */
    public static void sendFile(Context context, String filePath) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("audio/*");
        send.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(filePath)));
        context.startActivity(android.content.Intent.createChooser(send, null)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks to delete the song with the delete dialog of the type; extras: the dialog's other extras. */
    public static void deleteSong(android.app.Activity activity, com.zaltatro.android.common.entity.KGSong song,
            int deleteType, android.content.Intent extras) {
        deleteSongs(activity, new com.zaltatro.android.common.entity.KGSong[] {song}, deleteType, extras);
    }

    /**
     * Asks to delete the songs with the delete dialog of the type: they become the app's staged
     * and selected songs (what the dialog deletes); extras: the dialog's other extras (title,
     * playlist, edit mode).
     */
    public static void deleteSongs(android.app.Activity activity, com.zaltatro.android.common.entity.KGSong[] songs,
            int deleteType, android.content.Intent extras) {
        com.zaltatro.playerHD.KugouApplicationHD.editSongs.clear();
        com.zaltatro.playerHD.KugouApplicationHD.clearSelected();
        java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> list =
                new java.util.ArrayList<com.zaltatro.android.common.entity.KGSong>();
        for (int i = 0; i < songs.length; i++) {
            list.add(songs[i]);
            com.zaltatro.playerHD.KugouApplicationHD.editSongs.add(songs[i]);
            com.zaltatro.playerHD.KugouApplicationHD.addSelected(i, songs[i].getId());
        }
        android.content.Intent intent = new android.content.Intent(extras == null ? new android.content.Intent() : extras);
        intent.setClass(activity, com.zaltatro.playerHD.activity.DialogDeleteActivity.class);
        intent.putExtra("deletetype", deleteType);
        intent.putParcelableArrayListExtra("songList", list);
        intent.putExtra("songarraylength", songs.length);
        activity.startActivity(intent);
    }

    /** Opens the add-to dialog (the user's playlists) for the song; addType goes with it. */
    public static void showAddToPlaylist(Context context, com.zaltatro.android.common.entity.KGSong song, long addType) {
        addToPlaylist(context, song, addType);
    }

    public static void addToPlaylist(Context context, com.zaltatro.android.common.entity.KGSong song, long addType) {
        java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> list =
                new java.util.ArrayList<com.zaltatro.android.common.entity.KGSong>();
        list.add(song);
        openAddTo(context, list, addType);
    }

    /** Opens the add-to dialog for the stored songs with these row ids. */
    public static void addToPlaylist(Context context, long[] songIds, long addType) {
        openAddTo(context, new java.util.ArrayList<com.zaltatro.android.common.entity.KGSong>(
                com.zaltatro.playerHD.db.PlaylistDao.getSongsByIds(context, songIds, null)), addType);
    }

    private static void openAddTo(Context context, java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> songs,
            long addType) {
        context.startActivity(new android.content.Intent(context, com.zaltatro.playerHD.activity.DialogAddToActivity.class)
                .putParcelableArrayListExtra("songList", songs).putExtra("addtype", addType)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the share list for the song (file name, singer, hash, length in ms). */
    public static void shareSong(Context context, String fileName, String artistName, String hashValue, long timeLength) {
        com.zaltatro.playerHD.activity.DialogShareListActivity.fileName = fileName;
        com.zaltatro.playerHD.activity.DialogShareListActivity.artistName = artistName;
        com.zaltatro.playerHD.activity.DialogShareListActivity.hashValue = hashValue;
        com.zaltatro.playerHD.activity.DialogShareListActivity.timeLength = timeLength;
        context.startActivity(new android.content.Intent(context,
                com.zaltatro.playerHD.activity.DialogShareListActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether the download folder's storage has room for a song (at least 10 MB free). */
    public static boolean hasEnoughSpace() {
        java.io.File dir = android.os.Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() >= 10L * 1024 * 1024;
    }

    /** Items every main menu ends with: about (opens the about screen). */
    public static void addCommonMenuItems(Context context, Menu menu) {
        android.content.Intent about = new android.content.Intent();
        about.setClassName(context, "com.zaltatro.playerHD.activity.AboutActivity");
        menu.add(Menu.NONE, com.zaltatro.playerHD.R.id.hd1b_pop_about, Menu.NONE,
                com.zaltatro.playerHD.R.string.pop_menu_about).setIntent(about);
    }
}
