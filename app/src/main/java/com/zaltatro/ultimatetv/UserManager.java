/*
 * Keeps a single logged-in User per process. The user is loaded lazily from the preferences on
 * first read, replaced by saveUser, saveUserAuth, clearUser and refreshUserInfo, and read by the
 * VIP checks. Loading and writing are synchronized on the instance, and the loaded flag means the
 * stored JSON is parsed at most once, and not at all if a write came first. Each boolean VIP check
 * first requires isLogin, so a user without a user id has no VIP.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltatro.ultimatetv.api.UltimateUserApi;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Map;

/**
 * Holds the logged-in user of the SDK and answers its VIP state from the user's data. The user is
 * kept in memory and saved as JSON in the SDK's preferences.
 */
public final class UserManager {

    private static final String TAG = "UserManager";
    private static final String KEY_LOGIN_USER = "ultimate_login_user";

    /**
     * Double-checked lazy singleton; volatile so other threads see the instance only once it is
     * fully built.
     */
    private static volatile UserManager sInstance;

    private final Gson gson = new Gson();
    /**
     * Null means no user; loaded tells a null that was read or cleared apart from one not yet
     * read.
     */
    private volatile User loginUser;
    private volatile boolean loaded;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized User getLoginUser() {
        // The saved JSON is read only on first access; a parse failure is logged and leaves the
        // user null, and the stored JSON is left as it is.
        if (!loaded) {
            loaded = true;
            String json = PreferenceStore.getInstance().getString(KEY_LOGIN_USER, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    loginUser = gson.fromJson(json, User.class);
                } catch (Exception e) {
                    KGLog.e(TAG, "getLoginUser, bad saved user: " + e);
                }
            }
        }
        return loginUser;
    }

    public synchronized void saveUser(User user) {
        loaded = true;
        loginUser = user;
        // A null user is stored as an empty string, which getLoginUser later reads as no user.
        PreferenceStore.getInstance().putString2(KEY_LOGIN_USER, user == null ? "" : gson.toJson(user));
    }

    public boolean isLogin() {
        User user = getLoginUser();
        // A user without a user id counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    /** Keeps the user; with saveLocal also as its saved copy (the counterpart of clearUser). */
    public synchronized void saveUser(User user, boolean saveLocal) {
        if (saveLocal) {
            saveUser(user);
        } else {
            // Only memory changes; the saved copy keeps its previous content until the next save
            // or clear.
            loaded = true;
            loginUser = user;
        }
    }

    /** Saves a new login's auth (user id, token, expiry) as the login user's, before its user info is known. */
    public synchronized void saveUserAuth(UserAuth auth) {
        if (auth == null) {
            return;
        }
        // An existing user keeps its other fields, and only its auth is replaced.
        User user = getLoginUser();
        if (user == null) {
            user = new User();
        }
        user.setUserAuth(auth);
        saveUser(user);
    }

    /** Drops the user; with clearLocal also its saved copy. */
    public synchronized void clearUser(boolean clearLocal) {
        // loaded stays true, so even when the saved copy is kept it is not read back in this
        // process.
        loginUser = null;
        loaded = true;
        if (clearLocal) {
            PreferenceStore.getInstance().remove3(KEY_LOGIN_USER);
        }
    }

    public void logout() {
        clearUser(true);
    }

    public UserAuth getUserAuth() {
        User user = getLoginUser();
        return user == null ? null : user.getUserAuth();
    }

    public String getDeviceVipType() {
        User user = getLoginUser();
        return user == null ? null : user.deviceVipType;
    }

    public boolean isVipForSong() {
        User user = getLoginUser();
        // isLogin is false whenever the user is null, so the field is read only for an existing
        // user.
        return isLogin() && user.isVip;
    }

    public boolean isSuperVip() {
        User user = getLoginUser();
        return isLogin() && user.isSuVip;
    }

    public boolean isVipForKSing() {
        User user = getLoginUser();
        return isLogin() && user.isVipForKSing;
    }

    public boolean isSVip() {
        User user = getLoginUser();
        // Time-bound VIPs count only while their end time parses to a moment after now.
        return isLogin() && notExpired(user.svipEndTime);
    }

    public boolean isCarVip() {
        User user = getLoginUser();
        return isLogin() && notExpired(user.carVipEndTime);
    }

    public boolean isTvVip() {
        User user = getLoginUser();
        return isLogin() && notExpired(user.tvVipEndTime);
    }

    public boolean isVoiceBoxVip() {
        User user = getLoginUser();
        return isLogin() && notExpired(user.voiceBoxVipEndTime);
    }

    public boolean isBookVip() {
        User user = getLoginUser();
        return isLogin() && notExpired(user.bookVipEndTime);
    }

    public boolean isCarFree() {
        User user = getLoginUser();
        return isLogin() && notExpired(user.carFreeEndTime);
    }

    /**
     * Asks the server for the user's VIP data and lays it over the saved user. The callback gets 0
     * on success, else the server's or -1.
     */
    public void refreshUserInfo(UltimateTv.UserInfoRefreshCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onRefreshUserInfoResult(-1, "not login");
            }
            return;
        }
        UltimateUserApi.getUserVipInfo()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    // The subscriber runs on the IO scheduler, so the callback is called off the
                    // main thread.
                    if (response.isSuccess() && response.getData() != null) {
                        User user = getLoginUser();
                        if (user != null) {
                            // Response fields are laid over the user's JSON form key by key, so
                            // fields the response lacks keep their saved values; Gson leaves null
                            // fields out of the tree by default, so null response fields do not
                            // erase saved ones.
                            JsonObject merged = gson.toJsonTree(user).getAsJsonObject();
                            JsonElement info = gson.toJsonTree(response.getData());
                            if (info.isJsonObject()) {
                                for (Map.Entry<String, JsonElement> e : info.getAsJsonObject().entrySet()) {
                                    merged.add(e.getKey(), e.getValue());
                                }
                            }
                            saveUser(gson.fromJson(merged, User.class));
                        }
                        if (callback != null) {
                            callback.onRefreshUserInfoResult(0, response.getMsg());
                        }
                    } else if (callback != null) {
                        callback.onRefreshUserInfoResult(response.getCode(), response.getMsg());
                    }
                }, throwable -> {
                    KGLog.e(TAG, "refreshUserInfo: " + throwable);
                    if (callback != null) {
                        callback.onRefreshUserInfoResult(-1, throwable.getMessage());
                    }
                });
    }

    private static boolean notExpired(String endTime) {
        // An empty or missing end time counts as expired; otherwise DateUtil parses the time and
        // it is compared with the clock in milliseconds.
        return !TextUtils.isEmpty(endTime) && DateUtil.getDateMs(endTime) > System.currentTimeMillis();
    }
}
