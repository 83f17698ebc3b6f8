package com.zaltatro.ultimatetv.deviceconnect.entity;

import com.google.gson.annotations.SerializedName;

/** One quality of the playing media, as sent to the connected device in the quality list. */
public class PlayQualityInfo {

    @SerializedName("quality")
    private int quality;

    @SerializedName("quality_size")
    private long qualitySize;

    /** The song's playable code for this quality. */
    @SerializedName("privilege")
    private int privilege;

    @SerializedName("download_state")
    private int downloadState;

    /** 1 when the quality needs a VIP type. */
    @SerializedName("is_vip")
    private int isVip;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setQualitySize(long qualitySize) {
        this.qualitySize = qualitySize;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
