package com.zaltatro.playerHD.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.KugouApplicationHD;

/**
 * Tablet additions to the common device helpers (network, sizes and versions come from there).
 */
public class SystemUtils extends com.zaltatro.common.utils.SystemUtils {

    /** Display mode of a screen: its orientation (Configuration.ORIENTATION_*). */
    public static int getDisplayMode(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        return config.orientation;
    }

    /** A screen came to the front: the app-wide display mode follows it. */
    public static void onActivityStart(Activity activity) {
        KugouApplicationHD.displayMode = getDisplayMode(activity);
    }

    public static boolean hasSdCard() {
        return NetworkUtil.hasSdCard();
    }

    /** An empty options menu that a title bar fills and shows in its own popup. */
    @SuppressLint("RestrictedApi")
    public static Menu createMenu(Context context) {
        return new MenuBuilder(context);
    }
}
