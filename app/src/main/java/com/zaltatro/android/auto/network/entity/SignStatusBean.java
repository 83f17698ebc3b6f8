package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Which automatic VIP renewals (sign contracts) the user has, signed on the car unit (IOT) or in
 * the phone app, per VIP kind (car VIP, super VIP, SVIP).
 */
public class SignStatusBean {

    @SerializedName("iot_car_vip")
    private boolean iotSignedCarVip;
    @SerializedName("iot_suvip")
    private boolean iotSignedSuVip;
    @SerializedName("iot_svip")
    private boolean iotSignedSVip;
    @SerializedName("app_car_vip")
    private boolean phoneAppSignedCarVip;
    @SerializedName("app_suvip")
    private boolean phoneAppSignedSuVip;
    @SerializedName("app_svip")
    private boolean phoneAppSignedSVip;

    public boolean isIOTSignedCarVip() {
        return iotSignedCarVip;
    }

    public boolean isIOTSignedSuVip() {
        return iotSignedSuVip;
    }

    public boolean isIOTSignedSVip() {
        return iotSignedSVip;
    }

    public boolean isPhoneAppSignedCarVip() {
        return phoneAppSignedCarVip;
    }

    public boolean isPhoneAppSignedSuVip() {
        return phoneAppSignedSuVip;
    }

    public boolean isPhoneAppSignedSVip() {
        return phoneAppSignedSVip;
    }
}
