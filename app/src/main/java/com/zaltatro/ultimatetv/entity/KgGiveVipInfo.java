package com.zaltatro.ultimatetv.entity;

/**
 * The answer to a VIP gift request: status 0 when the gift was given.
 */
public class KgGiveVipInfo {
    public int status;

    /** The memberships the user holds after the gift. */
    public java.util.List<VipInfo> vipInfo;

    /** One membership: held (isVip 1), its kind (e.g. "carfree") and its end time. */
    public static class VipInfo {
        public int isVip;
        public String vipType;
        public String vipEndTime;
    }
}
