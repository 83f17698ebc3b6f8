package com.zaltatro.ultimatetv.deviceconnect.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.ultimatetv.entity.UserInfo;

/**
 * The auth a connected device hands over: its user id and token, and the user info looked up
 * with them.
 */
@Keep
public class DeviceAuth {

    @SerializedName("userid")
    private String userid;

    @SerializedName("token")
    private String token;

    private UserInfo userInfo;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "DeviceAuth{userid='" + userid + "', userInfo=" + userInfo + '}';
    }
}
