package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Which VIP kinds open one quality of a song (quality as its field name, e.g. "SQ").
 */
public class VipConfigs implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String quality;
    @SerializedName("vip_types")
    public List<String> vipTypes;

    public String getQuality() {
        return quality;
    }

    /** The VIP kinds that open the quality. */
    public List<String> getVips() {
        return vipTypes;
    }
}
