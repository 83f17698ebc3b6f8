/*
 * Describes one crowd-targeted popup and decides whether it may show for the current user.
 * enablePopup sends the three expiry-reminder types straight to isOtherValid, skipping the
 * inherited times and audience rules, while every other type must pass both. isOtherValid applies
 * a per-type membership test. For reminder types it also stores the day offset from the end time
 * in the matching expire-day field. It then hands that offset to isExpireDayValid, which checks it
 * against a remotely configured window and interval parsed on each call.
 */
package com.zaltatro.android.auto.network.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;

import java.io.Serializable;

/**
 * 人群包相关弹窗
 */
public class CrowdsPopDialogEntity extends BaseActivityAndNoticePopDialogEntity implements Serializable {
    /**
     * Values compared against dialogType; only 2, 7 and 12 take the reminder path, and types 3, 6
     * and 9 get no extra test in isOtherValid.
     */
    public static final int CROWDS_DIALOG_TYPE_SU_VIP_GET_IOT_VIP = 1;//suvip可领取IoTVIP弹窗
    public static final int CROWDS_DIALOG_TYPE_SU_VIP_RENEW = 2;//suvip到期提醒(会员续费)
    public static final int CROWDS_DIALOG_TYPE_SU_VIP_ACTIVITY = 3;//超级会员活动弹窗
    public static final int CROWDS_DIALOG_TYPE_SVIP_TO_SU_VIP = 4;//大VIP送超级会员弹窗
    public static final int CROWDS_DIALOG_TYPE_SVIP_TO_IOT_VIP = 5;//大VIP送IoTVIP弹窗
    public static final int CROWDS_DIALOG_TYPE_SVIP_ACTIVITY = 6;//大VIP活动弹窗
    public static final int CROWDS_DIALOG_TYPE_IOT_VIP_RENEW = 7;//IoTVIP到期提醒(会员续费)
    public static final int CROWDS_DIALOG_TYPE_IOT_VIP_TO_SU_VIP = 8;//IoTVIP升级超级会员
    public static final int CROWDS_DIALOG_TYPE_IOT_VIP_ACTIVITY = 9;//IoTVIP活动弹窗
    public static final int CROWDS_DIALOG_TYPE_NOT_IOT_VIP_FIRST_LOGIN = 10;//非车机会员首次登录弹窗
    public static final int CROWDS_DIALOG_TYPE_NEVER_IOT_VIP = 11;//从未开通过车机会员弹窗
    public static final int CROWDS_DIALOG_TYPE_SVIP_RENEW = 12;// 大VIP到期提醒

    @SerializedName("activity_id")
    public String activityId;
    //活动弹窗类型
    @SerializedName("dialog_type")
    public int dialogType;
    //活动已过期弹窗图片
    @SerializedName("pic2")
    public String expiredPic;

    @SerializedName("desc")
    public String desc;
    @SerializedName("price")
    public float price;

    /**
     * MAX_VALUE means no offset has been computed yet, which isExpireDayValid refuses. Once set, a
     * value stays on the instance, so a later call with an empty end time reuses it.
     */
    public int suVipExpireDay = Integer.MAX_VALUE;
    public int vipExpireDay = Integer.MAX_VALUE;
    public int sVipExpireDay = Integer.MAX_VALUE;

    @Override
    public boolean enablePopup() {
        //到期提醒类弹窗不受次数和人群限制
        if (dialogType == CROWDS_DIALOG_TYPE_SU_VIP_RENEW || dialogType == CROWDS_DIALOG_TYPE_IOT_VIP_RENEW
                || dialogType == CROWDS_DIALOG_TYPE_SVIP_RENEW) {
            // Reminders still need login, the right vip type for 7 and 12, no popup today and an
            // offset inside the configured window.
            return isOtherValid();
        }
        return super.enablePopup() && isOtherValid();
    }


    /**
     * 按弹窗类型判断当前用户是否满足弹出条件
     */
    private boolean isOtherValid() {

        // Type 11 needs a logged-in user for whom isCarVip, isSVip and hasCarVipHistory are all
        // false.
        if (dialogType == CROWDS_DIALOG_TYPE_NEVER_IOT_VIP) {//11：从未开通过IoT车机会员
            return UltimateTv.getInstance().isLogin()
                    && !UserPrivilegeUtils.isCarVip()
                    && !UserManager.getInstance().isSVip()
                    && !UserPrivilegeUtils.hasCarVipHistory();
        }
        if (dialogType == CROWDS_DIALOG_TYPE_NOT_IOT_VIP_FIRST_LOGIN) {//10：非IoT车机会员首次登录
            if (!UltimateTv.getInstance().isLogin()) return false;
            String regTime = UserManager.getInstance().getLoginUser().getRegTime();
            int diffDays = DateUtils.getDiffDays(regTime, null, 0, "yyyy-MM-dd");
            if (KGLog.DEBUG) {
                KGLog.d("CrowdsPopDialogEntity", "diffDays=" + diffDays + ", getRegTime=" + regTime);
            }
            // Only a zero day difference from regTime passes; any other difference fails
            // regardless of membership.
            return diffDays == 0
                    && !UserPrivilegeUtils.isCarVip()
                    && !UserManager.getInstance().isSVip()
                    && !UserPrivilegeUtils.hasCarVipHistory();
        }
        //IoTVIP升级超级会员弹窗: 车机会员 & 未开通超级会员
        if (dialogType == CROWDS_DIALOG_TYPE_IOT_VIP_TO_SU_VIP) {
            // A vip type of 4 rules this type out before the car VIP and empty suVipEndTime test.
            if (4 == PlayerManager.getInstance().getVipType()) {
                return false;
            }
            return UserPrivilegeUtils.isCarVip() && TextUtils.isEmpty(UserManager.getInstance().getLoginUser().suVipEndTime);
        }
        //大VIP送超级会员弹窗: 大VIP & 未开通超级会员
        if (dialogType == CROWDS_DIALOG_TYPE_SVIP_TO_SU_VIP) {
            return UserManager.getInstance().isSVip()
                    && TextUtils.isEmpty(UserManager.getInstance().getLoginUser().suVipEndTime);
        }
        //大VIP送IoTVIP弹窗
        if (dialogType == CROWDS_DIALOG_TYPE_SVIP_TO_IOT_VIP) {
            // Type 5 is the converse of type 4 on suVipEndTime: it needs one set, plus no car VIP
            // and no car VIP history.
            return UserManager.getInstance().isSVip()
                    && !TextUtils.isEmpty(UserManager.getInstance().getLoginUser().suVipEndTime)
                    && !UserPrivilegeUtils.hasCarVipHistory()
                    && !UserPrivilegeUtils.isCarVip();
        }

        //suvip可领IoTVIP：超级会员 & 不是车机会员
        if (dialogType == CROWDS_DIALOG_TYPE_SU_VIP_GET_IOT_VIP) {
            if (!UltimateTv.getInstance().isLogin()) return false;
            boolean superVip = UserManager.getInstance().isSuperVip();
            boolean carVip = UserPrivilegeUtils.isCarVip();
            if (KGLog.DEBUG) {
                KGLog.d("CrowdsPopDialogEntity", "超V-领取IOT会员, superVip=" + superVip + ", carVip=" + carVip);
            }
            return superVip && !carVip;
        }
        //超级会员到期提醒
        if (dialogType == CROWDS_DIALOG_TYPE_SU_VIP_RENEW) {
            if (!UltimateTv.getInstance().isLogin()) return false;
            // The offset is recalculated only when an end time exists, and before the today check,
            // so the field is updated even when the popup is refused for having shown today.
            String suVipEndTime = UltimateTv.getInstance().getLoginUser().getSuVipEndTime();
            if (!TextUtils.isEmpty(suVipEndTime)) {
                suVipExpireDay = DateUtils.getDiffDays(suVipEndTime, null, 0, "yyyy-MM-dd");
            }
            if (KGLog.DEBUG) {
                KGLog.d("expireVipDialog", "suVipEndTime=" + suVipEndTime + ",suVipExpireDay=" + suVipExpireDay);
            }
            //当日已经弹过就不再弹出
            if (popupDateList.contains(DateUtils.getTodayDate())) {
                return false;
            }
            return isExpireDayValid(suVipExpireDay);
        }
        //IoTVIP到期提醒
        if (dialogType == CROWDS_DIALOG_TYPE_IOT_VIP_RENEW) {
            if (!UltimateTv.getInstance().isLogin()) return false;
            // Only vip types 2, 16 and 8 continue; any other type ends the check before the end
            // time is read.
            if (2 != PlayerManager.getInstance().getVipType() && 16 != PlayerManager.getInstance().getVipType() && 8 != PlayerManager.getInstance().getVipType()) {
                return false;
            }
            String carVipEndTime = UltimateTv.getInstance().getLoginUser().getCarVipEndTime();
            if (!TextUtils.isEmpty(carVipEndTime)) {
                vipExpireDay = DateUtils.getDiffDays(carVipEndTime, null, 0, "yyyy-MM-dd");
            }
            if (KGLog.DEBUG) {
                KGLog.d("expireVipDialog", "carVipEndTime=" + carVipEndTime + ",car VipExpireDay=" + vipExpireDay);
            }
            //当日已经弹过就不再弹出
            if (popupDateList.contains(DateUtils.getTodayDate())) {
                return false;
            }
            return isExpireDayValid(vipExpireDay);
        }

        //大VIP到期提醒
        if (dialogType == CROWDS_DIALOG_TYPE_SVIP_RENEW) {
            if (!UltimateTv.getInstance().isLogin()) return false;
            // Only vip type 4 reaches the svip end-time check.
            if (4 != PlayerManager.getInstance().getVipType()) {
                return false;
            }
            String svipEndTime = UltimateTv.getInstance().getLoginUser().getSvipEndTime();
            if (!TextUtils.isEmpty(svipEndTime)) {
                sVipExpireDay = DateUtils.getDiffDays(svipEndTime, null, 0, "yyyy-MM-dd");
            }
            if (KGLog.DEBUG) {
                KGLog.d("expireVipDialog", "svipEndTime=" + svipEndTime + ",sVipExpireDay=" + sVipExpireDay);
            }
            //当日已经弹过就不再弹出
            if (popupDateList.contains(DateUtils.getTodayDate())) {
                return false;
            }
            return isExpireDayValid(sVipExpireDay);
        }
        // Types with no case here, such as 3, 6 and 9, add no condition of their own.
        return true;
    }


    /**
     * Reads and parses the expiry config on every call; an empty config string or expiredDays of
     * -1 gives false. An offset of 0 matches neither branch and fails.
     */
    private boolean isExpireDayValid(int expireDay) {
        boolean isExpireDayValid = false;
        String expireDayConfigStr = KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_vip_vip_expire_day_time);
        VipExpireConfig expireConfig = null;
        if (!TextUtils.isEmpty(expireDayConfigStr)) {
            expireConfig = GsonHelper.fromJsonClass(expireDayConfigStr, VipExpireConfig.class);
        }
        KGLog.d("expireVipDialog", "isExpireDayValid expireDayConfigStr=" + expireDayConfigStr + ", diffDays=" + expireDay);
        if (expireConfig != null && expireConfig.expiredDays != -1) {
            //过期日期为最大值时，没有到期时间，不弹出
            if (expireDay == Integer.MAX_VALUE) {
                return false;
            }
            //大于0为已过期天数，小于0为距到期天数
            if (expireDay > 0 && expireDay <= expireConfig.expiredDays) {
                // Example: expiredDays 7 and expiredIntervalDays 3 let offsets 1, 4 and 7 pass;
                // offset 2 fails because 1 % 3 is not 0. An interval of 0 or less never passes.
                if (expireConfig.expiredIntervalDays > 0 && (expireDay - 1) % expireConfig.expiredIntervalDays == 0) {
                    isExpireDayValid = true;
                }
            } else if (expireDay < 0) {
                // Example: an offset of -5 becomes 5; with soonExpireDays 5 and
                // soonExpireIntervalDays 2 it passes since 4 % 2 is 0, while -4 fails since 3 % 2
                // is 1.
                int diff = Math.abs(expireDay);
                if (diff <= expireConfig.soonExpireDays) {
                    if (expireConfig.soonExpireIntervalDays > 0 && (diff - 1) % expireConfig.soonExpireIntervalDays == 0) {
                        isExpireDayValid = true;
                    }
                }

            }

        }
        return isExpireDayValid;
    }

    @Override
    public String toString() {
        // Leaves out expiredPic, desc and the three expire-day fields.
        return "CrowdsPopDialogEntity{" +
                "activityId=" + activityId +
                ", dialogType=" + dialogType +
                ", price=" + price +
                ", limitType=" + limitType +
                ", times=" + times +
                ", intervalDays=" + intervalDays +
                ", crowd=" + crowd +
                ", vips=" + vips +
                ", pageId=" + pageId +
                ", jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", usedTimes=" + usedTimes +
                ", popupDateList=" + popupDateList +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pic='" + pic + '\'' +
                ", version=" + version +
                ", type=" + type +
                '}';
    }
}
