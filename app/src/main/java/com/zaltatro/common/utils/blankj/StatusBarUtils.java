package com.zaltatro.common.utils.blankj;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar looks of a window: colour, light icons, hidden or shown, and a
 * see-through navigation bar.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Colours the status bar; alpha 0..255 is how opaque the colour is laid on. */
    public static void setStatusBarColor(Window window, int color, int alpha) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int a = alpha == 0 ? Color.alpha(color) : alpha;
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity.getWindow(), color, 0);
    }

    /** Dark status bar icons on a light bar when light is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        Window window = activity.getWindow();
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Back to the system's own status bar: shown, not drawn over, default colour. */
    public static void restoreStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        window.setStatusBarColor(Color.BLACK);
    }

    /** The page is drawn under a see-through navigation bar. */
    public static void setTransparentNavBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
