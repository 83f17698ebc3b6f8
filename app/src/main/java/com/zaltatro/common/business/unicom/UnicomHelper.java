package com.zaltatro.common.business.unicom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.business.unicom.entity.ActivityResult;
import com.zaltatro.common.business.unicom.entity.ProvinceSubResult;
import com.zaltatro.common.business.unicom.entity.UnicomResponse;
import com.zaltatro.common.business.unicom.protocol.ProvinceSubProtocol;
import com.zaltatro.common.business.unicom.protocol.StatusQueryProtocol;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * The carrier traffic package for the pages: its state lives in UnicomPrefs and is written only
 * from the package server's answers (status 1 subscribed; 4 and 6 further states in which the
 * proxy carries the traffic); nothing here turns a package on by itself. The proxy carries the
 * traffic while it is on and the phone is on mobile data.
 */
public class UnicomHelper {
    private static final String TAG = "UnicomHelper";
    /** Tells the settings pages that the package state changed. */
    public static final String ACTION_STATUS_CHANGED = "com.zaltatro.playerHD.notification_setting_refresh";

    /** Number and code of the order in progress (set by the order page). */
    public static String mobile;
    public static String vcode;
    public static String subscribeParam;
    /** The proxy failed for the current playback. */
    public static boolean proxyUnavailable;
    /** The tip that this CPU cannot play through the proxy has been shown. */
    public static boolean cpuTipShown;

    /** The promotion shown on the package page (null when none). */
    private static ActivityResult.ActivityInfo activityInfo;

    public static ActivityResult.ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public static void setActivityInfo(ActivityResult.ActivityInfo info) {
        activityInfo = info;
    }

    /** Whether the package is offered in the number's province (asks the server). */
    public static ProvinceSubResult queryProvinceSubOpened(String phone) {
        return new ProvinceSubProtocol().query(phone);
    }

    private static android.content.SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("unicom", Context.MODE_PRIVATE);
    }

    public static void post(Looper looper, Runnable task) {
        new Handler(looper).post(task);
    }

    public static void runOnLooper(Looper looper, Runnable task) {
        post(looper, task);
    }

    /** Subscribed (paid) as the server last said. */
    public static boolean isSubscribed() {
        return UnicomPrefs.getInstance().getSubStatus() == 1;
    }

    /** The proxy is on (whatever the network). */
    public static boolean isProxyOn() {
        return UnicomPrefs.getInstance().getProxyStatus() == 1;
    }

    /** The proxy is on and the phone is on mobile data. */
    public static boolean isProxyMode() {
        return UnicomManager.isProxyEnabled();
    }

    /** This connection's traffic is carried by the package. */
    public static boolean isFreeFlow() {
        return isProxyMode();
    }

    /** On mobile data and the package does not carry the traffic: downloads cost traffic. */
    public static boolean shouldShowDownloadTip() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() != android.net.ConnectivityManager.TYPE_WIFI && !isFreeFlow();
    }

    /** Counts bytes carried by the package. */
    public static void addTraffic(long bytes) {
        if (bytes <= 0) {
            return;
        }
        UnicomPrefs pref = UnicomPrefs.getInstance();
        long now = System.currentTimeMillis();
        pref.addTraffic(false, bytes, now, UnicomConfig.isSameDay(pref.getTime(false, false), now),
                UnicomConfig.isSameMonth(pref.getTime(false, true), now));
    }

    /** An order whose answer never came: the server's status of this SIM decides. */
    public static boolean isSubscribeConfirmed() {
        String sim = UnicomConfig.getSimNumber();
        UnicomResponse result = new StatusQueryProtocol().query(sim);
        if (result.isActive()) {
            saveStatusResult(sim, result);
            return true;
        }
        return false;
    }

    /** The number the server knows for this SIM ("" when none); kept as the package number. */
    public static String fetchUnicomNumber() {
        UnicomResponse result = new StatusQueryProtocol().query(UnicomConfig.getSimNumber());
        String phone = result.getPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            prefs().edit().putString("phone_number", phone).apply();
        }
        return phone == null ? "" : phone;
    }

    /** Brings the stored state in line with the server's (pages call it on their work thread). */
    public static void checkUnicomStatus(Object host) {
        if (!UnicomConfig.isEnabled() || !UnicomConfig.isUnicomSim()) {
            return;
        }
        String sim = UnicomConfig.getSimNumber();
        UnicomResponse result = new StatusQueryProtocol().query(sim);
        if (UnicomResponse.CODE_OK.equals(result.getCode())) {
            saveStatusResult(sim, result);
        }
        KGLog.d(TAG, "status of " + host + ": " + result.getCode() + "/" + result.getStatus());
    }

    public static void checkUnicom(Object host) {
        checkUnicomStatus(host);
    }

    /** As checkUnicomStatus, then the proxy follows the state. */
    public static void checkProxy(Object host) {
        checkUnicomStatus(host);
        if (isProxyOn()) {
            startProxy(AppContextHolder.getInstance().getContext());
        }
    }

    /** Starts counting traffic from now when the package carries it. */
    public static void startProxy(Context context) {
        if (!isProxyOn()) {
            return;
        }
        proxyUnavailable = false;
        UnicomPrefs pref = UnicomPrefs.getInstance();
        pref.setLastRxBytes(TrafficStatistics.getInstance().getCurrentRxBytes());
        pref.setLastNetworkType(UnicomManager.isProxyEnabled() ? 2 : 1);
    }

    private static boolean carriesTraffic(int status) {
        return status == 1 || status == 4 || status == 6;
    }

    private static void save(String sim, String phone, int status, String productId, long time, String timeKey) {
        android.content.SharedPreferences.Editor e = prefs().edit()
                .putString("sim", sim == null ? "" : sim)
                .putInt("sub_status", status)
                .putInt("proxy_status", carriesTraffic(status) ? 1 : 0);
        if (!TextUtils.isEmpty(phone)) {
            e.putString("phone_number", phone);
        }
        if (productId != null) {
            e.putString("product_id", productId);
        }
        if (timeKey != null) {
            e.putLong(timeKey, time);
        }
        e.apply();
    }

    /** The server's status answer for the SIM. */
    public static void saveStatusResult(String sim, UnicomResponse result) {
        save(sim, result.getPhoneNumber(), result.getStatus(), result.getProductId(), result.getSubTime(),
                "sub_proxy_time");
    }

    /** The server knows no package for the SIM ("" = none). */
    public static void saveSubStatus(String sim, String status) {
        int value = 0;
        try {
            value = TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
        } catch (NumberFormatException ignored) {
        }
        save(sim, null, value, null, 0L, null);
    }

    /** The server accepted the order. */
    public static void saveSubscribeResult(String sim, String phone, String productId, long subTime) {
        save(sim, phone, 1, productId, subTime, "sub_proxy_time");
    }

    /** The server accepted the unsubscription. */
    public static void saveUnsubscribeResult(String sim, String phone, long time) {
        save(sim, phone, 0, null, time, "unsub_time");
    }

    /** The server started the trial (status 4, not a paid subscription). */
    public static void saveTryResult(String sim, String phone, long subTime, String productId, long tryEndTime) {
        save(sim, phone, 4, productId, subTime, "sub_proxy_time");
        prefs().edit().putLong("try_left_time", Math.max(0L, tryEndTime - System.currentTimeMillis())).apply();
    }

    /** The server ended the trial. */
    public static void saveCancelTryResult(String sim, String phone, String productId, long time) {
        save(sim, phone, 0, productId, time, "unsub_time");
        prefs().edit().putLong("try_left_time", 0L).apply();
    }

    /** The server turned the trial into the package (its status 4 answer to an order). */
    public static void saveTrialConvertedState(String sim, String phone, String productId, long time) {
        save(sim, phone, 4, productId, time, "sub_proxy_time");
    }

    /** A network is connected (the package server can be asked). */
    public static boolean isAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The stored state now has the package carry the traffic: the pages are to be told. */
    public static boolean shouldNotifyStatus() {
        return isProxyOn();
    }

    /** Tells the settings pages to show the new state. */
    public static void notifyStatusChanged(Context context) {
        context.sendBroadcast(new Intent(ACTION_STATUS_CHANGED).setPackage(context.getPackageName()));
    }
}
