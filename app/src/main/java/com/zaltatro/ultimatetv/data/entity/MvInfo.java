package com.zaltatro.ultimatetv.data.entity;

import com.google.gson.annotations.SerializedName;

/** A MV's play URLs and sizes per quality (ld, sd, qhd, hd, fhd), as the server hands them out. */
public class MvInfo {
    @SerializedName("mv_id")
    private String mvId;
    @SerializedName("mv_url_ld")
    private String mvUrlLd;
    @SerializedName("mv_url_sd")
    private String mvUrlSd;
    @SerializedName("mv_url_qhd")
    private String mvUrlQHd;
    @SerializedName("mv_url_hd")
    private String mvUrlHd;
    @SerializedName("mv_url_fhd")
    private String mvUrlFhd;
    @SerializedName("mv_size_ld")
    private long mvSizeLd;
    @SerializedName("mv_size_sd")
    private long mvSizeSd;
    @SerializedName("mv_size_qhd")
    private long mvSizeQHd;
    @SerializedName("mv_size_hd")
    private long mvSizeHd;
    @SerializedName("mv_size_fhd")
    private long mvSizeFhd;
    /** The URLs are the trial clip of a paid MV. */
    @SerializedName("is_trial")
    private boolean trial;
    /** The accompaniment the MV plays under (null when asked by MV id). */
    private String accId;
    /** Where the MV starts against the accompaniment (ms). */
    private int offset;
    private String tagId;

    public MvInfo() {
    }

    public MvInfo(com.zaltatro.ultimatetv.entity.MvUrl url) {
        mvId = url.mvId;
        mvUrlLd = url.mvUrlLd;
        mvUrlSd = url.mvUrlSd;
        mvUrlQHd = url.mvUrlQHd;
        mvUrlHd = url.mvUrlHd;
        mvUrlFhd = url.mvUrlFhd;
        mvSizeLd = url.mvSizeLd;
        mvSizeSd = url.mvSizeSd;
        mvSizeQHd = url.mvSizeQHd;
        mvSizeHd = url.mvSizeHd;
        mvSizeFhd = url.mvSizeFhd;
    }

    public String getMvId() {
        return mvId;
    }

    public String getMvUrlLd() {
        return mvUrlLd;
    }

    public String getMvUrlSd() {
        return mvUrlSd;
    }

    public String getMvUrlQHd() {
        return mvUrlQHd;
    }

    public String getMvUrlHd() {
        return mvUrlHd;
    }

    public String getMvUrlFhd() {
        return mvUrlFhd;
    }

    public long getMvSizeLd() {
        return mvSizeLd;
    }

    public long getMvSizeSd() {
        return mvSizeSd;
    }

    public long getMvSizeQHd() {
        return mvSizeQHd;
    }

    public long getMvSizeHd() {
        return mvSizeHd;
    }

    public long getMvSizeFhd() {
        return mvSizeFhd;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /** An answer without any play URL cannot be played. */
    public boolean isInValid() {
        return isEmpty(mvUrlLd) && isEmpty(mvUrlSd) && isEmpty(mvUrlQHd) && isEmpty(mvUrlHd) && isEmpty(mvUrlFhd);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The MV as the KTV player hands it to its callbacks (onReceiveMv). */
    public com.zaltatro.ultimatetv.entity.Mv toMv() {
        com.zaltatro.ultimatetv.entity.Mv mv = new com.zaltatro.ultimatetv.entity.Mv();
        mv.mvId = mvId;
        mv.offset = offset;
        mv.tagId = tagId;
        return mv;
    }
}
