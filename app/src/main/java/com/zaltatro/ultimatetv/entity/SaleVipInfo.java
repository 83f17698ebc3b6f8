package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * VIP kinds on sale; each inner list names vip types ("car", "svip", "tv", ...).
 */
public class SaleVipInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("sale_vips")
    public List<List<String>> saleVips;

    @Override
    public String toString() {
        return "SaleVipInfo{saleVips=" + saleVips + '}';
    }
}
