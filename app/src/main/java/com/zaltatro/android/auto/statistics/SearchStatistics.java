package com.zaltatro.android.auto.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * Statistics of the app's use sent with the search and start records: the kind of the last
 * request, the signed-in user, and at start the device, settings, granted permissions and launch
 * kind.
 */
public final class SearchStatistics {

    private static final String TAG = "SearchStatistics";

    private static volatile String requestType = "";
    private static volatile String userId = "";

    private SearchStatistics() {
    }

    public static void setRequestType(String type) {
        requestType = type;
    }

    public static void setUserId(Object kugouUserId) {
        userId = String.valueOf(kugouUserId);
    }

    /** Forgets the request kind of the last search. */
    public static void reset() {
        requestType = "";
    }

    public static void reportDeviceInfo() {
        AutoTraceUtils.record("device_info", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT, userId);
    }

    public static void reportSettings() {
        Context context = AppContextHolder.getInstance().getContext();
        AutoTraceUtils.record("settings", context.getResources().getConfiguration().orientation,
                context.getResources().getDisplayMetrics().densityDpi, requestType);
    }

    public static void reportPermissions() {
        Context context = AppContextHolder.getInstance().getContext();
        StringBuilder granted = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        granted.append(p.substring(p.lastIndexOf('.') + 1)).append(',');
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KGLog.e(TAG, "reportPermissions: " + e);
        }
        AutoTraceUtils.record("permissions", granted.toString());
    }

    /** type: how the app was launched (e.g. 2 = the main screen after the splash). */
    public static void reportLaunch(int type) {
        AutoTraceUtils.record("launch", type, userId);
    }
}
