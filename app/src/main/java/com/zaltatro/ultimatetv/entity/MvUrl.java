package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/** The play URLs and sizes of an MV per quality (ld, sd, qhd, hd, fhd), as the server answers. */
public class MvUrl {
    @SerializedName("mv_id")
    public String mvId;
    @SerializedName("mv_url_ld")
    public String mvUrlLd;
    @SerializedName("mv_url_sd")
    public String mvUrlSd;
    @SerializedName("mv_url_qhd")
    public String mvUrlQHd;
    @SerializedName("mv_url_hd")
    public String mvUrlHd;
    @SerializedName("mv_url_fhd")
    public String mvUrlFhd;
    @SerializedName("mv_size_ld")
    public long mvSizeLd;
    @SerializedName("mv_size_sd")
    public long mvSizeSd;
    @SerializedName("mv_size_qhd")
    public long mvSizeQHd;
    @SerializedName("mv_size_hd")
    public long mvSizeHd;
    @SerializedName("mv_size_fhd")
    public long mvSizeFhd;
}
