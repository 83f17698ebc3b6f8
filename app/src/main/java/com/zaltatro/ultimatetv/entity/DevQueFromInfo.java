/*
 * Names a device by id and display name. The two-argument constructor sets both, and the empty
 * constructor leaves them null for Gson to fill.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** Which device made a queue change. */
public class DevQueFromInfo {
    @SerializedName("dev_id")
    public String devId;
    @SerializedName("name")
    public String name;

    public DevQueFromInfo() {
    }

    public DevQueFromInfo(String devId, String name) {
        this.devId = devId;
        this.name = name;
    }
}
