package com.zaltatro.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Device and build facts sent with a feedback report.
 */
public class DeviceInfoUtil {

    /** Platform id from the app's "platform" meta-data; "" when the build sets none. */
    public static String getPlatform(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object platform = meta == null ? null : meta.get("platform");
            return platform == null ? "" : String.valueOf(platform);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        return SystemUtils.getVersionCode(context);
    }

    public static String getImei(Context context) {
        return SystemUtils.getImei(context);
    }

    /** Hashed subscriber id (the device id stands in for the IMSI, which apps may not read). */
    public static String getImsiKey() {
        return Md5Helper.getMd5(SystemUtils.getDeviceIMSI(AppContextHolder.getInstance().getContext()));
    }

    /** The IMEI as sent: its MD5 hash, never the plain id. */
    public static String encryptImei(String imei) {
        return Md5Helper.getMd5(imei == null ? "" : imei);
    }

    /** The device as a crash report describes it: model, system version and app version. */
    public static String getDeviceInfo() {
        Context context = AppContextHolder.getInstance().getContext();
        return "model: " + getModel() + "\nandroid: " + getSystemVersion() + " (sdk " + Build.VERSION.SDK_INT + ")"
                + "\napp version: " + getVersionCode(context) + "\nplatform: " + getPlatform(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getGitVersion() {
        return BuildInfo.getGitVersion();
    }
}
