package com.zaltatro.common.utils;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Shows or hides the system bars of a window. */
public class StatusBarHelper {

    /** Full screen: status and navigation bars hidden, shown again transiently by a swipe. */
    public static void hideSystemBars(Activity activity) {
        WindowInsetsControllerCompat controller = controller(activity.getWindow());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void showSystemBars(Activity activity) {
        controller(activity.getWindow()).show(WindowInsetsCompat.Type.systemBars());
    }

    public static void setStatusBarVisible(Window window, boolean visible) {
        if (visible) {
            controller(window).show(WindowInsetsCompat.Type.statusBars());
        } else {
            controller(window).hide(WindowInsetsCompat.Type.statusBars());
        }
    }

    /** Brings the status bar back after setStatusBarVisible(window, false). */
    public static void restoreStatusBar(Window window) {
        setStatusBarVisible(window, true);
    }

    private static WindowInsetsControllerCompat controller(Window window) {
        return new WindowInsetsControllerCompat(window, window.getDecorView());
    }
}
