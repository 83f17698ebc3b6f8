/*
 * Holds a user's id, token and expiry, which Gson reads from "user_id", "token" and "expire_time",
 * with plain getters and setters, and it implements Serializable.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class UserAuth implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("user_id")
    public String userId;
    public String token;
    /**
     * Stored as a long; nothing here checks it or compares it to the current time.
     */
    @SerializedName("expire_time")
    public long expireTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
