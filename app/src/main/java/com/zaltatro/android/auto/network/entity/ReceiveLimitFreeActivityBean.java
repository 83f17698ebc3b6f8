package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/** Answer of taking a trial: status 0 when granted, the rights granted and until when. */
public class ReceiveLimitFreeActivityBean {

    @SerializedName("status")
    private int status;
    @SerializedName("rights_id")
    private String rightsId;
    @SerializedName("end_time")
    private String endTime;

    public int getStatus() {
        return status;
    }

    public String getRightsId() {
        return rightsId;
    }

    public String getEndTime() {
        return endTime;
    }
}
