package com.zaltatro.framework.service.util;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app when the first of its playback services comes up and when the last goes down
 * (broadcasts ACTION_SERVICES_ALIVE / ACTION_SERVICES_GONE).
 */
public final class ServiceLifecycleHelper {
    public static final String ACTION_SERVICES_ALIVE = "com.zaltatro.playerHD.action.playback_services_alive";
    public static final String ACTION_SERVICES_GONE = "com.zaltatro.playerHD.action.playback_services_gone";

    private static int liveCount;

    private ServiceLifecycleHelper() {
    }

    public static void register(Context context) {
        synchronized (ServiceLifecycleHelper.class) {
            if (liveCount++ > 0) {
                return;
            }
        }
        context.sendBroadcast(new Intent(ACTION_SERVICES_ALIVE));
    }

    public static void unregister(Context context) {
        synchronized (ServiceLifecycleHelper.class) {
            if (liveCount == 0 || --liveCount > 0) {
                return;
            }
        }
        context.sendBroadcast(new Intent(ACTION_SERVICES_GONE));
    }
}
