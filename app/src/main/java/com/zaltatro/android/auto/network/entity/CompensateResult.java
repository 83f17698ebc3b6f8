package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A VIP compensation the user got: its texts (content is HTML) and the new VIP end time. */
public class CompensateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("content")
    public String content;
    @SerializedName("desc")
    public String desc;
    @SerializedName("svip_end_time")
    public String sVipEndTime;
}
