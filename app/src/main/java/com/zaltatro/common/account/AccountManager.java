package com.zaltatro.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.SystemUtils;

/**
 * The signed-in account of the phone and tablet screens, kept in preferences "account".
 * Types and states are 65530 while nobody is signed in; otherwise the VIP type (0 = none).
 */
public class AccountManager {

    /** Login state / user type while nobody is signed in. */
    public static final int NOT_LOGGED_IN = 65530;

    private static final String PREFS = "account";

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the account returned by a login. */
    public static void setUserData(UserData data) {
        if (data == null) {
            return;
        }
        prefs().edit()
                .putBoolean("logged_in", true)
                .putInt("user_id", data.getUserId())
                .putString("user_name", data.getUsername())
                .putString("nick_name", data.getNickname())
                .putString("image_url", data.getPic())
                .putInt("vip_type", data.getVipType())
                .putString("vip_end_time", data.getVipEndTime())
                .putString("token", data.getToken())
                .putString("mail", data.getLoginEmail())
                .putString("phone", data.getLoginMobile())
                .apply();
    }

    public static void setLoginMode(int mode) {
        prefs().edit().putInt("login_mode", mode).apply();
    }

    public static void setThirdPartyLogin(boolean thirdParty) {
        prefs().edit().putBoolean("third_party", thirdParty).apply();
    }

    public static void setNickName(String nickName) {
        prefs().edit().putString("nick_name", nickName).apply();
    }

    public static void setUserImageUrl(String url) {
        prefs().edit().putString("image_url", url).apply();
    }

    /** Marks the stored account signed in or out (the tablet login stores its fields one by one). */
    public static void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean("logged_in", loggedIn).apply();
    }

    /** The stored login token (the user info page blanks it on logout). */
    public static void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public static void setUserId(int userId) {
        prefs().edit().putInt("user_id", userId).apply();
    }

    public static String getUserImageUrl() {
        return prefs().getString("image_url", "");
    }

    /** The phone number bound to the account. */
    public static void setPhone(String phone) {
        prefs().edit().putString("phone", phone).apply();
    }

    public static void setHeadImageUrl(String url) {
        setUserImageUrl(url);
    }

    /** Called when the user signs out. */
    /** The common service starts: the kept signed-in flag follows the app's account state. */
    public static void init(com.zaltatro.android.app.config.AppConfig config) {
        setLoggedIn(com.zaltatro.android.app.config.AppConfig.isLoggedIn());
    }

    public static void onLogout() {
        clearUser();
    }

    /** Signs out: the account data is dropped, the settings stay. */
    public static void clearUser() {
        prefs().edit()
                .remove("logged_in").remove("user_id").remove("user_name").remove("nick_name")
                .remove("image_url").remove("vip_type").remove("vip_end_time").remove("token")
                .remove("mail").remove("phone").remove("third_party").remove("login_mode")
                .apply();
    }

    public static boolean isLoggedIn() {
        return prefs().getBoolean("logged_in", false) && getUserIdStored() > 0;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isCloudLoggedIn() {
        return isLoggedIn();
    }

    private static int getUserIdStored() {
        return prefs().getInt("user_id", 0);
    }

    /** 0 while nobody is signed in. */
    public static int getUserId() {
        return prefs().getBoolean("logged_in", false) ? getUserIdStored() : 0;
    }

    /** Key for per-user settings: the user id, "0" while nobody is signed in. */
    public static String getUserKey() {
        return String.valueOf(getUserId());
    }

    public static String getToken() {
        return isLoggedIn() ? prefs().getString("token", "") : "";
    }

    public static String getUserName() {
        return prefs().getString("user_name", "");
    }

    public static String getNickName() {
        String nick = prefs().getString("nick_name", "");
        return TextUtils.isEmpty(nick) ? getUserName() : nick;
    }

    public static String getNickname() {
        return getNickName();
    }

    public static String getMail() {
        return prefs().getString("mail", "");
    }

    public static String getPhone() {
        return prefs().getString("phone", "");
    }

    /** VIP type of the account, 65530 while nobody is signed in. */
    public static int getVipType() {
        return isLoggedIn() ? prefs().getInt("vip_type", 0) : NOT_LOGGED_IN;
    }

    public static int getHeaderVipType() {
        return getVipType();
    }

    public static int getUserType() {
        return getVipType();
    }

    public static int getLoginState() {
        return getVipType();
    }

    public static boolean isVip() {
        int type = getVipType();
        return type != 0 && type != NOT_LOGGED_IN;
    }

    /** Signed-in VIPs may use the network where it is restricted. */
    public static boolean isPrivileged() {
        return isVip();
    }

    /** VIP end time in milliseconds as text, "0" when unknown. */
    public static String getVipEndTime() {
        String time = prefs().getString("vip_end_time", "");
        return TextUtils.isEmpty(time) ? "0" : time;
    }

    public static String getVipExpireTime() {
        return getVipEndTime();
    }

    /** The user has not switched the app to offline mode. */
    public static boolean isOnlineMode() {
        return !prefs().getBoolean("offline_mode", false);
    }

    /** Switches the app's offline mode off (true) or on (false). */
    public static void setOnlineMode(boolean online) {
        prefs().edit().putBoolean("offline_mode", !online).apply();
    }

    public static void setMobileNetAllowed(boolean allowed) {
        prefs().edit().putBoolean("mobile_net_allowed", allowed).apply();
    }

    /** Online mode and a network connection. */
    public static boolean isOnline() {
        return isOnlineMode() && NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext());
    }

    public static boolean isNetworkAllowed() {
        return isOnlineMode();
    }

    public static boolean isEnabled() {
        return isOnlineMode();
    }

    public static boolean isMobileNetAllowed() {
        return prefs().getBoolean("mobile_net_allowed", true);
    }

    public static boolean isStatisticsEnabled() {
        return prefs().getBoolean("statistics_enabled", true);
    }

    /** Version code of the app before this one was installed over it, 0 for a fresh install. */
    public static int getLastVersionCode() {
        return prefs().getInt("last_version_code", 0);
    }

    public static int getOldVersion() {
        return getLastVersionCode();
    }

    public static boolean isUpgraded() {
        int last = getLastVersionCode();
        return last > 0 && last < SystemUtils.getVersionCode(AppContextHolder.getInstance().getContext());
    }

    public static boolean isUpgradeCover() {
        return isUpgraded();
    }
}
