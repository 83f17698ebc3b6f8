package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** One photo of a singer: its URL and kind (the type asked for, e.g. 2 or 3). */
public class SingerPhoto {
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public int type;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
