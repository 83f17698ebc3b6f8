/*
 * Wraps one preference store behind a lazily created, process-wide singleton and exposes each app
 * setting as a typed getter or setter over the keys in PrefKeys. The store is named after the
 * app's package name with "_preferences" appended. Each getter supplies its own default for a
 * missing key. A few of those defaults are computed at read time from channel checks or
 * LayoutConfig. When SystemUtils.isSpecialModel() holds, the auto-greeting flag and the boot sound
 * path go to a separate KeyValueStore as text instead. Some values are kept as text and parsed on
 * read, some keys carry a user id suffix, and isFirstStart changes state when it is read.
 */
package com.zaltatro.common.setting;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.common.utils.KeyValueStore;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import config.LayoutConfig;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Every getX, putX and remove call below goes to the store named in the constructor. Setters that
 * return boolean pass on the put result, and void setters drop it.
 */
public class AppSettingPrefs extends BasePreferences {


    /**
     * Assigned only inside the synchronized getInstance. Being volatile, the reference is visible
     * to every thread once set.
     */
    private static volatile AppSettingPrefs instance;
    /**
     * Keeps the store name that was also handed to super.
     */
    private String prefsName;

    /**
     * Private, so getInstance is the only way to build one, and all callers share one object per
     * process.
     */
    private AppSettingPrefs(String prefsName) {
        super(prefsName);
        this.prefsName = prefsName;
    }

    /**
     * Returns a constant and reads no stored key.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Synchronized on the class, so two threads arriving first cannot each build an instance. For
     * example, package a.b gives the store name a.b_preferences. AppContextHolder must already
     * hold a context, because the first call dereferences getContext() to read the package name.
     */
    public static synchronized AppSettingPrefs getInstance() {
        if (instance == null) {
            String prefName = AppContextHolder.getInstance().getContext().getPackageName() + "_preferences";
            instance = new AppSettingPrefs(prefName);
        }
        return instance;
    }

    /** Version code stored by the last start; -1 before the first start recorded one. */
    public int getVersionCode() {
        return this.getInt("VERSION_CODE", -1);
    }

    public boolean setVersionCode(int versionCode) {
        return this.putInt("VERSION_CODE", versionCode);
    }

    /** Marks that the app was left through its own exit. */
    public boolean setAppExited(boolean exited) {
        return this.putBoolean("APP_EXITED", exited);
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    public String getDeskLyricFeedbackMessage() {
        return this.getString(PrefKeys.DESK_LYRIC_FEEDBACK_MESSAGE, "");
    }

    public void setPersonalFmMode(int mode) {
        this.putInt(PrefKeys.PERSONAL_FM_MODE, mode);
    }

    /**
     * The default applies only while PERSONAL_FM_MODE has never been written. setPersonalFmMode
     * overwrites it with no range check.
     */
    public int getPersonalFmMode() {
        return this.getInt(PrefKeys.PERSONAL_FM_MODE, 1281);
    }

    /**
     * Evaluated left to right and stops at the first true. The viper car flag is read only when
     * both the normal and viper EQ flags are false.
     */
    public boolean isAnyEqOpen() {
        return this.isNormalEqOpen() || this.isViperEqOpen() || this.isViperCarOpenState();
    }

    /**
     * False until setLastStartupPlaying stores a value. The literal key is shared only by these
     * two methods.
     */
    public boolean isLastStartupPlaying() {
        return this.getBoolean("last_startup_is_playing", false);
    }

    public boolean isRecommendSongEnabled() {
        return this.getBoolean(PrefKeys.RECOMMEND_SONG, true);
    }

    /**
     * True when unset, as are the recommend-song, vibration, fx-follow and notification flags. The
     * strange flag instead defaults to false.
     */
    public boolean isSoundEnabled() {
        return this.getBoolean(PrefKeys.SOUND_KEY, true);
    }

    public boolean isVibrationEnabled() {
        return this.getBoolean(PrefKeys.VIBRATION_KEY, true);
    }

    public boolean isStrangeEnabled() {
        return this.getBoolean(PrefKeys.STRANGE_KEY, false);
    }

    public boolean isFxFollowEnabled() {
        return this.getBoolean(PrefKeys.FX_FOLLOW_KEY, true);
    }

    public boolean isNotificationEnabled() {
        return this.getBoolean(PrefKeys.NOTIFICATION_KEY, true);
    }

    /**
     * The literal equals PrefKeys.OUTSIDE_RUN_MODE. setOutsideRunMode writes the same literal, so
     * reader and writer stay in step only while the two strings match.
     */
    public boolean isOutsideRunMode() {
        return this.getBoolean("key_is_outside_run_mode", true);
    }

    // On special models the boot sound setting lives in a separate store instead of these preferences.
    public String getBootSoundPath() {
        if (SystemUtils.isSpecialModel()
        ) {
            // The separate store is opened on each call under a fixed name, and the value comes
            // back as text.
            String value = KeyValueStore.getInstance(AppContextHolder.getInstance().getContext(), "HelloKugou").getString(PrefKeys.BOOT_SOUND_PATH);
            // A null or empty value falls back to CommonConstants.DEFAULT_BOOT_SOUND_PATH, so an
            // empty path saved on a special model reads as the default.
            return TextUtils.isEmpty(value) ? CommonConstants.DEFAULT_BOOT_SOUND_PATH : value;
        } else {
            // Here the fallback is whatever getString returns for a missing key. Unlike the branch
            // above, no empty-string check is made.
            return this.getString(PrefKeys.BOOT_SOUND_PATH, CommonConstants.DEFAULT_BOOT_SOUND_PATH);
        }
    }

    /**
     * Stored as text and parsed by getSwingAccuracy. Any string that is not a decimal integer
     * makes that getter throw NumberFormatException.
     */
    public boolean setSwingAccuracy(String accuracy) {
        return this.putString(PrefKeys.SWING_ACCURACY, accuracy);
    }

    public int getSwingAccuracy() {
        // An unset key reads as "0" and parses to 0.
        String accuracy = this.getString(PrefKeys.SWING_ACCURACY, "0");
        return Integer.parseInt(accuracy);
    }

    public boolean setLaunchPlayback(boolean isLaunchPlayback) {
        // In debug builds each write logs the new value together with the caller's stack.
        if (KGLog.isDebug()) {
            KGLog.d("DefaultPrefs", "setLaunchPlayback = " + isLaunchPlayback + "," + KGLog.getStack());
        }
        // PrefKeys.LAUNCH_PLAYBACK holds the same text that isLaunchPlaybackEnabled reads as a
        // literal.
        return this.putBoolean(PrefKeys.LAUNCH_PLAYBACK, isLaunchPlayback);
    }

    /**
     * The map is kept as JSON text. An unset or empty value yields a new empty map instead of
     * null.
     */
    public HashMap<Integer, String> getHttpBaseUrlProxyMap() {
        String json = this.getString(PrefKeys.HTTP_BASE_URL_PROXY_MAP, "");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic key and value types at runtime, so Gson turns the
            // object's string keys into Integer keys. For example, {"2":"x"} becomes a map from 2
            // to "x". Malformed JSON or a non-numeric key makes fromJson throw instead of
            // returning an empty map.
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return new HashMap();
    }

    // Only stored once the guide video has finished.
    public boolean setLossAudioFocusTime(long time) {
        // The && short-circuits: while the guide flag reads false, nothing is written and false is
        // returned. Because that flag defaults to true, a store where it was never written saves
        // the time.
        return this.isGuideVideoActivityFinished() && this.putLong(PrefKeys.LOSS_AUDIO_FOCUS_TIME, time);
    }

    /**
     * On special models the flag is written to the separate store as "true" or "false" text, and
     * the method returns true without checking that write. Otherwise it returns putBoolean's
     * result.
     */
    public boolean setAutoHello(boolean auto) {
        if (SystemUtils.isSpecialModel()
        ) {
            KeyValueStore.getInstance(AppContextHolder.getInstance().getContext(), "HelloKugou").putString(PrefKeys.AUTO_HELLO_KEY, String.valueOf(auto));
            return true;
        } else {
            return this.putBoolean(PrefKeys.AUTO_HELLO_KEY, auto);
        }
    }

    /**
     * Uses the same routing as getBootSoundPath. The special-model branch reports true whatever
     * the store did.
     */
    public boolean setBootSoundPath(String bootSoundPath) {
        if (SystemUtils.isSpecialModel()
        ) {
            KeyValueStore.getInstance(AppContextHolder.getInstance().getContext(), "HelloKugou").putString(PrefKeys.BOOT_SOUND_PATH, bootSoundPath);
            return true;
        } else {
            return this.putString(PrefKeys.BOOT_SOUND_PATH, bootSoundPath);
        }
    }

    public boolean isAutoHello() {
        if (SystemUtils.isSpecialModel()
        ) {
            String ret = KeyValueStore.getInstance(AppContextHolder.getInstance().getContext(), "HelloKugou").getString(PrefKeys.AUTO_HELLO_KEY);
            // A missing or empty string counts as enabled, matching the true default of the other
            // branch. Any other text, such as "false" from setAutoHello(false), reads as disabled.
            return TextUtils.isEmpty(ret) || ret.equals("true");
        } else {
            return this.getBoolean(PrefKeys.AUTO_HELLO_KEY, true);
        }
    }

    // Returns true only on the first call, then clears the flag.
    public boolean isFirstStart() {
        // Reading consumes the flag, so a second call returns false until resetFirstStart writes
        // true back. The literal equals PrefKeys.FIRST_START_APP.
        if (this.getBoolean("FIRST_START_APP", true)) {
            this.putBoolean("FIRST_START_APP", false);
            return true;
        } else {
            return false;
        }
    }

    public int getRadioCacheNum() {
        // Stored as text. An unset key gives 20, and non-numeric text makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(this.getString(PrefKeys.RADIO_CACHE_NUM_KEY, "20"));
    }

    /**
     * The caller supplies the default for a missing key. One ChannelEnum entry forces false
     * whatever is stored. This reads the same key as isHideStatusBar, which has a different
     * default and no override.
     */
    public boolean isStatusBarHidden(boolean isOption) {
        boolean isInUserBar = this.getBoolean(PrefKeys.HIDE_STATUS_BAR, isOption);
        return ChannelEnum.greatwallhafu.isHit() ? false : isInUserBar;
    }

    public boolean isLaunchPlaybackEnabled() {
        // Reads the key that setLaunchPlayback writes. When it is unset, the default is true if
        // any of the ChannelUtil or ChannelEnum checks hits. The checks run in order and stop at
        // the first hit, and they are evaluated on every call.
        return this.getBoolean("LAUNCH_PLAYBACK", ChannelUtil.isOfficialChannel() || ChannelEnum.geely.isHit() || ChannelEnum.geelyPre.isHit() || ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel());
    }

    /**
     * Its value gates setLossAudioFocusTime, and a missing key counts as finished.
     */
    private boolean isGuideVideoActivityFinished() {
        return this.getBoolean(PrefKeys.GUIDE_VIDEO_ACTIVITY_FINISHED, true);
    }

    /**
     * The caller passes the fallback colour, so the default lives at each call site. The same
     * holds for the front colour, text size and row margin getters.
     */
    public int getLyricDeskBackgroundColor(int defaultColor) {
        return this.getInt(PrefKeys.LYRIC_DESK_BACKGROUND_COLOR, defaultColor);
    }

    public String getShortcutPermission() {
        return this.getString(PrefKeys.SHORTCUT_PERMISSION, "");
    }

    public boolean isRedTipsEnabled() {
        return this.getBoolean(PrefKeys.RED_TIPS_KEY, true);
    }

    public boolean setEqCustomViperName(String name) {
        return this.putString(PrefKeys.EQ_CUSTOM_VIPER_NAME, name);
    }

    public void setUpdateListTime(long time) {
        this.putLong(PrefKeys.UPDATE_LIST_TIME, time);
    }

    public int getLyricDeskFrontColor(int defaultColor) {
        return this.getInt(PrefKeys.LYRIC_DESK_FRONT_COLOR, defaultColor);
    }

    /**
     * Off until setDesktopLyricEnabled(true) is stored.
     */
    public boolean isDesktopLyricEnabled() {
        return this.getBoolean(PrefKeys.DESKTOP_LYRIC, false);
    }

    public boolean setEqCustomViperPath(String path) {
        return this.putString(PrefKeys.EQ_CUSTOM_VIPER_PATH, path);
    }

    /**
     * A per-user key with the user id after a dash; for example, user 7 gives
     * key_user_grade_datas-7. getUserGradeData must build the same key to read it back.
     */
    public void setUserGradeData(long userId, String jsonStr) {
        this.putString(PrefKeys.USER_GRADE_DATAS + "-" + userId, jsonStr);
    }

    public boolean isDesktopLyricLocked() {
        return this.getBoolean(PrefKeys.DESKTOP_LYRIC_IS_LOCK, false);
    }

    /**
     * Returns 0 until setViperSplashUsed writes a value.
     */
    public long getViperSplashUsed() {
        return this.getLong(PrefKeys.VIPER_SPLASH_USED, 0L);
    }

    public boolean setEqCustomViperVpfPath(String path) {
        return this.putString(PrefKeys.EQ_CUSTOM_VIPER_VPF_PATH, path);
    }

    public boolean setEqCustomVipViperPath(String path) {
        return this.putString(PrefKeys.EQ_CUSTOM_VIP_VIPER_PATH, path);
    }

    public int getDesktopLyricLocation() {
        // Returns location 0 when unset. setDesktopLyricLocation stores any int without checking
        // it.
        return this.getInt(PrefKeys.DESKTOP_LYRIC_LOCATION, 0);
    }

    public String getSupportDeviceList() {
        return this.getString(PrefKeys.SUPPORT_DEVICE_LIST, "");
    }

    /**
     * Restores the flag so that the next isFirstStart call returns true again.
     */
    public void resetFirstStart() {
        this.putBoolean("FIRST_START_APP", true);
    }

    public boolean setEqCustomVipViperVpfPath(String path) {
        return this.putString(PrefKeys.EQ_CUSTOM_VIP_VIPER_VPF_PATH, path);
    }

    public String getDesktopLyricPermission() {
        return this.getString(PrefKeys.DESKTOP_LYRIC_PERMISSION, "");
    }

    /**
     * The literal equals PrefKeys.EQ_SURROUND_SOUND. setEqSurroundSound writes the same literal.
     */
    public int getEqSurroundSound() {
        return this.getInt("eq_surround_sound", 0);
    }

    public void setFirstSwitchRunMode(boolean isFirst) {
        this.putBoolean(PrefKeys.FIRST_SWITCH_RUN_MODE, isFirst);
    }

    public void setViperCarBrandName(String brand) {
        this.putString(PrefKeys.VIPER_CAR_BRAND_NAME, brand);
    }

    public float getNewLyricDeskTextSize(float defaultSize) {
        return this.getFloat(PrefKeys.NEW_LYRIC_DESK_TEXT_SIZE_KEY, defaultSize);
    }

    public void setFirstUseRunTag(boolean b) {
        this.putBoolean(PrefKeys.FIRST_USE_RUN_TAG, b);
    }

    public boolean isFirstUseRunTag() {
        // True until false is stored. Unlike isFirstStart, reading it does not change it.
        return this.getBoolean(PrefKeys.FIRST_USE_RUN_TAG, true);
    }

    public void setViperCarName(String name) {
        this.putString(PrefKeys.VIPER_CAR_NAME, name);
    }

    public String getDownloadedDirDetec() {
        // Defaults to PrefKeys.STATUS_INIT. setDownloadedDirDetec stores whatever string it is
        // given.
        return this.getString(PrefKeys.DOWNLOADED_DIR_DETECT, PrefKeys.STATUS_INIT);
    }

    public boolean isRunModeVoiceSwitchEnabled() {
        return this.getBoolean(PrefKeys.RUN_MODE_VOICE_SWITCH, true);
    }

    public void setDriveModeFirstUser(boolean isFirstUser) {
        this.putBoolean(PrefKeys.FIRST_USER_DRIVE_MODE, isFirstUser);
    }

    public boolean isDriveModeFirstUser() {
        // True until setDriveModeFirstUser(false) is stored. Reading it leaves the flag unchanged.
        return this.getBoolean(PrefKeys.FIRST_USER_DRIVE_MODE, true);
    }

    public void setViperCarOpenState(boolean open) {
        this.putBoolean(PrefKeys.VIPER_CAR_OPEN_STATE, open);
    }

    public String getDownloadType() {
        // Defaults to DownloadQuality.AUTO. The setter accepts any string, not only the two
        // constants.
        return this.getString(PrefKeys.DOWNLOAD_TYPE_KEY, DownloadQuality.AUTO);
    }

    public long getUpdateListTime() {
        // Returns -1 while no list update time has been stored, which sets it apart from any
        // stored time.
        return this.getLong(PrefKeys.UPDATE_LIST_TIME, -1L);
    }

    public boolean isGuessYouLikeTrashCanHintCancelled() {
        return this.getBoolean(PrefKeys.GUESS_YOU_LIKE_TRASH_CAN_CANCEL_HINT, false);
    }

    public void setGuessYouLikeTrashCanHintCancelled(boolean cancelled) {
        this.putBoolean(PrefKeys.GUESS_YOU_LIKE_TRASH_CAN_CANCEL_HINT, cancelled);
    }

    public boolean setFullScreen(boolean isFullScreen) {
        return this.putBoolean(PrefKeys.FULL_SCREEN, isFullScreen);
    }

    public void setViperCarVpf(String filePath) {
        this.putString(PrefKeys.VIPER_CAR_VPF, filePath);
    }

    public String getDownloadedFolder() {
        return this.getString(PrefKeys.DOWNLOADED_FOLDER, CommonConstants.DEFAULT_DOWNLOAD_FOLDER);
    }

    /**
     * Builds the same user-id-after-dash key as setUserGradeData and returns an empty string when
     * that user has nothing stored.
     */
    public String getUserGradeData(long userId) {
        return this.getString(PrefKeys.USER_GRADE_DATAS + "-" + userId, "");
    }

    public boolean isWyfEffectEnabled() {
        return this.getBoolean(PrefKeys.WYF_EFFECT_ENABLE, false);
    }

    public void setGuideAutoplayShowCount(int count) {
        this.putInt(PrefKeys.GUIDE_FOR_AUTOPLAY_SHOW_COUNT, count);
    }

    public boolean setViperCurrInfo(String info) {
        return this.putString(PrefKeys.VIPER_CURR_INFO, info);
    }

    public String getViperCarBrandName() {
        // Returns null rather than an empty string when unset. The same holds for getViperCarName,
        // getViperCarVpfPath, getViperIndexInfosJson and getPreviousOrderRetrieve, so callers must
        // check for null.
        return this.getString(PrefKeys.VIPER_CAR_BRAND_NAME, null);
    }

    public void setPopBindDialogText(String text) {
        this.putString(PrefKeys.POP_BIND_DIALOG_TEXT, text);
    }

    public boolean setHasCancelLossAudioFocusDialog(boolean hasCancel) {
        return this.putBoolean(PrefKeys.HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG, hasCancel);
    }

    public boolean setViperEqOpenState(boolean isOpenEQ) {
        return this.putBoolean(PrefKeys.VIPER_EQ_OPEN_STATE, isOpenEQ);
    }

    public long getEqStatisticsSendTime() {
        return this.getLong(PrefKeys.EQ_STATISTICS_STATE_SEND, 0L);
    }

    public String getViperCarName() {
        return this.getString(PrefKeys.VIPER_CAR_NAME, null);
    }

    public void setPersonalFmPreloadAlbum(String albumJson) {
        this.putString(PrefKeys.PERSONAL_FM_PRELOAD_ALBUM, albumJson);
    }

    public void setHasClickBubble(boolean hasClickBubble) {
        this.putBoolean("has_click_bubble", hasClickBubble);
    }

    public void setViperHeadsetCount(int count) {
        this.putInt(PrefKeys.VIPER_HEADSET_COUNT, count);
    }

    public String getEqValue() {
        // The default has ten zero entries, each followed by a comma. Java's String.split(",")
        // drops the trailing empty part and yields ten values.
        return this.getString(PrefKeys.EQ_VALUE, "0,0,0,0,0,0,0,0,0,0,");
    }

    public boolean setEqValue(String value) {
        return this.putString(PrefKeys.EQ_VALUE, value);
    }

    public boolean isViperCarOpenState() {
        return this.getBoolean(PrefKeys.VIPER_CAR_OPEN_STATE, false);
    }

    public boolean setEqBassBoost(int progress) {
        return this.putInt(PrefKeys.EQ_BASS_BOOST, progress);
    }

    public int getEqBassBoost() {
        // Returns 0 when unset. The channel balance getter further down instead defaults to 50.
        return this.getInt(PrefKeys.EQ_BASS_BOOST, 0);
    }

    public boolean setHideStatusBar(boolean isHide) {
        return this.putBoolean(PrefKeys.HIDE_STATUS_BAR, isHide);
    }

    public boolean setViperIndexInfosJson(String json) {
        return this.putString(PrefKeys.VIPER_INDEX_INFOS_JSON, json);
    }

    public String getEqCustomViperName() {
        return this.getString(PrefKeys.EQ_CUSTOM_VIPER_NAME, "");
    }

    public String getViperCarVpfPath() {
        return this.getString(PrefKeys.VIPER_CAR_VPF, null);
    }

    public boolean setEqChannelBalance(int progress) {
        return this.putInt(PrefKeys.EQ_CHANNEL_BALANCE, progress);
    }

    public void setFirstTimeEnterPcDefaultList(boolean isFirst, long userId) {
        // A per-user key with a dash and the user id, following the same pattern as the grade data
        // keys.
        this.putBoolean(PrefKeys.FIRST_TIME_ENTER_PC_DEFAULT_LIST + "-" + userId, isFirst);
    }

    public void setViperRecentCommuOfficialCount(int count) {
        this.putInt(PrefKeys.VIPER_RECENT_COMMU_OFFICIAL_COUNT, count);
    }

    public String getEqCustomViperPath() {
        return this.getString(PrefKeys.EQ_CUSTOM_VIPER_PATH, "");
    }

    public String getViperCurrInfo() {
        return this.getString(PrefKeys.VIPER_CURR_INFO, "");
    }

    public void setContactForFeedback(String contact) {
        this.putString(PrefKeys.CONTACT_FOR_FEEDBACK, contact);
    }

    public void setOutsideRunMode(boolean isOutsideRunMode) {
        this.putBoolean("key_is_outside_run_mode", isOutsideRunMode);
    }

    public void setViperRecentCommuUserCount(int count) {
        this.putInt(PrefKeys.VIPER_RECENT_COMMU_USER_COUNT, count);
    }

    public String getEqCustomViperVpfPath() {
        return this.getString(PrefKeys.EQ_CUSTOM_VIPER_VPF_PATH, "");
    }

    public boolean isViperEqOpen() {
        return this.getBoolean(PrefKeys.VIPER_EQ_OPEN_STATE, false);
    }

    public void setHasClickBubbleUserId(long id) {
        this.putLong("has_click_bubble_kugouid", id);
    }

    public void setViperRecentCount(int count) {
        this.putInt(PrefKeys.VIPER_RECENT_COUNT, count);
    }

    public int getViperRecentCommuOfficialCount() {
        return this.getInt(PrefKeys.VIPER_RECENT_COMMU_OFFICIAL_COUNT, 0);
    }

    public int getViperHeadsetCount() {
        return this.getInt(PrefKeys.VIPER_HEADSET_COUNT, 0);
    }

    public String getHasClickBubbleRoomId() {
        // The literal equals PrefKeys.HAS_CLICK_BUBBLE_ROOM_ID, and setHasClickBubbleRoomId writes
        // the same literal.
        return this.getString("has_click_bubble_roomid", "");
    }

    public void setHasClickBubbleRoomId(String roomId) {
        this.putString("has_click_bubble_roomid", roomId);
    }

    public void setViperTunerCount(int count) {
        this.putInt(PrefKeys.VIPER_TUNER_COUNT, count);
    }

    public int getViperHearGuard() {
        // Returns 50 when unset.
        return this.getInt(PrefKeys.VIPER_HEAR_GUARD, 50);
    }

    public void setLastPcSelectDeviceMid(long userId, String deviceMid) {
        // A per-user key with a dash and the user id. The device name setter below follows the
        // same pattern under its own prefix.
        this.putString(PrefKeys.LAST_PC_SELECT_DEVICE_MID + "-" + userId, deviceMid);
    }

    public boolean isUpgrade8800() {
        return this.getBoolean(PrefKeys.UPGRADE_8800, false);
    }

    public void setUpgrade8800(boolean isUpgrade) {
        this.putBoolean(PrefKeys.UPGRADE_8800, isUpgrade);
    }

    public String getViperIndexInfosJson() {
        return this.getString(PrefKeys.VIPER_INDEX_INFOS_JSON, (String) null);
    }

    public int getHasClickBubbleRoomType() {
        // Reads through PrefKeys.HAS_CLICK_BUBBLE_ROOM_TYPE, while the setter below writes an
        // equal literal. An unset key reads as 1.
        return this.getInt(PrefKeys.HAS_CLICK_BUBBLE_ROOM_TYPE, 1);
    }

    public void setHasClickBubbleRoomType(int from) {
        this.putInt("has_click_bubble_room_type", from);
    }

    public boolean setEqSurroundSound(int progress) {
        return this.putInt("eq_surround_sound", progress);
    }

    public void setWyfEffectEnabled(boolean isEnabled) {
        this.putBoolean(PrefKeys.WYF_EFFECT_ENABLE, isEnabled);
    }

    public boolean isClearVoice() {
        return this.getBoolean(PrefKeys.CLEAR_VOICE, false);
    }

    public void setLastPcSelectDeviceName(long userId, String deviceName) {
        this.putString(PrefKeys.LAST_PC_SELECT_DEVICE_NAME + "-" + userId, deviceName);
    }

    public boolean setContinuePlayWhenInterrupt(boolean b) {
        return this.putBoolean(PrefKeys.CONTINUE_PLAY_WHEN_INTERRUPT, b);
    }

    public long getHasClickBubbleUserId() {
        // The literal equals PrefKeys.HAS_CLICK_BUBBLE_USER_ID, and the value is 0 when unset.
        return this.getLong("has_click_bubble_kugouid", 0L);
    }

    public boolean setWifiMacAddr(String macAddr) {
        return this.putString(PrefKeys.WIFI_MAC_ADDR, macAddr);
    }

    public void setViperSplashUsedUpdateTime(long time) {
        this.putLong(PrefKeys.VIPER_SPLASH_USED_UPDATE_TIME, time);
    }

    public int getViperRecentCommuUserCount() {
        return this.getInt(PrefKeys.VIPER_RECENT_COMMU_USER_COUNT, 0);
    }

    public int getGuideAutoplayShowCount() {
        // Returns 2 until setGuideAutoplayShowCount stores another count.
        return this.getInt(PrefKeys.GUIDE_FOR_AUTOPLAY_SHOW_COUNT, 2);
    }

    public boolean setAllowHeadset(boolean isAllowHeadset) {
        return this.putBoolean(PrefKeys.ALLOW_HEADSET, isAllowHeadset);
    }

    public int getViperRecentCount() {
        return this.getInt(PrefKeys.VIPER_RECENT_COUNT, 0);
    }

    public boolean setMobileTrafficNotice(boolean notice) {
        return this.putBoolean(PrefKeys.MOBILE_TRAFFIC_NOTICE, notice);
    }

    public void setListenTimeUpdate(boolean b) {
        this.putBoolean(PrefKeys.LISTEN_TIME_UPDATE, b);
    }

    public boolean isAutoCloseHifiEqWhenLogin() {
        return this.getBoolean(PrefKeys.AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN, false);
    }

    public int getViperTunerCount() {
        return this.getInt(PrefKeys.VIPER_TUNER_COUNT, 0);
    }

    public boolean isHasClickBubble() {
        return this.getBoolean("has_click_bubble", false);
    }

    public boolean setAutoCloseHifiEqWhenLogin(boolean autoClose) {
        return this.putBoolean(PrefKeys.AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN, autoClose);
    }

    public boolean setLocalMusicOneKeyMatching(boolean matching) {
        return this.putBoolean(PrefKeys.LOCAL_MUSIC_ONE_KEY_MATCHING, matching);
    }

    public boolean setAutoDownloadApk(boolean isAutoDownload) {
        return this.putBoolean(PrefKeys.AUTO_DOWNLOAD_APK_FILE, isAutoDownload);
    }

    public int getHttpConnectTimeout() {
        // Returns 10000 when unset, as does getHttpReadTimeout.
        return this.getInt(PrefKeys.HTTP_CONNECT_TIMEOUT, 10000);
    }

    public boolean setAutoDownloadAvatar(boolean isAutoDownload) {
        return this.putBoolean(PrefKeys.AUTO_DOWNLOAD_AVATAR, isAutoDownload);
    }

    public boolean setLyricFrontColor(int color) {
        return this.putInt(PrefKeys.LYRIC_FRONT_COLOR, color);
    }

    public String getWifiMacAddr() {
        return this.getString(PrefKeys.WIFI_MAC_ADDR, "");
    }

    public int getHttpReadTimeout() {
        return this.getInt(PrefKeys.HTTP_READ_TIMEOUT, 10000);
    }

    public boolean isViperCheckUpgrade8800() {
        return this.getBoolean(PrefKeys.VIPER_CHECK_UPGRADE_8800, false);
    }

    public boolean setAutoDownloadSong(boolean isAutoDownload) {
        return this.putBoolean(PrefKeys.AUTO_DOWNLOAD_SONG, isAutoDownload);
    }

    public boolean setLyricTextSize(float size) {
        return this.putFloat(PrefKeys.LYRIC_TEXT_SIZE_KEY, size);
    }

    public void setPreviousLoginType(String previousLoginType) {
        this.putString(PrefKeys.PREVIOUS_LOGIN_TYPE, previousLoginType);
    }

    public boolean isHasCancelLossAudioFocusDialog() {
        return this.getBoolean(PrefKeys.HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG, false);
    }

    public String getBootPlayContent() {
        // Returns a fixed Chinese label until setBootPlayContent stores another.
        return this.getString(PrefKeys.BOOT_PLAY_CONTENT, "每日推荐");
    }

    public void setBootPlayContent(String bootContent) {
        this.putString(PrefKeys.BOOT_PLAY_CONTENT, bootContent);
    }

    public boolean setFxFollowEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.FX_FOLLOW_KEY, isEnable);
    }

    public boolean isAllowHeadset() {
        // Allowed by default; only a stored false turns it off.
        return this.getBoolean(PrefKeys.ALLOW_HEADSET, true);
    }

    public boolean setGroupChatKey(String key) {
        return this.putString(PrefKeys.GROUP_CHAT_KEY, key);
    }

    public boolean isLyricScaleEnabled() {
        return this.getBoolean(PrefKeys.SET_LYRIC_SCALE, false);
    }

    public boolean isMobileTrafficNotice() {
        return this.getBoolean(PrefKeys.MOBILE_TRAFFIC_NOTICE, false);
    }

    public boolean setAutoRotateIcon(boolean isAutoRotate) {
        return this.putBoolean(PrefKeys.AUTO_ROTATE_ICON, isAutoRotate);
    }

    public boolean setNotificationEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.NOTIFICATION_KEY, isEnable);
    }

    public long getViperSplashUsedUpdateTime() {
        return this.getLong(PrefKeys.VIPER_SPLASH_USED_UPDATE_TIME, 0L);
    }

    public boolean setAutoScanMedia(boolean autoScan) {
        return this.putBoolean(PrefKeys.AUTO_SCAN_MEDIA, autoScan);
    }

    public boolean setRedTipsEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.RED_TIPS_KEY, isEnable);
    }

    public boolean isListenTimeUpdate() {
        return this.getBoolean(PrefKeys.LISTEN_TIME_UPDATE, false);
    }

    public boolean isAutoDownloadApk() {
        // True when unset. Automatic song download, by contrast, defaults to false.
        return this.getBoolean(PrefKeys.AUTO_DOWNLOAD_APK_FILE, true);
    }

    public boolean setAutoTingVideoAd(boolean isAutoTing) {
        return this.putBoolean(PrefKeys.AUTO_TING_VIDEOAD, isAutoTing);
    }

    public boolean setSoundEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.SOUND_KEY, isEnable);
    }

    public long getLossAudioFocusTime() {
        return this.getLong(PrefKeys.LOSS_AUDIO_FOCUS_TIME, 0L);
    }

    public boolean isAutoDownloadAvatar() {
        return this.getBoolean(PrefKeys.AUTO_DOWNLOAD_AVATAR, true);
    }

    public boolean setBootPlayback(boolean bootPlayback) {
        return this.putBoolean(PrefKeys.BOOT_PLAYBACK, bootPlayback);
    }

    public boolean setStrangeEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.STRANGE_KEY, isEnable);
    }

    public int getLyricFrontColor() {
        return this.getInt(PrefKeys.LYRIC_FRONT_COLOR, 0);
    }

    public boolean setVibrationEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.VIBRATION_KEY, isEnable);
    }

    public float getLyricRowMargin(float defaultSize) {
        return this.getFloat(PrefKeys.LYRIC_ROW_MARGIN_KEY, defaultSize);
    }

    public boolean isAutoDownloadSong() {
        return this.getBoolean(PrefKeys.AUTO_DOWNLOAD_SONG, false);
    }

    public boolean setCarLyric(boolean isCarLyric) {
        return this.putBoolean(PrefKeys.CAR_LYRIC, isCarLyric);
    }

    public boolean setWhisperKey(String value) {
        return this.putString(PrefKeys.WHISPER_KEY, value);
    }

    public float getLyricTextSize(float defaultSize) {
        return this.getFloat(PrefKeys.LYRIC_TEXT_SIZE_KEY, defaultSize);
    }

    public void setViperCheckUpgrade8800(boolean check) {
        this.putBoolean(PrefKeys.VIPER_CHECK_UPGRADE_8800, check);
    }

    public boolean setViperMoreCount(int count) {
        return this.putInt(PrefKeys.VIPER_MORE_COUNT, count);
    }

    public int getViperMoreCount() {
        return this.getInt(PrefKeys.VIPER_MORE_COUNT, 0);
    }

    public boolean isAutoReceiveMsgPush() {
        return this.getBoolean(PrefKeys.AUTO_RECEIVE_MSG_PUSH, true);
    }

    public void setClearVoice(boolean clearVoice) {
        this.putBoolean(PrefKeys.CLEAR_VOICE, clearVoice);
    }

    public boolean setNeedSettingDownloadPath(boolean isNeed) {
        return this.putBoolean(PrefKeys.NEED_SETTING_DOWNLOAD_PATH, isNeed);
    }

    public boolean isNeedSettingDownloadPath() {
        // True until setNeedSettingDownloadPath(false) is stored.
        return this.getBoolean(PrefKeys.NEED_SETTING_DOWNLOAD_PATH, true);
    }

    public boolean isAutoRotateIcon() {
        return this.getBoolean(PrefKeys.AUTO_ROTATE_ICON, true);
    }

    public boolean setCurSongListHash(String hash) {
        return this.putString(PrefKeys.CUR_SONG_LIST_HASH, hash);
    }

    public void setShowPlayLaterTip(boolean show) {
        this.putBoolean(PrefKeys.SHOW_PLAY_LATER_TIP, show);
    }

    public boolean isShowPlayLaterTip() {
        return this.getBoolean(PrefKeys.SHOW_PLAY_LATER_TIP, true);
    }

    public boolean isAutoScanMedia() {
        return this.getBoolean(PrefKeys.AUTO_SCAN_MEDIA, true);
    }

    public boolean setBvCustomValues(String values) {
        return this.putString(PrefKeys.BV_CUSTOM_VALUES, values);
    }

    public boolean setNormalEqOpen(boolean isOpenEQ) {
        return this.putBoolean(PrefKeys.NORMAL_EQ_OPEN_STATE, isOpenEQ);
    }

    public String getNetPlayType() {
        return this.getString(PrefKeys.NETPLAY_TYPE_KEY, DownloadQuality.AUTO);
    }

    public boolean isAutoTingVideoAd() {
        return this.getBoolean(PrefKeys.AUTO_TING_VIDEOAD, true);
    }

    public boolean setEqCustomNames(String value) {
        return this.putString(PrefKeys.EQ_CUSTOM_NAMES, value);
    }

    public boolean setOfflineMode(boolean isOffline) {
        return this.putBoolean(PrefKeys.OFFLINE_MODE, isOffline);
    }

    public boolean isNormalEqOpen() {
        return this.getBoolean(PrefKeys.NORMAL_EQ_OPEN_STATE, false);
    }

    public boolean isBootPlayback() {
        // When unset, the default is the negation of LayoutConfig's isBootNotAutoStartApp(), read
        // on every call. Until BOOT_PLAYBACK is written, the result follows that config.
        return this.getBoolean(PrefKeys.BOOT_PLAYBACK, !LayoutConfig.getInstance().isBootNotAutoStartApp());
    }

    public boolean setEqCustomValues(String values) {
        return this.putString(PrefKeys.EQ_CUSTOM_VALUES, values);
    }

    public void setPreviousOrderRetrieve(String order, long userId) {
        // The key is the prefix with the user id appended directly, with no dash; for example,
        // user 7 gives key_previous_order_retrieve7. getPreviousOrderRetrieve builds it the same
        // way.
        this.putString(PrefKeys.PREVIOUS_ORDER_RETRIEVE + userId, order);
    }

    public int getOfflinePlayNetType() {
        // Stored as text and parsed with Integer.valueOf, then unboxed to int. An unset key gives
        // 0, and non-numeric text throws NumberFormatException.
        return Integer.valueOf(this.getString(PrefKeys.OFFLINE_PLAY_NET_TYPE, "0"));
    }

    public boolean isOfflineCloudList() {
        return this.getBoolean(PrefKeys.OFFLINE_CLOUD_LIST, false);
    }

    public boolean isCarLyric() {
        return this.getBoolean(PrefKeys.CAR_LYRIC, false);
    }

    public void setDlnaFunctionNew(boolean isUse) {
        this.putBoolean(PrefKeys.DLNA_FUNCTION_NEW, isUse);
    }

    // Stored inverted: 0 means a request is needed.
    public void setPcDefaultListNeedRequest(long userId, boolean needRequest) {
        // The key gets a dash and the user id, so each user has an independent flag.
        this.putInt(PrefKeys.PC_DEFAULT_LIST_ENTRANCE_NEED_REQUEST_NEW + "-" + userId, needRequest ? 0 : 1);
    }

    public boolean clearEqValue() {
        // Removing the key makes getEqValue return its all-zero default again.
        return this.remove(PrefKeys.EQ_VALUE);
    }

    public int getDefaultQualityLevel() {
        // Returns a constant without reading DEFAULT_QUALITY_SELECT or any other key.
        return 1;
    }

    public boolean setLyricDeskBackgroundColor(int color) {
        return this.putInt(PrefKeys.LYRIC_DESK_BACKGROUND_COLOR, color);
    }

    public boolean isOfflineMode() {
        // Online by default; true only after setOfflineMode(true).
        return this.getBoolean(PrefKeys.OFFLINE_MODE, false);
    }

    public void setGuideAutoplayClosed() {
        this.putBoolean(PrefKeys.GUIDE_FOR_AUTOPLAY_CLOSE, true);
    }

    public boolean setLyricDeskFrontColor(int color) {
        return this.putInt(PrefKeys.LYRIC_DESK_FRONT_COLOR, color);
    }

    public boolean setLastStartupPlaying(boolean playing) {
        return this.putBoolean("last_startup_is_playing", playing);
    }

    public String getPreviousOrderRetrieve(long userId) {
        return this.getString(PrefKeys.PREVIOUS_ORDER_RETRIEVE + userId, (String) null);
    }

    public boolean isDlnaFunctionNew() {
        return this.getBoolean(PrefKeys.DLNA_FUNCTION_NEW, true);
    }

    public boolean setDesktopLyricLocked(boolean isLock) {
        return this.putBoolean(PrefKeys.DESKTOP_LYRIC_IS_LOCK, isLock);
    }

    public boolean isPcDefaultListNeedRequest(long userId) {
        // A missing key reads as 0 and therefore as needing a request. Only the 1 stored by
        // setPcDefaultListNeedRequest(id, false) makes this return false.
        return this.getInt(PrefKeys.PC_DEFAULT_LIST_ENTRANCE_NEED_REQUEST_NEW + "-" + userId, 0) == 0;
    }

    public boolean setDesktopLyricLocation(int location) {
        return this.putInt(PrefKeys.DESKTOP_LYRIC_LOCATION, location);
    }

    public String getPopBindDialogText() {
        // Returns a fixed Chinese text until setPopBindDialogText stores another.
        return this.getString(PrefKeys.POP_BIND_DIALOG_TEXT, "防止账号丢失，请选择一种绑定方式，绑定后可快速登录");
    }

    public boolean setRadioDataUpdateTime(Long updateTime) {
        // Takes a boxed Long that is unboxed for putLong, so passing null throws
        // NullPointerException.
        return this.putLong(PrefKeys.RADIO_DATA_UPDATE_TIME, updateTime);
    }

    public boolean isFullScreen() {
        return this.getBoolean(PrefKeys.FULL_SCREEN, false);
    }

    public boolean setLyricDeskRowMargin(float margin) {
        return this.putFloat(PrefKeys.LYRIC_DESK_TEXT_ROW_MARGIN_KEY, margin);
    }

    public boolean setRecommendAppInstallChecked(boolean isChecked) {
        return this.putBoolean(PrefKeys.RECOMMEND_APP_INSTALL_CHECKED_STATE, isChecked);
    }

    public boolean setNewLyricDeskTextSize(float size) {
        return this.putFloat(PrefKeys.NEW_LYRIC_DESK_TEXT_SIZE_KEY, size);
    }

    public String getPersonalFmPreloadAlbum() {
        return this.getString(PrefKeys.PERSONAL_FM_PRELOAD_ALBUM, "");
    }

    public boolean setRecommendSongEnabled(boolean enable) {
        return this.putBoolean(PrefKeys.RECOMMEND_SONG, enable);
    }

    public int getEqChannelBalance() {
        return this.getInt(PrefKeys.EQ_CHANNEL_BALANCE, 50);
    }

    public boolean isPhoneInMvBlackList() {
        return this.getBoolean(PrefKeys.PHONE_IN_MV_BLACK_LIST, false);
    }

    public boolean isHideStatusBar() {
        // The default follows ChannelUtil.isOfficialChannel(). It reads the same key as
        // isStatusBarHidden but has no channel override.
        return this.getBoolean(PrefKeys.HIDE_STATUS_BAR, ChannelUtil.isOfficialChannel());
    }

    public boolean setDownloadedDirDetec(String isChecked) {
        return this.putString(PrefKeys.DOWNLOADED_DIR_DETECT, isChecked);
    }

    public void setRunModeVoiceSwitch(boolean isOpen) {
        this.putBoolean(PrefKeys.RUN_MODE_VOICE_SWITCH, isOpen);
    }

    public String getCurSongListHash() {
        // The literal equals PrefKeys.CUR_SONG_LIST_HASH, which is the key setCurSongListHash
        // writes.
        return this.getString("key_cur_kgsong_list_hash", "");
    }

    public boolean setDownloadType(String type) {
        return this.putString(PrefKeys.DOWNLOAD_TYPE_KEY, type);
    }

    public String getBvCustomValues() {
        return this.getString(PrefKeys.BV_CUSTOM_VALUES, "");
    }

    public boolean setDesktopLyricEnabled(boolean isEnable) {
        return this.putBoolean(PrefKeys.DESKTOP_LYRIC, isEnable);
    }

    public Long getRadioDataUpdateTime() {
        // Returns a boxed Long, autoboxed from 0 when unset.
        return this.getLong(PrefKeys.RADIO_DATA_UPDATE_TIME, 0L);
    }

    public boolean isIgnoreCertExpired() {
        // Returns false unless a true value has been stored under this key.
        return this.getBoolean(PrefKeys.IGNORE_CERT_EXPIRED_OR_NOT_YET_VALID, false);
    }

    public boolean setDownloadedFolder(String folder) {
        return this.putString(PrefKeys.DOWNLOADED_FOLDER, folder);
    }

    public void setViperSplashUsed(long used) {
        this.putLong(PrefKeys.VIPER_SPLASH_USED, used);
    }

    public String getEqCustomNames() {
        return this.getString(PrefKeys.EQ_CUSTOM_NAMES, "");
    }

    public boolean isRecommendAppInstallChecked() {
        // True when unset, so the checkbox starts checked.
        return this.getBoolean(PrefKeys.RECOMMEND_APP_INSTALL_CHECKED_STATE, true);
    }

    public void setDynamicBass(boolean isenable) {
        this.putBoolean(PrefKeys.DYNAMIC_BASS, isenable);
    }

    public String getEqCustomValues() {
        return this.getString(PrefKeys.EQ_CUSTOM_VALUES, "");
    }

    public String getRecordPermission() {
        return this.getString(PrefKeys.RECORD_PERMISSION, "");
    }

    public void setEqStatisticsSendTime(long time) {
        this.putLong(PrefKeys.EQ_STATISTICS_STATE_SEND, time);
    }

    public void setSupportDeviceList(String supportDeviceList) {
        this.putString(PrefKeys.SUPPORT_DEVICE_LIST, supportDeviceList);
    }

    public void setLyricScale(boolean setScale) {
        this.putBoolean(PrefKeys.SET_LYRIC_SCALE, setScale);
    }

    public String getUnsupportDeviceList() {
        // Returns an empty string when unset, like getSupportDeviceList.
        return this.getString(PrefKeys.UNSUPPORT_DEVICE_LIST, "");
    }

    public void setUnsupportDeviceList(String unSupportDeviceList) {
        this.putString(PrefKeys.UNSUPPORT_DEVICE_LIST, unSupportDeviceList);
    }

    public String getSearchBarKeyWord() {
        // Returns an empty string when no keyword was stored.
        return this.getString(PrefKeys.SEARCH_BAR_KEY_WORD, "");
    }

    /**
     * Login platform names as text. The text values, not the field names, are what any comparison
     * or stored value sees.
     */
    public interface LoginPlatform {
        String ACCOUNT_PASSWORD = "ACCOUND_PWD";
        String PLATFORM_QQ = "PLATFORM_QQ";
        String PLATFORM_SINA = "PLATFORM_SINA";
        String PLATFORM_WECHAT = "PLATFORM_WECHAT";
    }

    /**
     * Quality values as text. AUTO is the default that getDownloadType and getNetPlayType return.
     */
    public interface DownloadQuality {
        String HIGH = "HIGH";
        String AUTO = "AUTO";
    }

    /**
     * The storage key strings. Each text value is what gets persisted, so editing a value leaves
     * data saved under the old text unreachable. Several values differ in spelling from their
     * constant names. Several methods above use the same text as literals, which would then no
     * longer match the constant.
     */
    public interface PrefKeys {
        String FIRST_START_APP = "FIRST_START_APP";
        String GUIDE_FOR_AUTOPLAY_CLOSE = "key_guide_for_autoplay_close";
        String GUIDE_FOR_AUTOPLAY_SHOW_COUNT = "key_guide_for_autoplay_show_count";
        String SHOW_PLAY_LATER_TIP = "SHOW_PLAY_LATER_TIP";
        String WYF_EFFECT_ENABLE = "IS_WYFEffectEnable";
        String EQ_CUSTOM_VIPER_PATH = "eq_custom_viper_path";
        String VIPER_CURR_INFO = "viper_curr_info";
        String EQ_CUSTOM_VIPER_VPF_PATH = "eq_custom_viper_vpf_path";
        String EQ_CUSTOM_VIPER_NAME = "eq_custom_viper_name";
        String EQ_CUSTOM_VIP_VIPER_PATH = "eq_custom_vip_viper_path";
        String EQ_CUSTOM_VIP_VIPER_VPF_PATH = "eq_custom_vip_viper_vpf_path";
        String VIPER_SPLASH_USED = "viper_splash_used";
        String VIPER_SPLASH_USED_UPDATE_TIME = "viepr_splash_used_updatetime";
        String VIPER_EQ_SELECT = "viper_eq_select";
        String VIPER_CAR_VPF = "viper_car_vpf";
        String VIPER_CAR_NAME = "viper_car_name";
        String VIPER_CAR_BRAND_NAME = "viper_car_brand_name";
        String VIPER_3D_ROTATE_SETTING = "viper_3d_rotate_setting";
        String VIPER_PANORAMA_SETTING = "viper_panorama_setting";
        String VIPER_PANORAMA_EXTRA_LIMIT_CHECK = "viper_panroama_extra_limit_check";
        String VIPER_LP_SETTING = "viper_lp_setting";
        String AUTO_CLOSE_HIFI_EQ_WHEN_LOGIN = "auto_close_hifi_eq_when_login";
        String EQ_VALUE = "eq_value";
        String EQ_CUSTOM_NAMES = "EQ_Custom_NAMES";
        String EQ_CUSTOM_VALUES = "EQ_Custom_VALUES";
        String BV_CUSTOM_VALUES = "BV_Custom_VALUES";
        String DOWNLOAD_TYPE_KEY = "DOWNLOAD_TYPE_KEY";
        String UPGRADE_8800 = "upgrade_8800";
        String VIPER_CHECK_UPGRADE_8800 = "viper_check_upgrade_8800";
        String NORMAL_EQ_OPEN_STATE = "NORMAO_EQ_OPEN_STATE";
        String VIPER_EQ_OPEN_STATE = "VIPER_EQ_OPEN_STATE";
        String VIPER_CAR_OPEN_STATE = "viper_car_open_state";
        String VIPER_MORE_COUNT = "VIPER_MORE_COUNT";
        String VIPER_TUNER_COUNT = "viper_tuner_count";
        String VIPER_HEADSET_COUNT = "viper_headset_count";
        String VIPER_RECENT_COUNT = "viper_recent_count";
        String VIPER_RECENT_COMMU_OFFICIAL_COUNT = "viper_recent_commu_official_count";
        String VIPER_RECENT_COMMU_USER_COUNT = "viper_recent_commu_user_count";
        String VIPER_HEAR_GUARD = "viper_hear_guard";
        String VIPER_INDEX_INFOS_JSON = "VIPER_INDEX_INFOS_JSON";
        String OFFLINE_MODE = "OFFLINE_MODE";
        String NETPLAY_TYPE_KEY = "NETPLAY_TYPE_KEY";
        String AUTO_DOWNLOAD_AVATAR = "AUTO_DOWNLOAD_AVATAR";
        String AUTO_TING_VIDEOAD = "AUTO_TING_VIDEOAD";
        String AUTO_ROTATE_ICON = "AUTO_ROTATE_ICON";
        String LAUNCH_PLAYBACK = "LAUNCH_PLAYBACK";
        String NEW_LAUNCH_PLAYBACK = "NEW_LAUNCH_PLAYBACK";
        String HIDE_STATUS_BAR = "HIDE_STATUS_BAR";
        String AUTO_SCAN_MEDIA = "AUTO_SCAN_MEDIA";
        String RECOMMEND_SONG = "RECOMMEOND_SONG";
        String AUTO_DOWNLOAD_APK_FILE = "AUTO_DOWNLOAD_APK_FILE";
        String BOOT_PLAYBACK = "BOOT_PLAYBACK";
        String HOME_BALL_OPEN = "HOME_BALL_OPEN";
        String BOOT_PLAY_CONTENT = "BOOT_PLAY_CONTENT";
        String FULL_SCREEN = "FULL_SCREEN";
        String DESKTOP_LYRIC = "DESKTOP_LYR";
        String NEW_LYRIC_DESK_TEXT_SIZE_KEY = "NEW_LYRIC_DESK_TEXT_SIZE_KEY";
        String LYRIC_DESK_TEXT_ROW_MARGIN_KEY = "LYRIC_desk_TEXT_ROWMARGIN_KEY";
        String DESKTOP_LYRIC_LOCATION = "DESKTOP_LYRIC_LOCATION";
        String DESKTOP_LYRIC_IS_LOCK = "DESKTOP_LYRIC_IS_LOCK";
        String LYRIC_DESK_FRONT_COLOR = "LYTIC_DESK_FRONT_COLOR";
        String LYRIC_DESK_BACKGROUND_COLOR = "LYTIC_DESK_BACKGROUND_COLOR";
        String AUTO_DOWNLOAD_SONG = "AUTO_DOWNLOAD_SONG";
        String DOWNLOADED_FOLDER = "DOWNLOADED_FOLDER";
        String DOWNLOADED_DIR_DETECT = "DOWNLOADED_DIR_DETEC";
        String RECOMMEND_APP_INSTALL_CHECKED_STATE = "RECOMMEND_APP_INSTALL_CHECKED_STATE";
        String NEED_SETTING_DOWNLOAD_PATH = "NEED_SETTING_DOWNLOAD_PATH";
        /**
         * These two are values stored under DOWNLOADED_DIR_DETECT, not keys.
         */
        String STATUS_INIT = "STATUS_INIT";
        String STATUS_CHECKED = "STATUS_CHECKED";
        String RADIO_CACHE_NUM_KEY = "RADIO_CACHE_NUM_KEY";
        String ALLOW_HEADSET = "ALLOW_HEADSET";
        String LOCK_SCREEN_KEY = "LOCK_SCREEN_KEY";
        String WIFI_MAC_ADDR = "wifi_macaddr";
        String SWING_ACCURACY = "SWING_ACCURACY";
        String AUTO_HELLO_SWITCH_KEY = "AUTO HELLO KUGOU_SWITCH_KEY";
        /**
         * The text contains spaces and is used as is. The same key serves both this store and the
         * separate store used on special models.
         */
        String AUTO_HELLO_KEY = "AUTO HELLO KUGOU_KEY";
        /**
         * Used in both stores by the boot sound path getter and setter.
         */
        String BOOT_SOUND_PATH = "BOOT_SOUND_PAHT";
        String LYRIC_ROW_MARGIN_KEY = "LYRIC_ROW_MARGIN_KEY";
        String LYRIC_TEXT_SIZE_KEY = "LYRIC_TEXT_SIZE_KEY";
        String SCREEN_ON_KEY = "SCREEN_ON_KEY";
        String LYRIC_FRONT_COLOR = "LYTIC_FRONT_COLOR";
        String EQ_BASS_BOOST = "eq_bass_boost";
        String EQ_SURROUND_SOUND = "eq_surround_sound";
        String EQ_CHANNEL_BALANCE = "eq_channel_balance";
        String OFFLINE_PLAY_NET_TYPE = "OFFLINEPLAY_NET_TYPE";
        String AUTO_RECEIVE_MSG_PUSH = "AUTO_RECEIVE_MSG_PUSH";
        String CONTACT_FOR_FEEDBACK = "contact_for_feedback";
        String SEARCH_BAR_KEY_WORD = "search_bar_key_word";
        String DLNA_FUNCTION_NEW = "DLNA_FUNCTION_NEW";
        String LOCAL_MUSIC_ONE_KEY_MATCHING = "local_music_one_key_matching";
        String OFFLINE_CLOUD_LIST = "OFFLINE_CLOUD_LIST";
        String EQ_STATISTICS_STATE_SEND = "EQ_STATISTICS_STATE_SEND";
        String DEFAULT_QUALITY_SELECT = "DEFAULT_QUALITY_SELECT";
        String CAN_SHOW_LOGOUT_DIALOG = "can_show_logout_dialog";
        String CLEAR_VOICE = "is_clear_voice";
        String DYNAMIC_BASS = "is_dynamic_bass";
        String NOTIFICATION_KEY = "NOTIFICATION_KEY";
        String SOUND_KEY = "SOUND_KEY";
        String VIBRATION_KEY = "VIBRATION_KEY";
        String RED_TIPS_KEY = "REDTIPS_KEY";
        String STRANGE_KEY = "STRANGE_KEY";
        String FX_FOLLOW_KEY = "FXFOLLOW_KEY";
        String SPECIAL_KEY = "SPECIAL_KEY";
        String COMMENT_SWITCH_KEY = "COMMENT_SWITCH_KEY";
        String WHISPER_KEY = "WHISPER_KEY";
        String LISTEN_RANKING_KEY = "LISTENRANKING_KEY";
        String USERINFO_WHICH_LOOK_KEY = "USERINFO_WHICH_LOOK_KEY";
        String MUSIC_ZONE_WHICH_LOOK_KEY = "MUSIC_ZONE_WHICH_LOOK_KEY";
        String CONTINUE_PLAY_WHEN_INTERRUPT = "CONTINUE_PLAY_WHEN_INTERRUPT";
        String HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG = "HAS_CANCEL_LOSS_AUDIO_FOCUS_DIALOG";
        String LOSS_AUDIO_FOCUS_TIME = "LOSS_AUDIO_FOCUS_TIME";
        String GUIDE_VIDEO_ACTIVITY_FINISHED = "GUIDE_VIDEO_ACTIVITY_FINISHED";
        String MOBILE_TRAFFIC_NOTICE = "MOBILE_TRAFFIC_NOTICE";
        String GROUP_CHAT_KEY = "KUQUNCHAT_KEY";
        String DESK_LYRIC_FEEDBACK_MESSAGE = "desk_lyric_feedback_message";
        String PHONE_IN_MV_BLACK_LIST = "phone_in_mv_black_list";
        String HAS_CLICK_BUBBLE = "has_click_bubble";
        String HAS_CLICK_BUBBLE_ROOM_ID = "has_click_bubble_roomid";
        String HAS_CLICK_BUBBLE_USER_ID = "has_click_bubble_kugouid";
        String HAS_CLICK_BUBBLE_ROOM_TYPE = "has_click_bubble_room_type";
        String GUESS_YOU_LIKE_TRASH_CAN_CANCEL_HINT = "is_show_guess_you_like_trash_can_first_cancel_garbage_hint";
        String RADIO_DATA_UPDATE_TIME = "key_radio_data_update_time";
        String CUR_SONG_LIST_HASH = "key_cur_kgsong_list_hash";
        /**
         * Combined with a dash and a user id, and holds 0 or 1 as written by
         * setPcDefaultListNeedRequest.
         */
        String PC_DEFAULT_LIST_ENTRANCE_NEED_REQUEST_NEW = "pc_default_list_entrance_need_request_new";
        String LAST_PC_SELECT_DEVICE_MID = "key_last_pc_select_device_mid";
        String LAST_PC_SELECT_DEVICE_NAME = "key_last_pc_select_device_name";
        String FIRST_TIME_ENTER_PC_DEFAULT_LIST = "key_first_time_enter_pc_defalut_list";
        String RUN_MODE_VOICE_SWITCH = "run_mode_voice_switch";
        String FIRST_USE_RUN_TAG = "key_first_use_run_tag";
        String FIRST_SWITCH_RUN_MODE = "key_first_switch_run_mode";
        String OUTSIDE_RUN_MODE = "key_is_outside_run_mode";
        /**
         * Combined with a dash and a user id by the user grade data methods.
         */
        String USER_GRADE_DATAS = "key_user_grade_datas";
        String FIRST_USER_DRIVE_MODE = "key_is_first_user_drive_mode";
        String LISTEN_TIME_UPDATE = "key_listen_time_update";
        String DESKTOP_LYRIC_PERMISSION = "key_desktop_lyric_permission";
        String RECORD_PERMISSION = "key_record_permission";
        String SHORTCUT_PERMISSION = "key_shortcut_permission";
        /**
         * A prefix ending in an underscore, so that a suffix can follow it directly.
         */
        String MUSIC_CLOUD_VERSION_PREFIX = "key_musiccloud_version_";
        String PREVIOUS_LOGIN_TYPE = "key_previous_login_type";
        /**
         * The user id is appended directly, with no dash in between.
         */
        String PREVIOUS_ORDER_RETRIEVE = "key_previous_order_retrieve";
        String PERSONAL_FM_MODE = "key_personal_fm_mode";
        String PERSONAL_FM_PRELOAD_ALBUM = "KEY_PERSONAL_FM_PROLOAD_ALBUM";
        String PERSONAL_FM_SONG_POOL = "KEY_PERSONAL_FM_SONG_POOL";
        String PERSONAL_FM_LAST_SYNC = "KY_PERSONAL_FM_LAST_SYNC";
        String PERSONAL_FM_SYNC_COUNT = "KEY_PERSONAL_FM_SYNC_COUNT";
        String POP_BIND_DIALOG_TEXT = "key_pop_bind_dialog_text";
        String UPDATE_LIST_TIME = "KEY_UPDATE_LIST_TIME";
        String SUPPORT_DEVICE_LIST = "KEY_SUPPORT_DEVICE_LIST";
        String UNSUPPORT_DEVICE_LIST = "KEY_UNSUPPORT_DEVICE_LIST";
        String PERSONAL_FM_COLLECT_TIPS = "KEY_PERSONFM_COLLECT_TIPS";
        String CAR_LYRIC = "CAR_LYRIC";
        String SET_LYRIC_SCALE = "KEY_SET_LYRIC_SCALE";
        String HTTP_READ_TIMEOUT = "HTTP_READ_TIMEOUT";
        String HTTP_CONNECT_TIMEOUT = "HTTP_CONNECT_TIMEOUT";
        /**
         * Read by isIgnoreCertExpired, which defaults to false.
         */
        String IGNORE_CERT_EXPIRED_OR_NOT_YET_VALID = "IGNORE_CERTEXPIREDORNOYETVALID";
        /**
         * Holds the JSON map that getHttpBaseUrlProxyMap parses into Integer keys.
         */
        String HTTP_BASE_URL_PROXY_MAP = "HTTP_BASE_URL_PROXY_MAP";
    }
}
