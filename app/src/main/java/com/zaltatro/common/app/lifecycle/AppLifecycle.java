package com.zaltatro.common.app.lifecycle;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * Lifecycle steps of the application that lower layers (channel strategies, services) trigger
 * without naming the application class: the application is the Host.
 */
public class AppLifecycle {

    /** What the application does for these steps. */
    public interface Host {
        void exitApp();
    }

    private static final AppLifecycle INSTANCE = new AppLifecycle();

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    /** The app's task was removed (swiped away from recents): the app exits as on its exit command. */
    public void handleTaskRemoved() {
        Context app = AppContextHolder.getInstance().getContext();
        if (app instanceof Host) {
            ((Host) app).exitApp();
        } else {
            KGLog.w("AppLifecycle", "handleTaskRemoved: no application host");
        }
    }
}
