package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The user's VIP rights as the server answers them. The names are those of the saved user
 * (data.entity.User), so UserManager lays these values over it field by field.
 */
public class UserInfoV2 implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String nickName;
    public String avatar;
    public boolean isVip;
    public boolean isSuVip;
    public String vipEndTime;
    public String suVipEndTime;
    public String svipEndTime;
    public String carVipEndTime;
    public String tvVipEndTime;
    public String voiceBoxVipEndTime;
    public String bookVipEndTime;
    public String carFreeEndTime;
    public String deviceVipType;
    public boolean isVipForKSing;
    public String vipEndTimeForKSing;

    @Override
    public String toString() {
        return "UserInfoV2{isVip=" + isVip + ", isSuVip=" + isSuVip + ", vipEndTime='" + vipEndTime
                + "', svipEndTime='" + svipEndTime + "', carVipEndTime='" + carVipEndTime + "'}";
    }
}
