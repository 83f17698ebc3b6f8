package com.zaltatro.common.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.Window;

/**
 * Screen state the car pages share with their dialogs: whether the current page runs full screen
 * (system bars hidden), the size of the app's window when it doesn't fill the screen, and whether
 * a KTV or scene page is showing.
 */
public class FragmentVisibility {

    /** The page in front runs full screen; its dialogs hide the system bars too. */
    public static boolean isFullScreen;
    /** The app's window fills the screen; else width and height hold its size in px. */
    public static boolean fullWindow = true;
    public static int width;
    public static int height;
    /** A KTV or radio scene page is visible. */
    public static boolean visible;
    /** Overlays that keep the system bars shown; bars are hidden only at 0 or less. */
    public static int count;

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /** Hides the system bars of a dialog window while the page runs full screen. */
    public static void setupWindow(Window window) {
        if (window != null && isFullScreen) {
            setupView(window.getDecorView());
        }
    }

    /** Hides the system bars while the view (a popup's content) shows, in full screen. */
    public static void setupView(View view) {
        if (view != null && isFullScreen && count <= 0) {
            view.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    /**
     * Horizontal shift that puts a dialog over the app's window instead of the screen centre: 0
     * when the window fills the screen, else half the width the window leaves free.
     */
    public static int getDialogOffsetX() {
        if (fullWindow || width <= 0) {
            return 0;
        }
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return Math.max(0, (screenWidth - width) / 2);
    }
}
