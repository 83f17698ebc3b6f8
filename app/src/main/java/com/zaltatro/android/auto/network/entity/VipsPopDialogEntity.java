/*
 * Decides whether a membership-expiry popup should show to the logged-in user, trying the suvip,
 * car and svip tiers in that order. It records the first tier that qualifies in enablePopVipType.
 * Each tier check needs a stored end time and applies a once-per-day limit from the dates saved in
 * AppPrefs for that user. It stores the day offset from the end time in its expire-day field and
 * passes it to isExpireDayValid, which tests it against soonExpireDays, expiredDays and
 * intervalDays from the server.
 */
package com.zaltatro.android.auto.network.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.User;

import java.io.Serializable;
import java.util.LinkedList;

public class VipsPopDialogEntity extends BasePopDialogEntity implements Serializable {
    //车机会员失效弹窗
    public static final int VIPS_TYPE_EXPIRED = 22;

    @SerializedName("page_id")
    public String pageId;
    @SerializedName("dialog_type")
    public int dialogType;
    @SerializedName("value")
    public String value;

    /**
     * Set only when enablePopup returns true; a false result leaves the value from any earlier
     * call in place.
     */
    public String enablePopVipType = "";//开通弹窗类型


    /**
     * MAX_VALUE until a tier check computes an offset; each field is written only by its own
     * tier's check.
     */
    public int suVipExpireDay = Integer.MAX_VALUE;
    public int vipExpireDay = Integer.MAX_VALUE;
    public int sVipExpireDay = Integer.MAX_VALUE;

    public int usedTimes;


    @SerializedName("limit_type")
    public int limitType = -1;
    @SerializedName("times")
    public int times = -1;

    @SerializedName("interval_days")
    public int intervalDays = -1;

    @SerializedName("soon_expire_days")
    public int soonExpireDays = -1;
    @SerializedName("expired_days")
    public int expiredDays = -1;


    public boolean enablePopup() {
        if (!UltimateTv.getInstance().isLogin()) {
            return false;
        }
        User loginUser = UltimateTv.getInstance().getLoginUser();

        //优先级：超级会员 > 车机会员 > 大会员
        if (isSuVipEnablePop(loginUser)) {
            enablePopVipType = "suvip";
            return true;
        }

        if (isCarVipEnablePop(loginUser)) {
            enablePopVipType = "car";
            return true;
        }

        //大会员
        if (isSVipEnablePop(loginUser)) {
            enablePopVipType = "svip";
            return true;
        }
        return false;
    }

    private boolean isSVipEnablePop(User loginUser) {
        //大会员
        if (4 != PlayerManager.getInstance().getVipType()) {
            return false;
        }
        String svipEndTime = loginUser.getSvipEndTime();
        if (TextUtils.isEmpty(svipEndTime)) {
            return false;
        }
        //times为0时不限次数，否则当日已弹过或没有弹出记录时不弹
        boolean isTimesLimit = true;
        // Only zero versus non-zero matters for times here. With a limit, a missing stored list,
        // one that parses to null, or one holding today's date all block the popup.
        if (times != 0) {
            String jsonTime = AppPrefs.getSVipPopDate(loginUser.getUserId());
            if (!TextUtils.isEmpty(jsonTime)) {
                LinkedList<String> jsonLast = GsonHelper.fromJsonType(jsonTime, new TypeToken<LinkedList<String>>() {
                }.getType());
                isTimesLimit = jsonLast != null && !jsonLast.contains(DateUtils.getTodayDate());
            } else {
                isTimesLimit = false;
            }
        }
        // Computed even when the daily limit already blocks, so the field reflects the latest end
        // time.
        sVipExpireDay = DateUtils.getDiffDays(svipEndTime, null, 0, "yyyy-MM-dd");
        if (KGLog.DEBUG) {
            KGLog.d("expireVipDialog", "svipEndTime=" + svipEndTime + ",sVipExpireDay=" + sVipExpireDay + ",isTimesValid=" + isTimesLimit);
        }
        return isTimesLimit && isExpireDayValid(sVipExpireDay);//满足2个条件，才会弹出
    }

    private boolean isSuVipEnablePop(User loginUser) {
        String suVipEndTime = loginUser.getSuVipEndTime();
        if (TextUtils.isEmpty(suVipEndTime)) {
            return false;
        }
        boolean isLimit = true;
        if (times != 0) {
            String jsonTime = AppPrefs.getSuVipPopDate(loginUser.getUserId());
            if (!TextUtils.isEmpty(jsonTime)) {
                LinkedList<String> jsonLast = GsonHelper.fromJsonType(jsonTime, new TypeToken<LinkedList<String>>() {
                }.getType());
                isLimit = jsonLast != null && !jsonLast.contains(DateUtils.getTodayDate());
            } else {
                isLimit = false;
            }
        }

        // Unlike the svip check, the suvip and car checks have no vip type gate; login was already
        // checked in enablePopup.
        suVipExpireDay = DateUtils.getDiffDays(suVipEndTime, null, 0, "yyyy-MM-dd");
        if (KGLog.DEBUG) {
            KGLog.d("expireVipDialog", "suVipEndTime=" + suVipEndTime + ",suVipExpireDay=" + suVipExpireDay + ",isTimesValid=" + isLimit);
        }
        return isLimit && isExpireDayValid(suVipExpireDay);//满足2个条件才进入弹窗逻辑中
    }

    private boolean isCarVipEnablePop(User loginUser) {
        String carVipEndTime = loginUser.getCarVipEndTime();
        if (TextUtils.isEmpty(carVipEndTime)) {//没开车机会员
            return false;
        }
        boolean isLimit = true;
        if (times != 0) {
            String jsonTime = AppPrefs.getCarVipPopDate(loginUser.getUserId());
            if (!TextUtils.isEmpty(jsonTime)) {
                LinkedList<String> jsonLast = GsonHelper.fromJsonType(jsonTime, new TypeToken<LinkedList<String>>() {
                }.getType());
                isLimit = jsonLast != null && !jsonLast.contains(DateUtils.getTodayDate());
            } else {
                isLimit = false;
            }
        }
        vipExpireDay = DateUtils.getDiffDays(carVipEndTime, null, 0, "yyyy-MM-dd");
        if (KGLog.DEBUG) {
            KGLog.d("expireVipDialog", "carVipEndTime=" + carVipEndTime + ",vipExpireDay=" + vipExpireDay + ",isTimesValid=" + isLimit);
        }
        return isLimit && isExpireDayValid(vipExpireDay);//满足2个条件才进入弹窗逻辑中
    }

    /**
     * Both windows must be configured; if either soonExpireDays or expiredDays is still -1,
     * nothing passes. An offset of 0 matches neither branch and fails.
     */
    private boolean isExpireDayValid(int expireDay) {
        KGLog.d("expireVipDialog", "isExpireDayValid diffDays=" + expireDay + ",soonExpireDays=" + soonExpireDays + ",expiredDays=" + expiredDays + ",intervalDays=" + intervalDays);
        boolean isExpireDayValid = false;

        if (soonExpireDays != -1 && expiredDays != -1) {
            //过期日期为最大值时，没有到期时间，不弹出
            if (expireDay == Integer.MAX_VALUE) {
                return false;
            }
            //大于0为已过期天数，小于0为距到期天数
            if (expireDay > 0 && expireDay <= expiredDays) {
                // Example: expiredDays 5 and intervalDays 2 let offsets 1, 3 and 5 pass.
                if (isIntervalDay(expireDay)) {
                    isExpireDayValid = true;
                }
            } else if (expireDay < 0) {
                // Example: -3 becomes 3; with soonExpireDays 3 and intervalDays 2 it passes, as
                // does -1, while -2 fails.
                int diff = Math.abs(expireDay);
                if (diff <= soonExpireDays) {
                    if (isIntervalDay(diff)) {
                        isExpireDayValid = true;
                    }
                }

            }
        }
        return isExpireDayValid;
    }

    private boolean isIntervalDay(int day) {
        // No positive interval configured: every day inside the window qualifies.
        return intervalDays <= 0 || (day - 1) % intervalDays == 0;
    }

}
