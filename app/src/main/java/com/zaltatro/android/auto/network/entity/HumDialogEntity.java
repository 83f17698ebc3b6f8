package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Humming popup of the popup config ("hummings"): which users (crowd, vips) see which picture. */
public class HumDialogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("crowd")
    private int crowd;
    @SerializedName("vips")
    private List<String> vips;
    @SerializedName("pic")
    private String pic;

    public int getCrowd() {
        return crowd;
    }

    public List<String> getVips() {
        return vips;
    }

    public String getPic() {
        return pic;
    }
}
