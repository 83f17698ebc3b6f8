package com.zaltatro.common.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.Md5Helper;

/**
 * The signed-in user's state as the phone login pages see it: the account fields live in
 * AccountManager; the login page's own choices (remembered password, sign-in partner, open login)
 * and other values it saves by key are kept here. Keys of account fields (nick name, picture,
 * bound phone) go to AccountManager, so both read the same value.
 */
public class AppStateManager {
    private static final String PREFS = "app_state";
    private static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getUserId() {
        return AccountManager.getUserId();
    }

    public String getUserName() {
        return AccountManager.getUserName();
    }

    public String getNickName() {
        return AccountManager.getNickName();
    }

    public String getUserImageUrl() {
        return AccountManager.getUserImageUrl();
    }

    public void setUserImageUrl(String url) {
        AccountManager.setUserImageUrl(url);
    }

    /** Where the picture at this url is kept on the device. */
    public String getImagePath(String url) {
        return PathConstants.IMAGE_CACHE_DIR + "avatar/" + Md5Helper.getMd5(url == null ? "" : url);
    }

    public boolean isRememberPassword() {
        return prefs().getBoolean("remember_password", false);
    }

    public String getLastPassword() {
        return prefs().getString("last_password", "");
    }

    /** Third party the user signed in with (0 = own account). */
    public void setLoginPartnerId(int partnerId) {
        prefs().edit().putInt("login_partner_id", partnerId).apply();
    }

    /** The third party the user signed in with, as setLoginPartnerId stored it (0 = own account). */
    public int getLoginPlatform() {
        return prefs().getInt("login_partner_id", 0);
    }

    /** The user's sex as last changed on the user info page: 0 female, 1 male. */
    public int getSex() {
        return prefs().getInt("user_sex", 1);
    }

    public void setSex(int sex) {
        prefs().edit().putInt("user_sex", sex).apply();
    }

    public void setOpenLogin(boolean openLogin) {
        prefs().edit().putBoolean("open_login", openLogin).apply();
    }

    public void putString(String key, String value) {
        if ("love_login_nick_name".equals(key)) {
            AccountManager.setNickName(value);
        } else if ("user_image_url".equals(key)) {
            AccountManager.setUserImageUrl(value);
        } else if ("user_bind_phone".equals(key)) {
            AccountManager.setPhone(value);
        } else if (!TextUtils.isEmpty(key)) {
            prefs().edit().putString(key, value).apply();
        }
    }

    /** The user has asked the app to exit; cleared when a new start has loaded the app's code. */
    public void setLoggedIn(boolean loggedIn) {
        AccountManager.setLoggedIn(loggedIn);
    }

    /** The process of the app's pages (the app runs in one process). */
    public int getForegroundPid() {
        return android.os.Process.myPid();
    }

    public boolean isExitApp() {
        return prefs().getBoolean("exit_app", false);
    }

    public void setExitApp(boolean exit) {
        prefs().edit().putBoolean("exit_app", exit).apply();
    }

    /** The device id the app's requests send. */
    public String getDeviceId() {
        return com.zaltatro.common.utils.SystemUtils.getMid(AppContextHolder.getInstance().getContext());
    }

    public String getNickname() {
        return getNickName();
    }

    public int getVipType() {
        return AccountManager.getVipType();
    }

    /** The signed-in user's picture as kept on the device. */
    public String getUserImagePath() {
        return getImagePath(getUserImageUrl());
    }

    /** 1 when the user has a picture of their own, 0 for the default one. */
    public int getUserImageFlag() {
        return TextUtils.isEmpty(getUserImageUrl()) ? 0 : 1;
    }

    /** A signed-in user is kept from the last run (auto login may sign in again). */
    public boolean isLoginSaved() {
        return getUserId() != 0;
    }

    /** The password an older version kept for the auto login; "" when none. */
    public String getOldVersionPassword() {
        return prefs().getString("old_version_password", "");
    }

    public void clearOldVersionPassword() {
        prefs().edit().remove("old_version_password").apply();
    }

    /** How the user signed in last (the mode AccountManager takes over at start). */
    public int getLoginMode() {
        return prefs().getInt("login_mode", 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** State of the cloud playlist sync (0: not synced since the last change). */
    public void setCloudSyncState(int state) {
        prefs().edit().putInt("cloud_sync_state", state).apply();
    }

    /** Whether this device plays MVs (0 not checked yet, 1 a video played, 2 the player could not). */
    public int getMvCheckState() {
        return prefs().getInt("mv_check_state", 0);
    }

    public void setMvCheckState(int state) {
        prefs().edit().putInt("mv_check_state", state).apply();
    }
}
