package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The information of an accompaniment: its MV and the MV of the original song.
 */
public class AccompanyInfo {
    @SerializedName("mv_id")
    public String mvId;
    @SerializedName("original_mv_id")
    public String originalMvId;

    public String getMvId() {
        return mvId;
    }

    public String getOriginalMvId() {
        return originalMvId;
    }
}
