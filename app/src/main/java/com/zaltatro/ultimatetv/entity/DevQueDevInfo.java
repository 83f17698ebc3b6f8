/*
 * Gson fills devId and name from the keys dev_id and name, and the getters only read these fields.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** The device whose queue is synced. */
public class DevQueDevInfo {
    @SerializedName("dev_id")
    public String devId;
    @SerializedName("name")
    public String name;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }
}
