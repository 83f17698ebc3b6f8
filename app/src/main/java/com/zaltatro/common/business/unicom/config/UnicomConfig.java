package com.zaltatro.common.business.unicom.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.Calendar;
import java.util.Locale;

/**
 * The carrier traffic package: whether it is offered (server configuration), the SIM in the
 * phone, and the formatting of counted traffic.
 */
public class UnicomConfig {
    /** Server configuration: "1" when the traffic package is offered. */
    public static final ConfigKey UNICOM_ENABLED = new ConfigKey("unicom_enabled");
    /** Server configuration: "1" when the order entry is shown. */
    public static final ConfigKey UNICOM_ORDER_ENTRY = new ConfigKey("unicom_order_entry");
    /** Server configuration: price of one MB of mobile data, in yuan. */
    public static final ConfigKey UNICOM_PRICE_PER_MB = new ConfigKey("unicom_price_per_mb");

    /** Mobile network codes of the carrier (MCC 460). */
    private static final String[] OPERATORS = {"46001", "46006", "46009"};

    public static boolean isEnabled() {
        return KGConfigManager.getInstance().getConfigAsBoolean(UNICOM_ENABLED, false);
    }

    public static boolean isOrderEntryEnabled() {
        return isEnabled() && KGConfigManager.getInstance().getConfigAsBoolean(UNICOM_ORDER_ENTRY, false);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The subscriber id (IMSI) of the SIM, "" when none or not allowed. */
    public static String getSimId() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The serial number (ICCID) of the SIM, "" when none or not allowed. */
    public static String getSimNumber() {
        try {
            TelephonyManager tm = telephony();
            String number = tm == null ? null : tm.getSimSerialNumber();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator is the carrier. */
    public static boolean isUnicomSim() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getSimOperator();
        return isCarrierCode(op);
    }

    /** The subscriber id belongs to the carrier. */
    public static boolean isUnicomCard() {
        return isCarrierCode(getSimId());
    }

    private static boolean isCarrierCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (String op : OPERATORS) {
            if (code.startsWith(op)) {
                return true;
            }
        }
        return false;
    }

    /** An 11-digit mobile number from a saved number (country prefix dropped), else "". */
    public static String parsePhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits.length() == 11 && digits.charAt(0) == '1' ? digits : "";
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar a = calendar(time1);
        Calendar b = calendar(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar a = calendar(time1);
        Calendar b = calendar(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** Bytes as MB with the given decimals and the unit "M". */
    public static String formatTraffic(long bytes, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", bytes / 1024f / 1024f) + "M";
    }

    /** Money the bytes would have cost at the configured price per MB, with the unit "元". */
    public static String formatSavedMoney(long bytes, int decimals) {
        float price = 0f;
        try {
            String value = KGConfigManager.getInstance().getConfig(UNICOM_PRICE_PER_MB);
            if (!TextUtils.isEmpty(value)) {
                price = Float.parseFloat(value);
            }
        } catch (NumberFormatException ignored) {
        }
        return String.format(Locale.US, "%." + decimals + "f", bytes / 1024f / 1024f * price) + "元";
    }
}
