package com.zaltatro.ultimatetv.common.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.zaltatro.ultimatetv.KGApplicationManager;

import java.util.List;

/**
 * Life of the SDK's processes: the main process exits, support processes (other processes of this
 * application) are stopped.
 */
public class SdkLifecycle {
    private static final String TAG = "SdkLifecycle";

    private static volatile boolean exited;

    public static boolean isExited() {
        return exited;
    }

    /** The host leaves the app: the support processes go with it. */
    public static void exit() {
        exited = true;
        stopSupportProcess();
    }

    /** Kills every other running process of this application. */
    public static void stopSupportProcess() {
        Context context = KGApplicationManager.mContext;
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid != myPid && info.processName != null
                    && info.processName.startsWith(context.getPackageName() + ":")) {
                Log.i(TAG, "stopSupportProcess: " + info.processName);
                Process.killProcess(info.pid);
            }
        }
    }
}
