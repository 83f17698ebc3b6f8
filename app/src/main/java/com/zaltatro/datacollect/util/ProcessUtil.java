/*
 * Finds the name of the current process and caches it. On API 28 and up it asks
 * Application.getProcessName. Otherwise it scans the running app processes for this pid. When both
 * fail, it returns the package name without caching it.
 */
package com.zaltatro.datacollect.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/** Name of the process this code runs in. */
public class ProcessUtil {

    private static String sProcessName;

    public static String getProcessName(Context context) {
        // A cached name is returned for any context, even null.
        if (sProcessName != null) {
            return sProcessName;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            sProcessName = Application.getProcessName();
        }
        if (sProcessName == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        }
        // This fallback is not stored in sProcessName, so later calls try the lookup again.
        if (sProcessName == null && context != null) {
            // A process we cannot name is taken to be the main one.
            return context.getPackageName();
        }
        // Null only when the lookup failed and context was null.
        return sProcessName;
    }
}
