/*
 * Holds one signed-in user: the login (id, token and an expiry time in seconds), the profile and
 * the membership fields, plus three private login fields that only their setters fill. setUserAuth
 * and getUserAuth copy the login to and from a UserAuth, and add takes over the profile of a
 * UserInfo. isTokenValid decides from the login fields alone whether the token can still be used.
 * The class is Serializable, so a whole User can be written out and read back.
 */
package com.zaltatro.ultimatetv.data.entity;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * The signed-in user as the SDK stores it (table User).
 */
public class User implements Serializable {
    /**
     * Fixed at 1, so serialized users are read back as long as the class changes stay compatible.
     */
    private static final transient long serialVersionUID = 1L;

    public String userId;
    public String token;
    /**
     * Seconds since the epoch, not milliseconds: isTokenValid compares it with the current time
     * divided by 1000.
     */
    public long expireTime;
    public String nickName;
    public String avatar;
    public boolean isVip;
    public boolean isSuVip;
    public String suVipEndTime;
    public String vipEndTime;
    public String carVipEndTime;
    public String svipEndTime;
    public boolean isVipForKSing;
    public String vipEndTimeForKSing;
    public String tvVipEndTime;
    public String voiceBoxVipEndTime;
    public String deviceVipType;
    public String bookVipEndTime;
    public String carFreeEndTime;
    public String regTime;
    public String gender;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isSuVip() {
        return isSuVip;
    }

    public String getSuVipEndTime() {
        return suVipEndTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getCarVipEndTime() {
        return carVipEndTime;
    }

    public String getSvipEndTime() {
        return svipEndTime;
    }

    public boolean isVipForKSing() {
        return isVipForKSing;
    }

    public String getVipEndTimeForKSing() {
        return vipEndTimeForKSing;
    }

    public String getTvVipEndTime() {
        return tvVipEndTime;
    }

    public String getVoiceBoxVipEndTime() {
        return voiceBoxVipEndTime;
    }

    public String getDeviceVipType() {
        return deviceVipType;
    }

    public String getBookVipEndTime() {
        return bookVipEndTime;
    }

    public String getCarFreeEndTime() {
        return carFreeEndTime;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getGender() {
        return gender;
    }

    /**
     * These three fields are never filled by setUserAuth or add, only by their setters, so a User
     * built from a UserAuth starts with isLogin false and both strings null.
     */
    private boolean isLogin;
    private String kugouUserId;
    private String kugouToken;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getKugouUserId() {
        return kugouUserId;
    }

    public void setKugouUserId(String kugouUserId) {
        this.kugouUserId = kugouUserId;
    }

    public String getKugouToken() {
        return kugouToken;
    }

    public void setKugouToken(String kugouToken) {
        this.kugouToken = kugouToken;
    }

    public User() {
    }

    /** A user known only by its login (e.g. after a user switch). */
    public User(com.zaltatro.ultimatetv.entity.UserAuth auth) {
        // Delegates to setUserAuth, so a null auth gives a user with null id and token and
        // expireTime 0, for which isTokenValid is false.
        setUserAuth(auth);
    }

    /** A token that is set and whose expiry time (seconds) lies ahead. */
    public boolean isTokenValid() {
        // Integer division truncates the clock: with expireTime 1000 and a clock of 999500 ms,
        // 1000 > 999 and the token is valid; at 1000000 ms the clock gives 1000, which is not
        // greater, so it is expired.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)
                && expireTime > System.currentTimeMillis() / 1000;
    }

    public void setUserAuth(com.zaltatro.ultimatetv.entity.UserAuth auth) {
        // A null auth leaves every field as it was.
        if (auth == null) {
            return;
        }
        userId = auth.userId;
        token = auth.token;
        expireTime = auth.expireTime;
    }

    /** The user's login: id, token and its expiry time. */
    public com.zaltatro.ultimatetv.entity.UserAuth getUserAuth() {
        // Each call builds a new UserAuth from the current fields, so changing the returned object
        // does not change this User.
        com.zaltatro.ultimatetv.entity.UserAuth auth = new com.zaltatro.ultimatetv.entity.UserAuth();
        auth.userId = userId;
        auth.token = token;
        auth.expireTime = expireTime;
        return auth;
    }

    /** Takes over the profile of the user info answer. */
    public void add(com.zaltatro.ultimatetv.entity.UserInfo info) {
        // Only nickName and avatar are taken; the VIP flags and end times stay as they were, and a
        // null info changes nothing.
        if (info == null) {
            return;
        }
        nickName = info.nickName;
        avatar = info.avatar;
    }

    @Override
    public String toString() {
        // The token is left out, so this text can be logged without exposing it.
        return "User{userId='" + userId + "', nickName='" + nickName + "', isVip=" + isVip + ", isLogin=" + isLogin + '}';
    }
}
