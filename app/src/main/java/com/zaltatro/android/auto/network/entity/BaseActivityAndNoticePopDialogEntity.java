/*
 * Decides whether a notice or crowd popup may show, from server rules on how often and to whom it
 * appears. enablePopup first runs isTimesValid, which compares the times limit with the locally
 * held usedTimes and the gap since the last date in popupDateList. Only if that passes does it run
 * isVipValid, which matches crowd and vips against the current user's memberships.
 */
package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivityAndNoticePopDialogEntity extends BasePopDialogEntity {

    @SerializedName("limit_type")
    public int limitType = -1;
    @SerializedName("times")
    public int times = -1;
    /**
     * Gson accepts interval_days or interval as the key; -1 remains when both are absent.
     */
    @SerializedName(value = "interval_days", alternate = "interval")
    public int intervalDays = -1;

    @SerializedName("crowd")
    public int crowd = -1;

    @SerializedName("vips")
    public List<String> vips;

    @SerializedName("page_id")
    public String pageId;

    @SerializedName("jump_type")
    public int jumpType;
    @SerializedName("jump_url")
    public String jumpUrl;

    public int usedTimes;
    public LinkedList<String> popupDateList = new LinkedList<>();

    /**
     * 根据弹出次数和距上次弹出的间隔天数判断是否可以弹出
     */
    protected boolean isTimesValid() {
        // Cases: times 1 allows exactly one popup; any other non-zero times already reached
        // blocks, which includes the default -1 once usedTimes is zero or more; otherwise the
        // first popup passes and later ones need intervalDays since the last.
        boolean isTimesValid = false;
        if (times == 1) {//仅1次
            isTimesValid = times > usedTimes;
        } else if (times != 0 && times <= usedTimes) {
            isTimesValid = false;
        } else {
            if (usedTimes == 0) {
                isTimesValid = true;
            } else {
                //取出最后一次弹窗时间差
                int diffDays = DateUtils.getDiffDays(popupDateList.getLast(), null, 0, "yyyy-MM-dd");
                // usedTimes above zero requires a non-empty popupDateList, as LinkedList.getLast
                // throws on an empty list.
                KGLog.d("isTimesValid", "diffDays=" + diffDays + ",last=" + popupDateList.getLast() + ",intervalDays=" + intervalDays);
                // Example: intervalDays 3 with diffDays 2 keeps the popup blocked; diffDays 3 or
                // more allows it.
                isTimesValid = diffDays >= intervalDays;
            }
        }
        return isTimesValid;
    }

    /**
     * Crowd 0 always passes; crowd 1 passes when the user holds any tier listed in vips; crowd 2
     * passes unless the user holds one. Any other crowd, including the default -1, fails.
     */
    protected boolean isVipValid() {
        //crowd : 0 全部用户  1 vip用户 2 非vip用户
        boolean isVipValid = false;
        if (crowd == 0) {//0 全部用户
            isVipValid = true;
        } else if (crowd == 1) {//1 vip用户
            if (CollectionUtils.isEmpty(vips)) {
                isVipValid = false;
            } else {
                //vips:[book,ksing,suvip,car,svip]
                // suvip：超V用户，car：车机会员，svip：大VIP，ksing：K歌会员，book：听书VIP，carfree：车机免费版
                if (vips.contains("suvip") && UltimateTv.getInstance().isSuperVip()) {
                    return true;
                }
                if (vips.contains("svip") && UserManager.getInstance().isSVip()) {
                    return true;
                }
                if (vips.contains("car") && UserPrivilegeUtils.isCarVip()) {
                    return true;
                }
                if (vips.contains("ksing") && UltimateTv.getInstance().isKSingVip()) {
                    return true;
                }
                if (vips.contains("book") && UserManager.getInstance().isBookVip()) {
                    return true;
                }
                // Past the early returns only carfree decides, so vips [car] for a user whose
                // isCarVip is false gives false.
                isVipValid = vips.contains("carfree") && UserManager.getInstance().isCarFree();
            }
        }
        if (crowd == 2) {//2 非vip用户
            if (CollectionUtils.isEmpty(vips)) {
                return true;
            }
            if (vips.contains("suvip") && UltimateTv.getInstance().isSuperVip()) {
                return false;
            }
            if (vips.contains("svip") && UserManager.getInstance().isSVip()) {
                return false;
            }
            if (vips.contains("car") && UserPrivilegeUtils.isCarVip()) {
                return false;
            }
            if (vips.contains("ksing") && UltimateTv.getInstance().isKSingVip()) {
                return false;
            }
            if (vips.contains("book") && UserManager.getInstance().isBookVip()) {
                return false;
            }
            isVipValid = !(vips.contains("carfree") && UserManager.getInstance().isCarFree());
        }
        return isVipValid;
    }

    public boolean enablePopup() {
        return isTimesValid() && isVipValid();
    }

}
