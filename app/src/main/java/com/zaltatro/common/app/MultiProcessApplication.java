/*
 * Works out from the running process's name whether this is the main process, the support process
 * or some other process, and installs a matching ProcessHandler in static state. onCreate first
 * stores the context and channel, then sets processType. It builds a BackgroundProcessHandler for
 * the support process and a ForegroundProcessHandler for any other process, then starts it unless
 * initState is already non-zero. The static helpers let other code query the type and the handler
 * once onCreate has run.
 */
package com.zaltatro.common.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaltatro.common.ChannelHolder;
import com.zaltatro.common.util.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;

import java.util.List;

public class MultiProcessApplication extends Application {
    protected static Context appContext;
    private final String mainProcessName = "com.zaltatro.playerHD";
    private final String supportProcessName = "com.zaltatro.playerHD.support";

    /**
     * 1 means main, 0 means support and -1 means unknown; it stays -1 until initProcessType runs.
     */
    private static int processType = -1;
    private static String processName;
    /**
     * 0 until startProcessHandler finds a handler, then 1; isProcessInited reads this value.
     */
    private static Integer initState = 0;

    private static ProcessHandler processHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // 初始化渠道号
        ChannelHolder.channel = DeviceUtil.getChannel(appContext);

        initProcessType();

        // Only type 0 gets the background handler, so a process whose name matches neither
        // constant (type -1) gets the foreground one.
        if (isBackgroundProcess()) {
            Log.d("test", "backprocess application onCreate");
            processHandler = new BackgroundProcessHandler(this);
        } else {
            Log.d("test", "foreprocess application onCreate");
            processHandler = new ForegroundProcessHandler(this);
        }

        if (!isProcessInited()) {
            startProcessHandler();
        }

    }

    @Override
    public void sendStickyBroadcast(Intent intent) {
        // If the sticky send throws, the intent still goes out as an ordinary broadcast, so
        // receivers get it but it is not kept sticky.
        try {
            super.sendStickyBroadcast(intent);
        } catch (Exception e) {
            sendBroadcast(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static boolean isProcessInited() {
        return initState != 0;
    }

    public static void startProcessHandler() {
        synchronized (initState) {
            // With no handler yet, nothing starts and initState stays 0, so a later call can still
            // start it.
            if (processHandler != null) {
                initState = 1;
                processHandler.start();
            }
        }
    }

    public static boolean isValidProcessType() {
        // True for 0 and 1, the values initProcessType gives the two known processes; -1 fails.
        return processType >= 0 && processType < 100;
    }

    public static boolean isBackgroundProcess() {
        return processType == 0;
    }

    public static boolean isMainProcess() {
        return processType == 1;
    }

    public static ProcessHandler getProcessHandler() {
        return processHandler;
    }

    private void initProcessType() {
        processName = this.getCurrentProcessName();

        if (mainProcessName.equals(processName)) {
            processType = 1;
        } else if (supportProcessName.equals(processName)) {
            processType = 0;
        } else {
            processType = -1;
        }
        LogUtil.info("fortest::MultiProcessApplication", "initProcessType " + processName);
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        // With no process list or no matching pid the result is an empty string, which matches
        // neither name and so gives type -1.
        if (infoList != null && infoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : infoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

}
