package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/** Answer of a VIP gift request: status 0 when given. */
public class GiveVipResult {

    @SerializedName("status")
    public int status;

    @Override
    public String toString() {
        return "GiveVipResult{status=" + status + '}';
    }
}
