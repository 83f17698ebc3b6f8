package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A sound effect the server offers: its id and version, how it shows (icon, name, users) and
 * which VIP kinds may use it.
 */
public class SoundEffect implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String id;
    public int version;
    public String icon;
    public String name;
    @SerializedName("is_vip")
    public int isVip;
    @SerializedName("user_count")
    public long userCount;
    @SerializedName("vip_type_list")
    public List<String> vipTypeList;

    public String getIcon() {
        return icon;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getName() {
        return name;
    }

    public long getUserCount() {
        return userCount;
    }

    public List<String> getVipTypeList() {
        return vipTypeList;
    }
}
