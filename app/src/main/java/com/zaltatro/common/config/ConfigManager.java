package com.zaltatro.common.config;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.lang.ref.WeakReference;

/**
 * The phone edition's settings front: the user's settings live in AppSettingPrefs (the default
 * preferences the settings screen writes), the server configuration in KGConfigManager.
 */
public class ConfigManager {

    private static final String KEY_PREFIX = "setting_";
    private static final String ONLY_WIFI = "ONLY_WIFI";
    private static final String LOCK_SCREEN_LYRIC = "LOCK_SCREEN_KEY";
    private static final String LYRIC_BACKGROUND_COLOR = "LYTIC_BACKGROUND_COLOR";
    private static final String LYRIC_ROW_MARGIN = "LYRIC_ROW_MARGIN_KEY";
    private static final String OFFLINE_PLAY_QUALITY = "OFFLINEPLAY_QUALITY";
    private static final String DOWNLOAD_QUALITY = "DOWNLOAD_QUALITY";
    private static final String MV_CACHE_COUNT = "MV_CACHE_COUNT";
    private static final String MV_FIRST_FULLSCREEN = "MV_FIRST_FULLSCREEN";
    private static final String SEND_ZIP_FILE = "SEND_ZIP_FILE";

    // Lock screen lyric colours used until the user picks one.
    private static final int DEFAULT_FRONT_COLOR = 0xff4a8abf;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xffd6d6d6;

    private static ConfigManager instance;

    private WeakReference<Activity> currentActivity;
    private boolean foreground;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Drops the instance with the activity it holds; the next getInstance() starts afresh. */
    public static synchronized void clear() {
        if (instance != null) {
            instance.currentActivity = null;
        }
        instance = null;
    }

    private static AppSettingPrefs prefs() {
        return AppSettingPrefs.getInstance();
    }

    // ---- server configuration ----

    public String getConfig(ConfigKey key) {
        return KGConfigManager.getInstance().getConfig(key);
    }

    public String getString(ConfigKey key) {
        return getConfig(key);
    }

    public boolean getBoolean(ConfigKey key) {
        return KGConfigManager.getInstance().getConfigAsBoolean(key);
    }

    public int getInt(ConfigKey key) {
        return KGConfigManager.getInstance().getConfigAsInt(key, 0);
    }

    /** The entry as a number, 0 when absent or not a number. */
    public float getFloat(ConfigKey key) {
        String value = getConfig(key).trim();
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public String getImagePrefix(ImageCacheKey key) {
        return getConfig(key);
    }

    /** Prefix of the setting keys mirrored to other processes. */
    public String getKeyPrefix() {
        return KEY_PREFIX;
    }

    // ---- app state ----

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onAppForeground() {
        foreground = true;
    }

    public void onAppBackground() {
        foreground = false;
    }

    /** The no-network prompt is due unless the user put the app in offline mode. */
    public boolean isNetworkCheckEnabled() {
        return AccountManager.isOnlineMode();
    }

    // ---- network and quality ----

    public boolean isOnlyWifi() {
        return prefs().getBoolean(ONLY_WIFI, false);
    }

    public void setOnlyWifi(boolean onlyWifi) {
        prefs().putBoolean(ONLY_WIFI, onlyWifi);
    }

    public int getOfflineNetworkType() {
        return prefs().getOfflinePlayNetType();
    }

    public int getPlayQuality() {
        try {
            return Integer.parseInt(prefs().getString(OFFLINE_PLAY_QUALITY, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getSwingAccuracy() {
        return prefs().getSwingAccuracy();
    }

    public String getDownloadType() {
        return prefs().getDownloadType();
    }

    public String getNetPlayType() {
        return prefs().getNetPlayType();
    }

    /** Hands the net play type chosen in the settings on to the player SDK. */
    public void applyNetPlayType(String type) {
        PreferenceStore.getInstance().setNetplayType(type);
    }

    /** Quality last chosen in the download dialog; -1 (SongQuality.QUALITY_NONE) before any. */
    public int getDownloadQuality() {
        return prefs().getInt(DOWNLOAD_QUALITY, -1);
    }

    public void setDownloadQuality(int quality) {
        prefs().putInt(DOWNLOAD_QUALITY, quality);
    }

    /** The user's automatic download of played songs. */
    public boolean isUserDownloadActive() {
        return prefs().isAutoDownloadSong();
    }

    public boolean isVolumeAdjustable() {
        return prefs().isSoundEnabled();
    }

    // ---- download folder ----

    public String getDownloadPath() {
        return prefs().getDownloadedFolder();
    }

    public void setDownloadPath(String path) {
        prefs().setDownloadedFolder(path);
    }

    /** STATUS_INIT, STATUS_CHECKED or STATUS_ERROR: how the chosen folder was confirmed. */
    public String getDownloadPathStatus() {
        return prefs().getDownloadedDirDetec();
    }

    public void setDownloadPathStatus(String status) {
        prefs().setDownloadedDirDetec(status);
    }

    /** True until the folder on a secondary card has been moved into the app's data folder once. */
    public boolean isDownloadPathChecked() {
        return prefs().isNeedSettingDownloadPath();
    }

    public void setDownloadPathChecked(boolean checked) {
        prefs().setNeedSettingDownloadPath(checked);
    }

    // ---- lyrics ----

    public boolean isDesktopLyricEnabled() {
        return prefs().isDesktopLyricEnabled();
    }

    public void setDesktopLyricEnabled(boolean enabled) {
        prefs().setDesktopLyricEnabled(enabled);
    }

    public boolean isLockScreenLrc() {
        return prefs().getBoolean(LOCK_SCREEN_LYRIC, false);
    }

    public void setLockScreenLrc(boolean enabled) {
        prefs().putBoolean(LOCK_SCREEN_LYRIC, enabled);
    }

    public float getLyricTextSize(float defaultSize) {
        return prefs().getLyricTextSize(defaultSize);
    }

    public void setLyricTextSize(float size) {
        prefs().setLyricTextSize(size);
    }

    /** The lyric text size the user chose, base when none. */
    public float scaleTextSize(float base) {
        return getLyricTextSize(base);
    }

    public float getLyricRowMargin(float defaultMargin) {
        return prefs().getLyricRowMargin(defaultMargin);
    }

    public void setLyricRowMargin(float margin) {
        prefs().putFloat(LYRIC_ROW_MARGIN, margin);
    }

    /** The lyric row margin the user chose, base when none. */
    public float scaleRowMargin(float base) {
        return getLyricRowMargin(base);
    }

    /** 0 when the user never chose a colour. */
    public int getLyricColor() {
        return prefs().getLyricFrontColor();
    }

    public void setLyricColor(int color) {
        prefs().setLyricFrontColor(color);
    }

    public int getLyricFrontColor() {
        return getLyricColor();
    }

    /** 0 when the user never chose a colour. */
    public int getLyricBackgroundColor() {
        return prefs().getInt(LYRIC_BACKGROUND_COLOR, 0);
    }

    public int getDeskLyricFrontColor() {
        return prefs().getLyricDeskFrontColor(DEFAULT_FRONT_COLOR);
    }

    public int getDeskLyricBackgroundColor() {
        return prefs().getLyricDeskBackgroundColor(DEFAULT_BACKGROUND_COLOR);
    }

    public float getDeskLyricTextSize(float defaultSize) {
        return prefs().getNewLyricDeskTextSize(defaultSize);
    }

    public void setDeskLyricTextSize(float size) {
        prefs().setNewLyricDeskTextSize(size);
    }

    // ---- sound effects and other switches ----

    public boolean isEQEnabled() {
        return prefs().isNormalEqOpen();
    }

    public void setEQEnabled(boolean enabled) {
        prefs().setNormalEqOpen(enabled);
    }

    public boolean isSoundEffectOn() {
        return prefs().isAnyEqOpen();
    }

    /** When the sound effect state was last traced. */
    public long getSoundEffectTraceTime() {
        return prefs().getEqStatisticsSendTime();
    }

    public void setSoundEffectTraceTime(long time) {
        prefs().setEqStatisticsSendTime(time);
    }

    public boolean isDlnaEnabled() {
        return prefs().isDlnaFunctionNew();
    }

    public void setDlnaEnabled(boolean enabled) {
        prefs().setDlnaFunctionNew(enabled);
    }

    public String getSearchHint() {
        return prefs().getSearchBarKeyWord();
    }

    // ---- feedback ----

    public String getContact() {
        return prefs().getString(AppSettingPrefs.PrefKeys.CONTACT_FOR_FEEDBACK, "");
    }

    public void setContact(String contact) {
        prefs().setContactForFeedback(contact);
    }

    public boolean isSendZipFile() {
        return prefs().getBoolean(SEND_ZIP_FILE, true);
    }

    public void setSendZipFile(boolean send) {
        prefs().putBoolean(SEND_ZIP_FILE, send);
    }

    // ---- mv ----

    public int getMvCacheCount() {
        return prefs().getInt(MV_CACHE_COUNT, 0);
    }

    public void setMvCacheCount(int count) {
        prefs().putInt(MV_CACHE_COUNT, count);
    }

    public boolean isFirstFullscreen() {
        return prefs().getBoolean(MV_FIRST_FULLSCREEN, true);
    }

    public void setFirstFullscreen(boolean first) {
        prefs().putBoolean(MV_FIRST_FULLSCREEN, first);
    }
}
