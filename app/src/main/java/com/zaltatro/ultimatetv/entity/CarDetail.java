package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A car model with a tuned sound effect: its brand and the URLs of its effect file (vpf).
 */
public class CarDetail implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int id;
    public String name;
    @SerializedName("brand_name")
    public String brandName;
    @SerializedName("vpf_bk")
    public List<String> vpf_bk;
    /** Logo of the brand, filled in by the car model page from the chosen brand. */
    public String brandUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<String> getVpf_bk() {
        return vpf_bk;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }
}
