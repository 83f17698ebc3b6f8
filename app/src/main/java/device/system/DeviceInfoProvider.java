/*
 * Static accessors for package, task, network, telephony and build details whose bodies return no
 * data. Every method returns null except getRunningTasks, which returns a new empty list. Callers
 * need null checks on each result, although only getCellLocation carries a @Nullable hint.
 */
package device.system;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.telephony.CellLocation;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoProvider {
    /**
     * Ignores all its arguments and returns null instead of a cursor, so no query runs and there
     * is nothing to close.
     */
    public static Cursor queryCursor(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Returns a fresh mutable empty list on each call whatever maxNum is, so iterating it does
     * nothing and callers may add to it.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        return new ArrayList<>();
    }

    public static ApplicationInfo getApplicationInfo(String packageName) {
        return null;
    }

    /**
     * Returns null rather than an empty list, unlike getRunningTasks, so a for-each over the
     * result throws NullPointerException.
     */
    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        return null;
    }

    /**
     * Same as getInstalledApplications: null whatever flags are passed, never an empty list.
     */
    public static List<PackageInfo> getInstalledPackages(int flags) {
        return null;
    }

    public static String getAndroidId() {
        return null;
    }

    public static String getSerialNumber() {
        return null;
    }

    @Nullable
    public static CellLocation getCellLocation() {
        return null;
    }

    public static DhcpInfo getDhcpInfo() {
        return null;
    }

    public static List<ScanResult> getScanResults() {
        return null;
    }

    public static String getBssid() {
        return null;
    }

    public static WifiInfo getConnectionInfo() {
        return null;
    }


    /**
     * networkType is never read; every input maps to null.
     */
    public static String getNetworkTypeName(int networkType) {
        return null;
    }

    public static String getSimOperator() {
        return null;
    }

    /**
     * phoneType is never read; every input maps to null.
     */
    public static String getPhoneTypeName(int phoneType) {
        return null;
    }

    public static String getBaseband() {
        return null;
    }

    public static String getKernelVersion() {
        return null;
    }

    public static String getBuildModel() {
        return null;
    }

    public static String getBuildBrand() {
        return null;
    }

}
