package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The client's public IP as the server sees it, and the server time (s) of the answer.
 */
public class KgUserIpData implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("ip")
    public String kgUserIp;
    public long timestamp;

    public String getKgUserIp() {
        return kgUserIp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
