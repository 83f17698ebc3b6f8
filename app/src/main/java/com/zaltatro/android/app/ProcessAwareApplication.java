package com.zaltatro.android.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Base of the phone edition's start-up: knows the name of the process it runs in, and whether
 * that is the foreground (UI) process or the back process (":support").
 */
public abstract class ProcessAwareApplication {

    private static final String BACK_PROCESS_SUFFIX = ":support";

    private static String sPackageName;
    private static String sProcessName;

    public void onCreate(Context appContext) {
        sPackageName = appContext.getPackageName();
        sProcessName = readProcessName(appContext);
    }

    /** Name of this process; an empty string when the system does not list it. */
    public String getCurrentProcessName() {
        return sProcessName == null ? "" : sProcessName;
    }

    /** The process named after the package: the one that shows the UI. */
    public static boolean isForeProcess() {
        return sPackageName != null && sPackageName.equals(sProcessName);
    }

    /** The back process that runs the services. */
    public static boolean isBackProcess() {
        return sProcessName != null && sProcessName.endsWith(BACK_PROCESS_SUFFIX);
    }

    private static String readProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am == null ? null : am.getRunningAppProcesses();
        if (infoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : infoList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
