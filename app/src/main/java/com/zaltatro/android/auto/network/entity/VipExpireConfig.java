package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * When the VIP expiry popup shows (server config listen_vip_vip_expire_day_time): up to how many
 * days before (soonExpireDays) and after (expiredDays) the end, every how many days. -1 days: never.
 */
public class VipExpireConfig {

    @SerializedName("soon_expire_days")
    public int soonExpireDays = -1;
    @SerializedName("soon_expire_interval_days")
    public int soonExpireIntervalDays = 1;
    @SerializedName("expired_days")
    public int expiredDays = -1;
    @SerializedName("expired_interval_days")
    public int expiredIntervalDays = 1;
}
