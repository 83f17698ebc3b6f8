package com.zaltatro.android.common.utils;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's memberships, read from the end times the server gave for each kind
 * (super VIP, SVIP, car VIP, K song VIP). A membership holds while its flag is set and its end
 * time lies ahead.
 */
public final class UserPrivilegeUtils {

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** User types of the VIP advert configuration. */
    private static final String TYPE_IS_VIP = "is_vip";
    private static final String TYPE_EXPIRED = "expired";
    private static final String TYPE_NON_VIP = "history_non_vip";

    private UserPrivilegeUtils() {
    }

    private static User user() {
        return UserManager.getInstance().isLogin() ? UserManager.getInstance().getLoginUser() : null;
    }

    /** End time in ms, or -1 when missing or unreadable. */
    static long endTimeMs(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return -1;
        }
        for (String f : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(f, Locale.CHINA).parse(endTime.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    public static boolean isExpired(String endTime) {
        return endTimeMs(endTime) <= System.currentTimeMillis();
    }

    public static boolean isVipValid(String endTime, boolean flag) {
        return flag && !isExpired(endTime);
    }

    public static boolean isValid(String endTime, boolean flag) {
        return isVipValid(endTime, flag);
    }

    public static boolean hasPrivilege(String endTime, boolean flag) {
        return isVipValid(endTime, flag);
    }

    public static boolean isSuperVipValid(String endTime, boolean flag) {
        return isVipValid(endTime, flag);
    }

    public static boolean isSuVipActive(String endTime, boolean flag) {
        return isVipValid(endTime, flag);
    }

    /** Whole days left, rounded up; 0 when not valid. */
    public static long getRemainingDays(String endTime, boolean flag) {
        if (!isVipValid(endTime, flag)) {
            return 0;
        }
        long left = endTimeMs(endTime) - System.currentTimeMillis();
        long day = TimeUnit.DAYS.toMillis(1);
        return (left + day - 1) / day;
    }

    public static boolean isVip() {
        return UserManager.getInstance().isVipForSong();
    }

    public static boolean isSuperVip() {
        return UserManager.getInstance().isSuperVip();
    }

    public static boolean isCarVip() {
        return UserManager.getInstance().isCarVip();
    }

    public static boolean hasCarVipHistory() {
        User u = user();
        return u != null && !TextUtils.isEmpty(u.carVipEndTime);
    }

    /** Songs are open to any of the song memberships. */
    public static boolean hasMusicPrivilege() {
        return isVip() || isSuperVip() || isCarVip();
    }

    public static boolean hasVipPrivilege() {
        return hasMusicPrivilege();
    }

    public static boolean isViperQualityAvailable() {
        return hasMusicPrivilege();
    }

    /** Long audio needs the super VIP or the book VIP. */
    public static boolean hasLongAudioPrivilege() {
        return isSuperVip() || UserManager.getInstance().isBookVip();
    }

    /** A paying member buys a renewal rather than a first membership. */
    public static boolean isVipRenewal() {
        return hasMusicPrivilege();
    }

    /** A song or car member without the super VIP can upgrade to it. */
    public static boolean canUpgradeSuperVip() {
        return (isVip() || isCarVip()) && !isSuperVip();
    }

    public static boolean isUpgradable() {
        return canUpgradeSuperVip();
    }

    /** The user's types, best first: a valid membership, then an ended one, then none. */
    public static List<String> getCurUserTypeList() {
        List<String> types = new ArrayList<>();
        User u = user();
        if (u == null) {
            types.add(TYPE_NON_VIP);
            return types;
        }
        String[] ends = {u.suVipEndTime, u.svipEndTime, u.carVipEndTime, u.vipEndTimeForKSing};
        boolean valid = false;
        boolean ended = false;
        for (String end : ends) {
            if (TextUtils.isEmpty(end)) {
                continue;
            }
            if (isExpired(end)) {
                ended = true;
            } else {
                valid = true;
            }
        }
        if (valid) {
            types.add(TYPE_IS_VIP);
        }
        if (ended) {
            types.add(TYPE_EXPIRED);
        }
        if (!valid && !ended) {
            types.add(TYPE_NON_VIP);
        }
        return types;
    }

    /** format with the end day (yyyy-MM-dd) of the membership in place of %s; "" without one. */
    private static String formatExpire(String format, String endTime) {
        long ms = endTimeMs(endTime);
        if (ms < 0) {
            return "";
        }
        return String.format(format, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(ms));
    }

    public static String formatSuVipExpire(String format) {
        User u = user();
        return u == null ? "" : formatExpire(format, u.suVipEndTime);
    }

    public static String formatSuperExpireText(String format) {
        return formatSuVipExpire(format);
    }

    public static String formatSvipExpire(String format) {
        User u = user();
        return u == null ? "" : formatExpire(format, u.svipEndTime);
    }

    public static String formatSvipExpireText(String format) {
        return formatSvipExpire(format);
    }

    public static String formatCarVipExpire(String format) {
        User u = user();
        return u == null ? "" : formatExpire(format, u.carVipEndTime);
    }

    public static String formatCarExpireText(String format) {
        return formatCarVipExpire(format);
    }

    public static String formatKsingVipExpire(String format) {
        User u = user();
        return u == null ? "" : formatExpire(format, u.vipEndTimeForKSing);
    }

    public static String formatKtvExpireText(String format) {
        return formatKsingVipExpire(format);
    }
}
