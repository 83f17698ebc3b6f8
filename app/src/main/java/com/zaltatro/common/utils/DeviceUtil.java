package com.zaltatro.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes of the device, in pixels.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** {width, height} of the screen as it is turned now. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * {width, height} of the content area for the given orientation: the screen turned that way,
     * less the status bar.
     */
    public static int[] getContentSize(Context context, boolean landscape) {
        int[] size = getScreenSize(context);
        int longSide = Math.max(size[0], size[1]);
        int shortSide = Math.min(size[0], size[1]);
        int width = landscape ? longSide : shortSide;
        int height = landscape ? shortSide : longSide;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height -= context.getResources().getDimensionPixelSize(resId);
        }
        return new int[] {width, height};
    }
}
