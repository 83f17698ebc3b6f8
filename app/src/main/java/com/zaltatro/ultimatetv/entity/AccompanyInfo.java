/*
 * Gson-filled details of one accompaniment: ids, names, album image URLs, original, pitch and
 * quality flags, volume adjustments and two MV ids. Only mvId, originalMvId and singerId have
 * getters; every other field is read directly.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The information of an accompaniment: its MV and the MV of the original song.
 */
public class AccompanyInfo {
    @SerializedName("accompany_id")
    public String accompanyId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("singer_id")
    public String singerId;
    @SerializedName("album_url")
    public String albumUrl;
    @SerializedName("album_url_large")
    public String albumUrlLarge;
    @SerializedName("has_original")
    public boolean hasOriginal;
    @SerializedName("has_pitch")
    public boolean hasPitch;
    @SerializedName("is_hq")
    public boolean hq;
    @SerializedName("adjust")
    public int adjust;
    /**
     * Both volume adjustments are floats, so a key absent from the JSON leaves them at 0.0.
     */
    @SerializedName("acc_adjust_volume")
    public float accAdjustVolume;
    @SerializedName("origin_adjust_volume")
    public float originAdjustVolume;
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

    public String getSingerId() {
        return singerId;
    }
}
