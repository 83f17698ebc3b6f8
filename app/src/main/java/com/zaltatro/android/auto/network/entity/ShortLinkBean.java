package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/** Answer of the short-link request: the short link itself (data). */
public class ShortLinkBean {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
