/*
 * Holds one value, expireTime, which Gson reads from the key expire_time, with a getter and a
 * setter for it.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * State of the device's login-free VIP period.
 */
public class DeviceExcuseLoginInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    /**
     * Stored as a long and left at 0 when the key is missing from the JSON.
     */
    @SerializedName("expire_time")
    public long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
